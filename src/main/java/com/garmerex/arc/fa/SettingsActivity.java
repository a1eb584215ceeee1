/*
 * Shows SettingsFragment in the window's content view, with an up arrow in the action bar. The
 * fragment is created and given the intent extras only on first creation.
 */
package com.garmerex.arc.fa;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.arc.fa.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment; the launching intent's extras (edit_language) become its arguments.
 */
public class SettingsActivity extends AppCompatActivity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Settings");

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (savedInstanceState == null)
		{
			SettingsFragment fragment = new SettingsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			// Returning true marks the home item as handled, so it never reaches the base class.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
