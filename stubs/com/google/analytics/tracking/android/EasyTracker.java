/*
 * Plain stand-in for Google Analytics v3's EasyTracker (the GA v3 SDK is not served by any
 * registry): only the members the app calls; hits are logged, nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

/**
 * The one tracker of the app; dispatch() logs how many hits were sent since the last dispatch.
 */
public class EasyTracker
{
	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance()
	{
		return INSTANCE;
	}

	public static Tracker getTracker()
	{
		return TRACKER;
	}

	/**
	 * Ignored: nothing is sent, so no context is needed.
	 */
	public void setContext(Context context)
	{
	}

	public void dispatch()
	{
		Log.i("GAv3", "dispatch " + TRACKER.pending + " hits");
		TRACKER.pending = 0;
	}

	/**
	 * Takes screen views and events.
	 */
	public static class Tracker
	{
		private int pending;

		public void sendView(String screenName)
		{
			pending++;
			Log.i("GAv3", "view " + screenName);
		}

		public void sendEvent(String category, String action, String label, Long value)
		{
			pending++;
			Log.i("GAv3", "event " + category + "/" + action + "/" + label + "/" + value);
		}
	}
}
