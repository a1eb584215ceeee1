/*
 * Maps page descriptors to what displays them. A fixed table ties three page type names to
 * fragment classes. getFragmentForPageDescriptor uses that table and adds the page's src as the
 * file_name argument. Otherwise it delegates to the intent factory in UiSettings, which also
 * supplies activities.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.viewbuilder.base.fragment.StormGridFragment;
import com.garmerex.storm.viewbuilder.base.fragment.StormListFragment;
import com.garmerex.storm.viewbuilder.base.fragment.StormTabbedFragment;

import java.util.HashMap;

/**
 * Finds what shows a page: list, grid and tabbed pages get the
 * viewbuilder fragments, reading the page from "file_name"; other pages and activities come from
 * the intent factory.
 */
public class IntentHelper
{
	/** Fragment class for each page type */
	private final HashMap<String, Class> fragments = new HashMap<>();

	public IntentHelper()
	{
		// Keys are matched exactly against the descriptor's type. For example, ListPage maps to
		// StormListFragment, while listpage finds nothing.
		fragments.put("ListPage", StormListFragment.class);
		fragments.put("GridPage", StormGridFragment.class);
		fragments.put("TabbedPageCollection", StormTabbedFragment.class);
	}

	/**
	 * The fragment for the page type, or null when none is known
	 */
	public FragmentIntent getFragmentForPage(String type)
	{
		Class fragment = fragments.get(type);
		return fragment == null ? null : new FragmentIntent(fragment);
	}

	public FragmentIntent getFragmentForPageDescriptor(PageDescriptor descriptor)
	{
		FragmentIntent intent = getFragmentForPage(descriptor.getType());
		if (intent == null)
		{
			// Unknown types go whole to the intent factory, whose result is returned as it is.
			return UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(descriptor);
		}

		Bundle arguments = new Bundle();
		// The viewbuilder fragments read this key to know which page file to load, so file_name
		// holds the descriptor's src unchanged.
		arguments.putString("file_name", descriptor.getSrc());
		intent.setArguments(arguments);
		return intent;
	}

	/**
	 * The app map's descriptor of the page at the URI, or null
	 */
	public PageDescriptor getPageDescriptorFrom(Context context, String uri)
	{
		// Returns null when no app map is loaded. The context argument is not used.
		return UiSettings.getInstance().getApp() == null ? null : UiSettings.getInstance().getApp().findPageDescriptor(Uri.parse(uri));
	}

	public Intent getActivityForPageDescriptor(Context context, PageDescriptor descriptor)
	{
		// Activities always come from the intent factory, whatever the page type.
		return UiSettings.getInstance().getIntentFactory().getIntentForPageDescriptor(context, descriptor);
	}
}
