/*
 * Picks the detail fragment class from the extras, falling back to HospitalDetailsFragment. It
 * creates the fragment only on first creation and adds it to the window's content view, with all
 * the extras as its arguments. The home item navigates up to the parent activity.
 */
package com.garmerex.arc.locator.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.garmerex.arc.locator.fragment.HospitalDetailsFragment;

/**
 * Activity that hosts a HospitalDetailsFragment for a single hospital, given as the "hospital"
 * extra. The fragment class can be supplied in the starting intent's extras under
 * EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS, otherwise HospitalDetailsFragment is used.
 */
public class HospitalDetailsActivity extends AppCompatActivity
{
	/**
	 * Key under which callers put the hospital, and which the fragment reads back from its
	 * arguments.
	 */
	public static final String EXTRA_LOCATION_MODEL = "hospital";
	public static final String EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS = "detailLocatorFragmentClass";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On re-creation the fragment manager restores the existing fragment, so a new one is only
		// added on first creation.
		if (savedInstanceState == null)
		{
			Fragment fragment = null;

			// Attach any bundle args to the fragment
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				Class<? extends Fragment> c = null;

				if (extras.containsKey(EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS))
				{
					// The value must be a Class object; anything else fails this cast with a
					// ClassCastException.
					c = (Class<? extends Fragment>) extras.getSerializable(EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS);
				}

				// If the class key is given but instantiation fails, fragment stays null and
				// nothing is added.
				if (c != null)
				{
					try
					{
						// Needs an accessible no-argument constructor; an abstract or interface
						// class raises InstantiationException, which is only printed.
						fragment = c.newInstance();
					}
					catch(InstantiationException ex) { ex.printStackTrace(); }
					catch(IllegalAccessException ex) { ex.printStackTrace(); }
				}
				else
				{
					fragment = new HospitalDetailsFragment();
				}
			}
			else
			{
				// Without extras, the default fragment is created and later receives null
				// arguments.
				fragment = new HospitalDetailsFragment();
			}

			if (fragment != null)
			{
				// The fragment reads EXTRA_LOCATION_MODEL from these arguments.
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

				// Requires a parent activity to be declared for this activity; it then finishes
				// this one and brings that parent forward.
				NavUtils.navigateUpFromSameTask(this);
				break;

			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
}
