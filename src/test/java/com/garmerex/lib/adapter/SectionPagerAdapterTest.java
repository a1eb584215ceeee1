/*
 * Checks two behaviours of SectionPagerAdapter: how many tabs it reports for a list of
 * TabbedPageDescriptor pages, and which fragment getItem makes for a page typed as a tabbed
 * collection. Each test builds the adapter over a freshly set-up FragmentActivity and its fragment
 * manager.
 */
package com.garmerex.lib.adapter;

import androidx.fragment.app.FragmentActivity;

import com.garmerex.AndroidRunner;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.fragment.StormTabbedFragment;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AndroidRunner.class)
public class SectionPagerAdapterTest
{
	/**
	 * At most five tabs: fewer pages give as many tabs, more give five.
	 */
	@Test public void tabCountIsCappedAtFive()
	{
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each pair is {pages given, tabs expected}: 3 gives 3, 5 gives 5, and 7 is cut to 5.
		int[][] cases = {{3, 3}, {5, 5}, {7, 5}};
		for (int[] c : cases)
		{
			// nCopies repeats one descriptor instance; only the number of pages matters here.
			ArrayList<TabbedPageDescriptor> pages = new ArrayList<>(Collections.nCopies(c[0], new TabbedPageDescriptor()));
			assertEquals(c[1], new SectionPagerAdapter(activity, activity.getSupportFragmentManager(), pages).getCount());
		}
	}

	/**
	 * With the framework's own intent provider, a tab whose page is a tabbed collection shows a
	 * tabbed fragment.
	 */
	@Test public void tabbedPageTabShowsATabbedFragment()
	{
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The builder runs only for its effect; the built settings object is not kept.
		new UiSettings.Builder(activity).build();
		TabbedPageDescriptor tabbed = new TabbedPageDescriptor();
		tabbed.setType("TabbedPageCollection");
		ArrayList<TabbedPageDescriptor> pages = new ArrayList<>(Arrays.asList(new TabbedPageDescriptor(), tabbed));
		// Index 1 is the descriptor typed TabbedPageCollection; index 0 has no type set.
		assertTrue(new SectionPagerAdapter(activity, activity.getSupportFragmentManager(), pages).getItem(1) instanceof StormTabbedFragment);
	}
}
