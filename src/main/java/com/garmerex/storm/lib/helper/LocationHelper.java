/*
 * Requests one location fix from the GPS, network and passive providers through the system
 * LocationManager and reports progress through a LocationResponse callback. fetchLocation stores
 * the callback and accuracy mode, optionally arms a timeout on a Handler, then registers this
 * object as the listener for all three providers. onLocationChanged forwards every fix and, once a
 * fix passes the accuracy filter, cancels the timeout, unregisters and delivers it. The timeout
 * runnable, cancelRequest, stopFetch and onProviderDisabled all tear down in the same way: remove
 * the pending timeout, then remove updates.
 */
package com.garmerex.storm.lib.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import java.util.List;

@Deprecated
public class LocationHelper implements LocationListener
{
	/**
	 * Codes passed as the second argument of onLocationFailed: no enabled provider left, timeout
	 * expired, and cancelRequest called.
	 */
	public static final int MESSAGE_PROVIDER_DISABLED = 0;
	public static final int MESSAGE_TIMEOUT = 1;
	public static final int MESSAGE_FORCED_CANCEL = 2;

	public enum Accuracy
	{
		FINE, COARSE
	}

	/**
	 * Every hook except onLocationAquired defaults to a no-op, so subclasses override only what
	 * they need; onRequest comes first, then onLocationChanged per fix, then onLocationAquired or
	 * onLocationFailed.
	 */
	public static abstract class LocationResponse
	{
		public void onRequest()
		{
		}

		public void onTimeout()
		{
		}

		public void onLocationChanged(Location location)
		{
		}
		
		public void onLocationFailed(String reason, int code)
		{
		}

		public abstract void onLocationAquired(Location location);
	}

	private final Context mContext;
	private final LocationManager mLocationManager;

	private final long mTimeout = 0;
	private LocationResponse mCallback = null;

	private Accuracy mAccuracy = Accuracy.FINE;
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so that thread
	 * must have one and the timeout runs on it.
	 */
	private final Handler mTimeoutHandler = new Handler();
	/**
	 * Threshold in meters applied only in FINE mode; a fix with an accuracy radius of 45 is
	 * ignored against the default 30, while one of 12 is accepted.
	 */
	private float mAccuracyFloat = 30;

	/**
	 * Runs after the delay given to fetchLocation; a callback receives onLocationFailed with
	 * MESSAGE_TIMEOUT and then onTimeout, in that order.
	 */
	private final Runnable mTimeoutRunnable = new Runnable()
	{
		public void run()
		{
			mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
			mLocationManager.removeUpdates(LocationHelper.this);
			if (mCallback != null)
			{
				mCallback.onLocationFailed("Timeout", MESSAGE_TIMEOUT);
				mCallback.onTimeout();
			}
		}
	};

	/**
	 * Set after the first accepted fix so onLocationAquired is delivered at most once.
	 */
	private boolean hasAquired = false;

	public LocationHelper(Context context)
	{
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Same teardown as stopFetch, but also reports MESSAGE_FORCED_CANCEL to the current callback.
	 */
	public void cancelRequest()
	{
		mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
		mLocationManager.removeUpdates(this);
		if (mCallback != null)
		{
			mCallback.onLocationFailed("Canceld", MESSAGE_FORCED_CANCEL);
		}
	}

	/**
	 * response must be non-null because onRequest is called on it directly; a timeoutMillis of
	 * zero or less arms no timeout.
	 */
	public void fetchLocation(long timeoutMillis, Accuracy accuracy, LocationResponse response)
	{
		mCallback = response;
		mCallback.onRequest();

		mAccuracy = accuracy;
		
		getCachedLocation();

		if (timeoutMillis > 0)
		{
			mTimeoutHandler.postDelayed(mTimeoutRunnable, timeoutMillis);
		}

		// Each provider is registered with a zero minimum time and distance so every update
		// arrives; a provider that throws is only logged, so the remaining ones still register.
		try
		{
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void fetchLocation(long timeoutMillis, LocationResponse response)
	{
		fetchLocation(timeoutMillis, Accuracy.FINE, response);
	}

	public float getAccuracy()
	{
		return mAccuracyFloat;
	}

	/**
	 * Picks the enabled provider's last known fix with the smallest accuracy radius, scanning from
	 * the end; for fixes null, 20 and 50 it returns the 20 m one, and it returns null when no
	 * enabled provider has a fix.
	 */
	public Location getCachedLocation()
	{
		List<String> matchingProviders = mLocationManager.getProviders(true);
		Location bestResult = null;
		for (int i = matchingProviders.size()-1; i >=0; i--)
		{
			Location location = mLocationManager.getLastKnownLocation(matchingProviders.get(i));
			if ((bestResult == null) || ((location != null) && (location.getAccuracy() < bestResult.getAccuracy())))
			{
				bestResult = location;
			}
		}
		return bestResult;
	}

	public void onLocationChanged(Location location)
	{
		if (location == null)
			return;

		if (mCallback != null)
		{
			// Forwarded before filtering, so callers also see fixes that FINE mode goes on to
			// reject.
			mCallback.onLocationChanged(location);
			// In FINE mode a fix without an accuracy value is rejected; COARSE accepts the first
			// non-null fix.
			if (mAccuracy == Accuracy.FINE)
			{
				if (!location.hasAccuracy() || (location.getAccuracy() > mAccuracyFloat))
				{
					return;
				}
			}
			if (!hasAquired)
			{
				mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
				mLocationManager.removeUpdates(this);
				mCallback.onLocationAquired(location);
				hasAquired = true;
			}
		}
	}

	/**
	 * Fails with MESSAGE_PROVIDER_DISABLED only when rechecking the enabled providers finds none
	 * still enabled in system settings; disabling one of several does nothing.
	 */
	public void onProviderDisabled(String provider)
	{
		List<String> matchingProviders = mLocationManager.getProviders(true);
		boolean hasEnabledProvider = false;
		for (int i = matchingProviders.size()-1; i >=0; i--)
		{
			hasEnabledProvider |= Settings.Secure.isLocationProviderEnabled(mContext.getContentResolver(),
			                                                                matchingProviders.get(i));
		}

		if (!hasEnabledProvider)
		{
			mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
			mLocationManager.removeUpdates(this);
			if (mCallback != null)
			{
				mCallback.onLocationFailed("All providers disabled", MESSAGE_PROVIDER_DISABLED);
			}
		}
	}

	public void onProviderEnabled(String provider)
	{
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	/**
	 * The threshold is read on each incoming fix, so changing it also affects a fetch already in
	 * progress.
	 */
	public void setAccuracy(float newAccuracy)
	{
		mAccuracyFloat = newAccuracy;
	}

	/**
	 * Stops the timeout and updates without notifying the callback.
	 */
	public void stopFetch()
	{
		mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
		mLocationManager.removeUpdates(this);
	}
}
