package com.garmerex.storm.viewbuilder.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;

/**
 * Base fragment whose context is captured in onAttach and again in onActivityCreated; getContext
 * returns null before attach.
 */
public class StormFragment extends Fragment {

    private Context context;
    private View rootView;

    public Context getContext () {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public View getContentView(int layoutId, ViewGroup container) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Needs getContentView to have run first, or rootView is null. The cast is unchecked, so a
     * wrong T fails at the caller.
     */
    public <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override public void onActivityCreated (Bundle savedInstanceState) {
        context = getActivity();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint this sends the stat once the fragment is both resumed
        // and visible, whichever of the two happens last.
        if (this.getUserVisibleHint()){
            sendStat();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser){
            sendStat();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    /**
     * Called when the page becomes visible to the user; overridden by subclasses to register the page view
     */
    public void sendStat(){}

    /**
     * Returns the intent helper instance for navigating URIs
     * @return The intent helper
     */
    public IntentHelper getIntentHelper() {
        // Assumes the application class is StormApplication.
        return ((StormApplication) getContext().getApplicationContext()).getIntentHelper();
    }
}
