/*
 * Plain stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics-impl is not
 * served by any registry): makes trackers that keep and log their hits, sending nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Ignored: hits are never dispatched.
	 */
	public void setLocalDispatchPeriod(int seconds)
	{
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}
