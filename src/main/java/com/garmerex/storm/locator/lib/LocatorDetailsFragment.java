/*
 * Base for detail fragments that hold the LocatorModel to show. onActivityCreated replaces any
 * model given through setLocation with the one in the arguments, so arguments carrying
 * EXTRA_LOCATION_MODEL are expected.
 */
package com.garmerex.storm.locator.lib;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.garmerex.arc.locator.activity.HospitalDetailsActivity;
import com.garmerex.storm.locator.model.LocatorModel;

public abstract class LocatorDetailsFragment extends Fragment
{
	protected LocatorModel location;

	/*
	 * Locator accessors
	 */
	public LocatorModel getLocation()
	{
		return location;
	}

	public void setLocation(LocatorModel model)
	{
		location = model;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		location = getArguments().getParcelable(HospitalDetailsActivity.EXTRA_LOCATION_MODEL);
	}
}
