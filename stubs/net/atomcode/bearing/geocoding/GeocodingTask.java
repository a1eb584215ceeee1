/*
 * Stands in for net.atomcode bearing's GeocodingTask (library not served by any registry).
 */
package net.atomcode.bearing.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Looks a place name up with Android's Geocoder on a background thread and tells the listener on
 * the main thread.
 */
public class GeocodingTask
{
	/**
	 * Told the addresses found (possibly none), or that the lookup failed.
	 */
	public interface Listener
	{
		void onSuccess(List<Address> addresses);

		void onFailure();
	}

	private final Context context;
	private final String query;
	private int results = 1;
	private Listener listener;

	public GeocodingTask(Context context, String query)
	{
		this.context = context;
		this.query = query;
	}

	/**
	 * Most addresses to return.
	 */
	public GeocodingTask results(int results)
	{
		this.results = results;
		return this;
	}

	public GeocodingTask listen(Listener listener)
	{
		this.listener = listener;
		return this;
	}

	public GeocodingTask start()
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		final Geocoder geocoder = new Geocoder(context);
		new Thread(() -> {
			List<Address> addresses = null;
			try
			{
				if (Geocoder.isPresent())
				{
					addresses = geocoder.getFromLocationName(query, results);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			final List<Address> found = addresses;
			handler.post(() -> {
				if (found != null)
				{
					listener.onSuccess(found);
				}
				else
				{
					listener.onFailure();
				}
			});
		}, "GeocodingTask").start();

		return this;
	}
}
