package com.garmerex.lib.helper;

import android.content.Context;

import com.garmerex.arc.fa.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Helper class for interacting with Google Analytics
 */
@SuppressWarnings("unused")
public abstract class AnalyticsHelper
{
	/**
	 * Both stay null until initialise runs. Until then the send methods return false and send
	 * nothing.
	 */
	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	public static GoogleAnalytics getAnalytics()
	{
		return analytics;
	}

	public static Tracker getTracker()
	{
		return tracker;
	}

	/**
	 * Initialise the Analytics module
	 *
	 * @param context Application context
	 */
	public static void initialise(Context context)
	{
		analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
		// Queued hits are dispatched every 30 seconds.
		analytics.setLocalDispatchPeriod(30);
		tracker = analytics.newTracker(context.getString(R.string.ga_trackingId));
		tracker.enableAdvertisingIdCollection(true);
		// Screens are reported only through sendPage, and exceptions are not sent to GA.
		tracker.enableAutoActivityTracking(false);
		tracker.enableExceptionReporting(false);
		tracker.setSessionTimeout(30);
	    // Clears any screen name, so events sent before the first sendPage carry none.
	    tracker.setScreenName(null);
	}
	/**
	 * Send an analytics event to GA
	 *
	 * @param category Event category
	 * @param action Event action
	 * @return An indication of whether the event was sent
	 */
	public static boolean sendEvent(String category, String action)
	{
		//Return
		return AnalyticsHelper.sendEvent(category, action, null);
	}

	/**
	 * Send an analytics event to GA
	 *
	 * @param category Event category
	 * @param action Event action
	 * @param label Event Label
	 * @return An indication of whether the event was sent
	 */
	public static boolean sendEvent(String category, String action, String label)
	{
		//Get tracker
		Tracker tracker = AnalyticsHelper.getTracker();
		// Null means initialise has not run yet.
		if (tracker == null)
		{
			return false;
		}

		//Set values for event
		tracker.send(new HitBuilders.EventBuilder(category, action).setLabel(label).build());

		//Return
		return true;
	}

	/**
	 * Send analytics page view to GA
	 *
	 * @param page Page to log view of
	 * @return An indication of whether the event was sent
	 */
	public static boolean sendPage(String page)
	{
		//Get tracker
		Tracker tracker = AnalyticsHelper.getTracker();
		if (tracker == null)
		{
			return false;
		}

		//Set values for event
		tracker.setScreenName(page);
		// The page name set above stays on the shared tracker, so events sent after this are
		// attributed to this page too.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		//Return
		return true;
	}
}
