/*
 * Stands in for the viewpagerindicator library's TabPageIndicator, which no registry serves: only
 * the member the app calls, a row of tabs, one per page of a view pager, titled by the pager
 * adapter's page titles.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TabPageIndicator extends HorizontalScrollView
{
	private final LinearLayout tabs;

	public TabPageIndicator(Context context)
	{
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	/**
	 * Makes a tab for each page of the pager; tapping a tab shows its page, and the tab of the shown
	 * page is selected
	 */
	public void setViewPager(final ViewPager pager)
	{
		tabs.removeAllViews();
		for (int index = 0; index < pager.getAdapter().getCount(); index++)
		{
			final int position = index;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(index));
			tab.setPadding(24, 16, 24, 16);
			tab.setOnClickListener(new OnClickListener()
			{
				@Override public void onClick(View v)
				{
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}

		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override public void onPageSelected(int position)
			{
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	/**
	 * Unlike the library's indicator, this only marks the tab of the shown page. The row does not
	 * scroll to bring that tab into view.
	 */
	private void select(int position)
	{
		for (int index = 0; index < tabs.getChildCount(); index++)
		{
			tabs.getChildAt(index).setSelected(index == position);
		}
	}
}
