/*
 * Hook methods with empty default bodies; an app subclasses this class and overrides what it
 * needs, and events nobody overrides do nothing.
 */
package com.garmerex.storm.ui.lib;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.property.LinkProperty;

/**
 * Told when a page is opened and when a row or button opens a link, e.g. for analytics.
 */
public class EventHook
{
	public void onPageOpened(Context context, Fragment fragment, Page page)
	{
	}

	public void onViewLinkedClicked(View view, Model model, LinkProperty link)
	{
	}
}
