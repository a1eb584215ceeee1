/*
 * Adds a developer-mode switch to an existing settings screen. The switch's on/off state is stored
 * in the preferences under DeveloperHelper's in-developer-mode key and defaults to off.
 */
package com.garmerex.storm.content.developer.lib.helper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

/**
 * Adds the developer settings to an app's settings screen.
 */
public class PreferenceHelper
{
	/**
	 * Adds the developer-mode switch (preference in_developer_mode; read at the next start) to the
	 * fragment's screen.
	 */
	public static void wrapPreferences(PreferenceFragmentCompat fragment)
	{
		PreferenceScreen screen = fragment.getPreferenceScreen();
		// The fragment must already have its screen set, for example after inflating its own
		// preferences; if it is called earlier, nothing is added.
		if (screen == null)
		{
			return;
		}

		// The switch is built with the preference manager's context so it belongs to the same
		// preference storage as the rest of the fragment's screen.
		SwitchPreferenceCompat developerMode = new SwitchPreferenceCompat(fragment.getPreferenceManager().getContext());
		developerMode.setKey(DeveloperHelper.PREFS_IN_DEVELOPER_MODE);
		developerMode.setTitle("Developer mode");
		developerMode.setSummary("Shows the test content from the next start");
		developerMode.setDefaultValue(false);
		screen.addPreference(developerMode);
	}
}
