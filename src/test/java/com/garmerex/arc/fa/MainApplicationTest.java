package com.garmerex.arc.fa;

import android.app.Application;
import android.preference.PreferenceManager;

import com.garmerex.AndroidRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(AndroidRunner.class)
public class MainApplicationTest
{
	/**
	 * The device language's pack from the manifest, else the app's pack; a chosen locale wins.
	 */
	@Test public void languageUriFollowsDeviceLanguageAppPackAndChosenLocale()
	{
		Application app = RuntimeEnvironment.getApplication();

		RuntimeEnvironment.setQualifiers("es-rUS");
		assertEquals("cache://languages/usa_es.json", MainApplication.getLanguageUri(app).toString());

		RuntimeEnvironment.setQualifiers("fr-rFR");
		assertEquals("cache://languages/usa_en.json", MainApplication.getLanguageUri(app).toString());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("locale", "USA_es").commit();
		assertEquals("cache://languages/usa_es.json", MainApplication.getLanguageUri(app).toString());
	}
}
