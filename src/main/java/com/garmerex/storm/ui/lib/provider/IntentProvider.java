/*
 * Base provider whose two methods both return null. Subclasses override one or both, and
 * IntentFactory asks providers in list order and takes the first non-null result.
 */
package com.garmerex.storm.ui.lib.provider;

import android.content.Context;
import android.content.Intent;

import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

/**
 * Maps page descriptors to the screens that show them; null means the page is not this provider's.
 */
public class IntentProvider
{
	public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor)
	{
		return null;
	}

	public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor)
	{
		return null;
	}
}
