/*
 * Stands in for the net.atomcode bearing library, which no registry serves: only the members the
 * app calls, locating through Android's LocationManager and geocoding through Android's Geocoder.
 */
package net.atomcode.bearing;

import android.content.Context;
import android.location.LocationManager;

import net.atomcode.bearing.geocoding.GeocodingTask;
import net.atomcode.bearing.location.LocationTask;

/**
 * Entry point: Bearing.with(context).locate() or .geocode(query).
 */
public class Bearing
{
	private final Context context;

	private Bearing(Context context)
	{
		this.context = context;
	}

	public static Bearing with(Context context)
	{
		return new Bearing(context);
	}

	/**
	 * Whether the GPS or the network location provider is switched on.
	 */
	public static boolean isLocationServicesAvailable(Context context)
	{
		LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * A task that finds the device's location.
	 */
	public LocationTask locate()
	{
		return new LocationTask(context);
	}

	/**
	 * A task that finds the addresses matching a place name.
	 */
	public GeocodingTask geocode(String query)
	{
		return new GeocodingTask(context, query);
	}
}
