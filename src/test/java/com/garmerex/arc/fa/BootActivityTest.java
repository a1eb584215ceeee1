/*
 * End-to-end checks of app start against the bundled content. Each test launches through Screens
 * and relies on AndroidRunner's resets, so every test begins as a first start with no saved
 * settings. The tests cover the tab bar, the options menu, the landing cards, the disclaimer
 * dialog and its stored acceptance, language fallback, and a root page that is not tabbed.
 */
package com.garmerex.arc.fa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garmerex.AndroidRunner;
import com.garmerex.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AndroidRunner.class)
public class BootActivityTest
{
	/**
	 * Launcher → MainTabbedActivity: five tabs of the bundle's six, the sixth and Settings in the
	 * menu, the landing cards in turn, and the disclaimer until it is accepted.
	 */
	@Test public void startShowsTabsCardsAndDisclaimerUntilAccepted()
	{
		Activity activity = Screens.launch();
		assertTrue(activity instanceof MainTabbedActivity);

		AHBottomNavigation tabs = activity.findViewById(R.id.bottom_tabs);
		String[] titles = {"Learn", "Prepare", "Emergency", "Hospital", "Test"};
		// Only five items are on the bar; the sixth tab moves to the options menu, checked below.
		assertEquals(5, tabs.getItemsCount());
		for (int i = 0; i < titles.length; i++)
		{
			assertEquals(titles[i], tabs.getItem(i).getTitle(activity));
			// Each tab icon must have decoded to a real bitmap.
			assertNotNull(((BitmapDrawable)tabs.getItem(i).getDrawable(activity)).getBitmap());
		}
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// About comes first in the menu, ahead of Settings.
		assertEquals("About", menu.getItem(0).getTitle());
		assertEquals("Settings", menu.getItem(1).getTitle());
		((RoboMenuItem)menu.getItem(0)).click();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), about.getComponent().getClassName());
		// The page is passed to ContentActivity in the "stormui.uri" extra.
		assertEquals("cache://pages/6.json", about.getStringExtra("stormui.uri"));

		// The landing tab's emergency card; once dismissed, the language card (two languages)
		assertNotNull(Screens.find(activity.getWindow().getDecorView(), "In an emergency"));
		assertNotNull(Screens.find(activity.getWindow().getDecorView(), "Learn first aid"));
		// Dismissing the emergency card lets the language card show in its place.
		Screens.tap(activity, "Dismiss");
		assertNull(Screens.find(activity.getWindow().getDecorView(), "In an emergency"));
		assertNotNull(Screens.find(activity.getWindow().getDecorView(), "Choose your language"));

		// The disclaimer: "View" opens its page and it comes back on the next start; "Accept" ends it
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Terms and conditions", shadowOf(dialog).getTitle().toString());
		// The neutral button opens the terms page and closes the dialog without accepting, so the
		// next launch shows it again.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("cache://pages/940291.json", page.getStringExtra("stormui.uri"));
		assertFalse(dialog.isShowing());

		// Forgets the dialogs from the first launch, so getLatestDialog below can only return one
		// the relaunch showed.
		ShadowDialog.reset();
		// Relaunching in the same test keeps shared preferences, so only the missing acceptance
		// can explain the repeated dialog.
		Screens.launch();
		dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button accepts, and the acceptance is stored as a boolean in the default
		// shared preferences.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("ACCEPTED_TERMS_AND_CONDITIONS", false));

		ShadowDialog.reset();
		Screens.launch();
		Dialog none = ShadowDialog.getLatestDialog();
		// Either no dialog was made or it is not showing; either way the accepted disclaimer is
		// not repeated.
		assertTrue(none == null || !none.isShowing());
	}

	/**
	 * A first start on a device whose language has no pack: the manifest's first language.
	 */
	@Test @Config(qualifiers = "fr-rFR") public void firstStartWithoutTheDeviceLanguageUsesTheFirstLanguage()
	{
		// fr-rFR has no language pack, so the tabs show the same titles as in the default start.
		AHBottomNavigation tabs = Screens.launch().findViewById(R.id.bottom_tabs);
		assertEquals("Learn", tabs.getItem(0).getTitle(RuntimeEnvironment.getApplication()));
		assertEquals("Prepare", tabs.getItem(1).getTitle(RuntimeEnvironment.getApplication()));
	}

	/**
	 * An app whose root page is no tabbed page shows no tabs; its menu still opens Settings.
	 */
	@Test public void rootPageWithoutTabsShowsSettingsOnly()
	{
		// Points the app's root at a URI that has no page, then builds the tab screen directly,
		// without BootActivity.
		com.garmerex.storm.UiSettings.getInstance().getApp().setVector("cache://pages/missing.json");
		Activity activity = Robolectric.buildActivity(MainTabbedActivity.class).setup().get();
		// With no tabbed root the bar stays empty and the menu holds only Settings.
		assertEquals(0, ((AHBottomNavigation)activity.findViewById(R.id.bottom_tabs)).getItemsCount());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.getItem(0).getTitle());
	}
}
