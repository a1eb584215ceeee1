/*
 * Stands in for net.atomcode bearing's LocationListener (library not served by any registry).
 */
package net.atomcode.bearing.location;

import android.location.Location;

/**
 * Told the outcome of a location task, on the main thread.
 */
public abstract class LocationListener
{
	public abstract void onUpdate(Location location);

	public abstract void onFailure();

	/**
	 * No location came in the fallback time; unless overridden this counts as a failure.
	 */
	public void onTimeout()
	{
		onFailure();
	}
}
