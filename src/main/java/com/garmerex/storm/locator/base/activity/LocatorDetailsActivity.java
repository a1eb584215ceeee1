package com.garmerex.storm.locator.base.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.garmerex.storm.locator.base.fragment.LocatorDetailsFragment;
import com.garmerex.storm.locator.base.fragment.StandardLocatorDetailsFragment;
import com.garmerex.storm.locator.model.Hospital;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.ui.data.FragmentIntent;

/**
 * Shows the fragment configured for the page "LocatorDetailFragmentClass", falling back to
 * StandardLocatorDetailsFragment.
 */
public class LocatorDetailsActivity extends AppCompatActivity {

	/**
	 * LocatorFragment stores the Hospital under this key and LocatorDetailsFragment reads it back.
	 */
	public static final String EXTRA_LOCATION_MODEL = "vet_location";

	protected Hospital location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		location = getIntent().getParcelableExtra(EXTRA_LOCATION_MODEL);

		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, and adding again would stack a duplicate.
		if (savedInstanceState == null) {

			LocatorDetailsFragment fragment = null;
			Bundle args = getIntent().getExtras();

			if(args!=null) {

				final FragmentIntent intent = ((StormApplication) getApplication()).getIntentHelper().getFragmentForPage("LocatorDetailFragmentClass");

				fragment = (LocatorDetailsFragment) Fragment.instantiate(this, intent.getFragment().getName(), intent.getArguments());

				if(fragment == null) {
					fragment = new StandardLocatorDetailsFragment();
				}
			} else {
				fragment = new StandardLocatorDetailsFragment();
			}

			if(fragment != null) {
				// The intent extras, including the Hospital, replace any arguments given to
				// instantiate; the fragment reads the location from them.
				fragment.setArguments(args);
				// Add the fragment to the activity's content view
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button. In the case of this
				// activity, the Up button is shown. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				try{
					// navigateUpFromSameTask throws when no parent activity is declared; finishing
					// then acts like Back.
					NavUtils.navigateUpFromSameTask(this);
				}catch(Exception e){
					//Catch in case of null intent
					finish();
				}

				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
