/*
 * A pager adapter whose pages are quiz questions in a LinkedHashMap keyed by title, set through
 * setPages before use. The map's insertion order gives the page order. A position is resolved to
 * the key at that index, which is the tab title. getItem builds a StormQuizFragment with that
 * key's question under "payload".
 */
package com.garmerex.storm.viewbuilder.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garmerex.storm.viewbuilder.base.fragment.StormQuizFragment;
import com.garmerex.storm.viewbuilder.lib.view.squiz.QuizQuestion;

import java.util.LinkedHashMap;

/**
 * Class to represent the adapter used to adapt a list of Fragments
 */
public class StormQuizFragmentPageAdapter extends StormBasePageAdapter {

    private LinkedHashMap<String, QuizQuestion> pages;

    public LinkedHashMap<String, QuizQuestion> getPages() {
        return pages;
    }

    public StormQuizFragmentPageAdapter(Context c, FragmentManager m) {
        super(c, m);
    }

    public void setPages(LinkedHashMap<String, QuizQuestion> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The keys are copied into an array on each call, in insertion order. For example, keys
        // "Q1", "Q2", "Q3" at position 1 give "Q2".
        String[] keys = pages.keySet().toArray(new String[getCount()]);
        return keys[position];
    }

    @Override
    public Fragment getItem(int position) {
        String[] keys = pages.keySet().toArray(new String[getCount()]);
        // Looks the question up by the key found at this position.
        QuizQuestion question = pages.get(keys[position]);

        Bundle bundle = new Bundle();
        bundle.putSerializable("payload", question);
        return Fragment.instantiate(context, StormQuizFragment.class.getName(), bundle);
    }
}
