/*
 * Stands in for net.atomcode bearing's location task (library not served by any registry).
 */
package net.atomcode.bearing.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device's location: the newest last known location (within the cache age), else one
 * update from the provider the accuracy asks for. If none comes within the fallback time, the
 * FALLBACK_CACHE mode reports the newest last known location of any age, else the listener's
 * onTimeout runs. Every callback runs on the main thread.
 */
public class LocationTask
{
	public static final int FALLBACK_NONE = 0;
	public static final int FALLBACK_CACHE = 1;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int fallback = FALLBACK_NONE;
	private long timeout;
	private Accuracy accuracy = Accuracy.LOW;
	private boolean useCache = true;
	private long cacheAge = Long.MAX_VALUE;
	private LocationListener listener;

	public LocationTask(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * @param fallback FALLBACK_NONE or FALLBACK_CACHE
	 * @param timeout Milliseconds to wait for an update; 0 waits without limit
	 */
	public LocationTask fallback(int fallback, long timeout)
	{
		this.fallback = fallback;
		this.timeout = timeout;
		return this;
	}

	public LocationTask accuracy(Accuracy accuracy)
	{
		this.accuracy = accuracy;
		return this;
	}

	/**
	 * @param useCache Whether a last known location may answer at once
	 * @param maxAge Oldest such location accepted, in milliseconds
	 */
	public LocationTask cache(boolean useCache, long maxAge)
	{
		this.useCache = useCache;
		this.cacheAge = maxAge;
		return this;
	}

	public LocationTask listen(LocationListener listener)
	{
		this.listener = listener;
		return this;
	}

	public LocationTask start()
	{
		final LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		try
		{
			final Location cached = manager == null ? null : lastKnown(manager);
			if (useCache && cached != null && System.currentTimeMillis() - cached.getTime() <= cacheAge)
			{
				post(() -> listener.onUpdate(cached));
				return this;
			}

			String provider = manager == null ? null : provider(manager);
			if (provider == null)
			{
				post(() -> listener.onFailure());
				return this;
			}

			final boolean[] done = {false};
			final android.location.LocationListener update = new android.location.LocationListener()
			{
				@Override public void onLocationChanged(Location location)
				{
					if (!done[0])
					{
						done[0] = true;
						handler.removeCallbacksAndMessages(null);
						listener.onUpdate(location);
					}
				}

				@Override public void onStatusChanged(String provider, int status, Bundle extras)
				{
				}

				@Override public void onProviderEnabled(String provider)
				{
				}

				@Override public void onProviderDisabled(String provider)
				{
				}
			};
			manager.requestSingleUpdate(provider, update, Looper.getMainLooper());

			if (timeout > 0)
			{
				handler.postDelayed(() -> {
					if (done[0])
					{
						return;
					}
					done[0] = true;
					manager.removeUpdates(update);
					Location last = fallback == FALLBACK_CACHE ? lastKnown(manager) : null;
					if (last != null)
					{
						listener.onUpdate(last);
					}
					else
					{
						listener.onTimeout();
					}
				}, timeout);
			}
		}
		catch (SecurityException | IllegalArgumentException e)
		{
			post(() -> listener.onFailure());
		}

		return this;
	}

	/**
	 * The newest last known location of the enabled providers, or null.
	 */
	private Location lastKnown(LocationManager manager)
	{
		Location newest = null;
		for (String provider : manager.getProviders(true))
		{
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime()))
			{
				newest = location;
			}
		}

		return newest;
	}

	/**
	 * The enabled provider the accuracy asks for first, else the other one, else null.
	 */
	private String provider(LocationManager manager)
	{
		String first = accuracy == Accuracy.HIGH ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		String second = accuracy == Accuracy.HIGH ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		if (manager.isProviderEnabled(first))
		{
			return first;
		}

		return manager.isProviderEnabled(second) ? second : null;
	}

	private void post(Runnable runnable)
	{
		handler.post(runnable);
	}
}
