/*
 * Hosts a single locator fragment and keeps a reference to it in the fragment field. On a fresh
 * start the fragment is rebuilt from the intent extras; after a restore it is recovered from the
 * fragment manager. Search intents delivered to the running activity are routed to that fragment's
 * geocodeQuery. The action bar's up button navigates to the parent, finishing the activity if that
 * throws.
 */
package com.garmerex.storm.locator.lib;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import java.util.List;

/**
 * Activity that hosts a LocatorFragment. The fragment class to show is
 * supplied in the starting intent's extras under EXTRA_LOCATOR_FRAGMENT_CLASS;
 * the extras are passed on to the fragment as its arguments.
 */
public class LocatorActivity extends AppCompatActivity
{
	public static final String EXTRA_LOCATOR_FRAGMENT_CLASS = "locatorFragmentClass";
	public static final String EXTRA_LOCATOR_DETAIL_FRAGMENT_CLASS = "detailLocatorFragmentClass";

	/**
	 * Null when the extras lacked a usable class or no LocatorFragment was restored; onNewIntent
	 * then only logs.
	 */
	private LocatorFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState != null)
		{
			// After a restore the fragment manager re-adds the fragment itself, so only the
			// reference is recovered: the first LocatorFragment or subclass found.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();

			for (Fragment f : fragments)
			{
				if (LocatorFragment.class.isAssignableFrom(f.getClass()))
				{
					fragment = (LocatorFragment) f;
					break;
				}
			}
		}
		else
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				try
				{
					if (extras.containsKey(EXTRA_LOCATOR_FRAGMENT_CLASS))
					{
						// The extra holds a Class object. newInstance needs a public no-argument
						// constructor, and reflection errors other than InstantiationException
						// fall to the outer catch.
						Class<? extends LocatorFragment> c = (Class<? extends LocatorFragment>) extras.getSerializable(EXTRA_LOCATOR_FRAGMENT_CLASS);

						try
						{
							if (c != null)
							{
								fragment = c.newInstance();
							}
							else
							{
								Log.e("StormLocator", "Error displaying locator, invalid content fragment class!");
							}
						}
						catch(InstantiationException ex) { ex.printStackTrace(); }
					}
					else
					{
						Log.e("StormLocator", "Error displaying locator, no supplied content fragment class!");
					}

					if (fragment != null)
					{
						fragment.setArguments(extras);

						// The fragment is added into android.R.id.content, so it fills the
						// activity without a layout of its own.
						getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Get the query from the intent and run the geocoder
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (fragment != null)
			{
				fragment.geocodeQuery(query);
			}
			else
			{
				Log.e("StormLocator", "Fragment not available for geocoding query");
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:

				try
				{
					// If navigating up throws, the activity just closes; either way the item also
					// goes to super.
					NavUtils.navigateUpFromSameTask(this);
				}
				catch (Exception ex)
				{
					finish();
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}
}
