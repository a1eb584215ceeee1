package com.garmerex.storm.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.EventHook;
import com.garmerex.storm.ui.lib.adapter.StormListAdapter;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;

/**
 * Base fragment whose context is captured in onAttach and again in onActivityCreated; getContext
 * returns null before attach. It shows the page named by the "stormui.uri" argument as a list of
 * its rows.
 */
public class StormFragment extends Fragment {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private Page page;
    private RecyclerView.Adapter adapter;

    public Context getContext () {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public Page getPage() {
        return page;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public View getContentView(int layoutId, ViewGroup container) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Needs getContentView to have run first, or rootView is null. T is unchecked, so a wrong T
     * fails at the caller.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getContentView(R.layout.storm_list_page, container);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        return v;
    }

    @Override public void onActivityCreated (Bundle savedInstanceState) {
        context = getActivity();

        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(IntentFactory.EXTRA_URI))) {
            loadPage(getArguments().getString(IntentFactory.EXTRA_URI));
        }
    }

    /**
     * Builds the page at the URI, sets the title and the list from it.
     */
    public void loadPage(String uri) {
        page = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri));

        if (page != null) {
            setTitle();
            setAdapter();
        }
    }

    /**
     * Builds the list from the page's children.
     */
    public void setAdapter() {
        if (page instanceof ListPage && ((ListPage) page).getChildren() != null) {
            adapter = new StormListAdapter(((ListPage) page).getChildren(), UiSettings.getInstance().getViewResolvers());

            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Shows the page title as the activity title.
     */
    public void setTitle() {
        if (getActivity() != null && page != null && page.getTitle() != null) {
            String title = UiSettings.getInstance().getTextProcessor().process(page.getTitle());
            if (!TextUtils.isEmpty(title)) {
                getActivity().setTitle(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the stat when the fragment is resumed while visible. A page that a pager makes
        // visible while it is already resumed and loaded is registered by the subclass
        // (CustomStormFragment.setUserVisibleHint).
        if (this.getUserVisibleHint()){
            sendStat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page is built again with the view (onActivityCreated), so a page detached by a pager
        // is not loaded when the pager makes it visible again.
        page = null;
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    /**
     * Called when the page is resumed while visible to the user; tells the event hooks that the
     * page was opened.
     */
    public void sendStat(){
        if (page != null) {
            for (EventHook hook : UiSettings.getInstance().getEventHooks()) {
                hook.onPageOpened(getContext(), this, page);
            }
        }
    }

    /**
     * Returns the intent factory for navigating URIs
     * @return The intent factory
     */
    public IntentFactory getIntentFactory() {
        return UiSettings.getInstance().getIntentFactory();
    }

    /**
     * Returns the intent helper instance for navigating URIs from the viewbuilder screens
     * @return The intent helper
     */
    public IntentHelper getIntentHelper() {
        return getContext().getApplicationContext() instanceof StormApplication ? ((StormApplication) getContext().getApplicationContext()).getIntentHelper() : new IntentHelper();
    }
}
