/*
 * Shows a TabbedPageCollection in a ViewPager whose pages are fragments built from the
 * collection's page descriptors. onCreateView inflates the layout and finds the pager. setAdapter
 * then gives the pager an adapter that asks the intent factory for each tab's fragment and
 * localises each tab title.
 */
package com.garmerex.storm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;

import java.util.List;

/**
 * Shows the pages of a tabbed page collection in a pager with their tab titles.
 */
public class StormTabbedFragment extends StormFragment
{
	private ViewPager pager;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = getContentView(R.layout.storm_tabbed_page, container);
		pager = findViewById(R.id.pager);
		return view;
	}

	@Override public void setAdapter()
	{
		// It returns when the page is of another type or the view does not exist yet, leaving the
		// pager without an adapter.
		if (!(getPage() instanceof TabbedPageCollection) || pager == null)
		{
			return;
		}

		final List<TabbedPageDescriptor> pages = ((TabbedPageCollection)getPage()).getPages();
		// The child fragment manager keeps the tab fragments nested in this fragment; the state
		// adapter may destroy off-screen tabs and recreate them through getItem.
		pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
		{
			@Override public Fragment getItem(int position)
			{
				FragmentIntent intent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(pages.get(position));
				// A descriptor without a fragment intent gets an empty Fragment, so the positions
				// still match the page count.
				return intent == null ? new Fragment() : Fragment.instantiate(getContext(), intent.getFragment().getName(), intent.getArguments());
			}

			@Override public int getCount()
			{
				return pages.size();
			}

			@Override public CharSequence getPageTitle(int position)
			{
				TabbedPageDescriptor.TabBarItem item = pages.get(position).getTabBarItem();
				// Titles go through the text processor, so language keys show as text; a tab
				// without a bar item has no title.
				return item == null ? null : UiSettings.getInstance().getTextProcessor().process(item.getTitle());
			}
		});
	}
}
