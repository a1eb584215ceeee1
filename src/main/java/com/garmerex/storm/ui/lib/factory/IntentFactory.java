/*
 * Turns a page URI or descriptor into an Intent for an activity or a FragmentIntent for a
 * fragment. The URI methods first get a descriptor from findPageDescriptor, which tries the app
 * map in UiSettings and then reads the page file itself. The descriptor methods ask each
 * IntentProvider in list order. Before returning, they add the descriptor's src to the first
 * non-null answer so the opened screen can load the page.
 */
package com.garmerex.storm.ui.lib.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Gives the activity or fragment that shows a page: asks the intent providers in order (null
 * means "not mine") and puts the page URI in the extra or argument "stormui.uri".
 */
public class IntentFactory
{
	public static final String EXTRA_URI = "stormui.uri";

	/**
	 * The order of the list decides the winner: a provider earlier in the list overrides any later
	 * one for the same page.
	 */
	private final List<IntentProvider> providers;

	public IntentFactory(List<IntentProvider> providers)
	{
		this.providers = providers;
	}

	/**
	 * Returns null both when no descriptor is found and when no provider claims the page; callers
	 * can't tell which.
	 */
	public Intent getIntentForPageUri(Context context, Uri uri)
	{
		PageDescriptor descriptor = findPageDescriptor(uri);
		return descriptor == null ? null : getIntentForPageDescriptor(context, descriptor);
	}

	public Intent getIntentForPageDescriptor(Context context, PageDescriptor descriptor)
	{
		for (IntentProvider provider : providers)
		{
			Intent intent = provider.provideIntentForPageDescriptor(context, descriptor);
			if (intent != null)
			{
				// Stores the descriptor's src rather than the requested URI; for map entries they
				// are equal, since App.findPageDescriptor matches them as strings.
				intent.putExtra(EXTRA_URI, descriptor.getSrc());
				return intent;
			}
		}

		return null;
	}

	public FragmentIntent getFragmentIntentForPageUri(Uri uri)
	{
		PageDescriptor descriptor = findPageDescriptor(uri);
		return descriptor == null ? null : getFragmentIntentForPageDescriptor(descriptor);
	}

	public FragmentIntent getFragmentIntentForPageDescriptor(PageDescriptor descriptor)
	{
		for (IntentProvider provider : providers)
		{
			FragmentIntent intent = provider.provideFragmentIntentForPageDescriptor(descriptor);
			if (intent != null)
			{
				// A provider may return a FragmentIntent without arguments, so a Bundle is created
				// to hold the URI.
				if (intent.getArguments() == null)
				{
					intent.setArguments(new Bundle());
				}

				intent.getArguments().putString(EXTRA_URI, descriptor.getSrc());
				return intent;
			}
		}

		return null;
	}

	/**
	 * The app map's descriptor for the URI; for a page outside the map, a descriptor typed by the
	 * page file's "class"; null when neither exists.
	 */
	private PageDescriptor findPageDescriptor(Uri uri)
	{
		App app = UiSettings.getInstance().getApp();
		PageDescriptor descriptor = app == null ? null : app.findPageDescriptor(uri);

		// The page file is read only when the map had no entry; a null uri skips it and returns
		// null.
		if (descriptor == null && uri != null)
		{
			try
			{
				String json = UiSettings.getInstance().getFileFactory().loadStringFromUri(uri);
				// A null load or a root with no "class" member leaves descriptor null; a root that
				// is not a JSON object throws from getAsJsonObject.
				JsonElement type = json == null ? null : new JsonParser().parse(json).getAsJsonObject().get("class");

				if (type != null)
				{
					descriptor = new PageDescriptor();
					descriptor.setSrc(uri.toString());
					descriptor.setType(type.getAsString());
				}
			}
			catch (Exception e)
			{
				// Load and parse failures are only logged, so the caller sees an unknown page.
				e.printStackTrace();
			}
		}

		return descriptor;
	}
}
