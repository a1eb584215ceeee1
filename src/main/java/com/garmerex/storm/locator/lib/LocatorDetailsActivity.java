package com.garmerex.storm.locator.lib;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.garmerex.storm.locator.model.LocatorModel;

/**
 * Activity that hosts a LocatorDetailsFragment for a single location. The
 * fragment class can be supplied in the starting intent's extras under
 * LocatorActivity.EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS, otherwise
 * StandardLocatorDetailsFragment is used.
 */
public class LocatorDetailsActivity extends ActionBarActivity
{
	public static final String EXTRA_LOCATION_MODEL = "vet_location";

	protected LocatorModel location;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fragment reads the same model from its arguments, which are these extras.
		this.location = getIntent().getParcelableExtra(EXTRA_LOCATION_MODEL);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On re-creation the fragment manager restores the existing fragment, so a new one is only
		// added on first creation.
		if (savedInstanceState == null)
		{
			LocatorDetailsFragment fragment = null;

			// Attach any bundle args to the fragment
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				Class<? extends LocatorDetailsFragment> c = null;

				if (extras.containsKey(LocatorActivity.EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS))
				{
					c = (Class<? extends LocatorDetailsFragment>) extras.getSerializable(LocatorActivity.EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS);
				}

				// If the class key is given but instantiation fails, fragment stays null and
				// nothing is added.
				if (c != null)
				{
					try
					{
						fragment = c.newInstance();
					}
					catch(InstantiationException ex) { ex.printStackTrace(); }
					catch(IllegalAccessException ex) { ex.printStackTrace(); }
				}
				else
				{
					fragment = new StandardLocatorDetailsFragment();
				}
			}
			else
			{
				fragment = new StandardLocatorDetailsFragment();
			}

			if (fragment != null)
			{
				// The fragment's onActivityCreated reads EXTRA_LOCATION_MODEL from these
				// arguments.
				fragment.setArguments(extras);

				// Add the fragment to the container
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = false;

		switch (item.getItemId())
		{
			case android.R.id.home:
				// Home is consumed here, and every other item goes to the super implementation.
				ret = true;

				NavUtils.navigateUpFromSameTask(this);
				break;

			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
}
