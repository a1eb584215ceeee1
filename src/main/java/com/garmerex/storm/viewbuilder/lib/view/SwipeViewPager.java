/*
 * A plain ViewPager subclass whose two constructors both defer to ViewPager; the second is the one
 * layout inflation calls.
 */
package com.garmerex.storm.viewbuilder.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The view pager of the tabbed screens; the user swipes between its pages.
 */
public class SwipeViewPager extends ViewPager
{
	public SwipeViewPager(Context context)
	{
		super(context);
	}

	public SwipeViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
