/*
 * Base fragment holding one Hospital, read from its arguments once the activity exists.
 */
package com.garmerex.storm.locator.base.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.garmerex.storm.locator.base.activity.LocatorDetailsActivity;
import com.garmerex.storm.locator.model.Hospital;

public abstract class LocatorDetailsFragment extends Fragment
{
	
	/*
	 *	Model for the location being displayed
	 */
	protected Hospital location;
	
	public Hospital getLocation()
	{
		return this.location;
	}
	
	public void setLocation(Hospital location)
	{
		this.location = location;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Throws if the arguments are null, and overwrites any value set earlier by setLocation.
		location = getArguments().getParcelable(LocatorDetailsActivity.EXTRA_LOCATION_MODEL);
	}
}
