/*
 * Drives SettingsActivity and its SettingsFragment. The language dialog writes the chosen locale
 * into default shared preferences, sends a Switch to analytics event and relaunches the app; the
 * test follows the chain of started activities to the main tabbed screen. Another test checks how
 * MainApplication.getLanguageUri turns a stored locale, or else the device locale, into a language
 * pack URI. The last test checks what the device id, feedback, store and bug report items show or
 * start.
 */
package com.garmerex.arc.fa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.arc.fa.MainApplication;
import com.garmerex.arc.fa.MainTabbedActivity;
import com.garmerex.arc.fa.SettingsActivity;
import com.garmerex.lib.utils.DeviceUtils;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.google.android.gms.analytics.Tracker;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(AndroidRunner.class)
public class SettingsFragmentTest
{
	@Test public void choosingSpanishRelaunchesTheAppInSpanish()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The app's IntentFactory resolves the language switch page URI into the settings intent
		// that opens the dialog.
		Intent languageSwitch = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(app, Uri.parse("app://native/pages/language_switch"));
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, languageSwitch).setup().get();

		AlertDialog dialog = chooseLanguage(2);
		// Row 2 is the Spanish choice; row 0 is Automatic, as the later test uses it.
		assertEquals("Estados Unidos - español", dialog.getListView().getItemAtPosition(2));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Both the locale code and its label are stored; the next test shows the code picking the
		// usa_es pack.
		assertEquals("USA_es", prefs.getString("locale", null));
		assertEquals("Estados Unidos - español", prefs.getString("locale_string", null));
		assertEquals("Switch to es", lastHit().get("&ea"));
		// Accepting the choice finishes settings and starts the relaunch.
		assertTrue(settings.isFinishing());

		// The relaunch, followed as Android starts each activity in turn
		Activity activity = settings;
		// Each started activity is launched in turn until one starts nothing more, and that last
		// one must be the main tabbed screen.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
		{
			activity = Screens.start(next);
		}
		assertTrue(activity instanceof MainTabbedActivity);
		String texts = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
		// The trailing newline ties each match to a whole text view, so a longer label merely
		// containing Learn wouldn't count.
		assertTrue(texts, texts.contains("Aprender\n") && texts.contains("Emergencia\n") && !texts.contains("Learn\n"));
	}

	@Test public void storedLocaleGivesItsLanguageAndAutomaticFollowsTheDevice()
	{
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("locale", "USA_es").putString("locale_string", "Estados Unidos - español").apply();
		// A stored locale takes precedence, whatever the device language.
		assertEquals("cache://languages/usa_es.json", MainApplication.getLanguageUri(app).toString());

		// The stored choice is selected; accepting it unchanged keeps it
		Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class).putExtra("edit_language", true)).setup();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		// The dialog preselects the stored choice's row.
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("USA_es", prefs.getString("locale", null));
		assertEquals("cache://languages/usa_es.json", LanguageSettings.getInstance().getDefaultLanguage().getSourceUri());

		// Automatic removes the choice and loads the device's language (en)
		Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class).putExtra("edit_language", true)).setup();
		chooseLanguage(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Automatic removes both keys rather than storing a value.
		assertFalse(prefs.contains("locale") || prefs.contains("locale_string"));
		assertEquals("Switch to automatic", lastHit().get("&ea"));
		assertEquals("cache://languages/usa_en.json", LanguageSettings.getInstance().getDefaultLanguage().getSourceUri());

		// A device language in the manifest is taken; another one falls back to the app's pack
		RuntimeEnvironment.setQualifiers("es-rMX");
		// The device's country differs from the pack's, yet its language alone picks the Spanish
		// pack.
		assertEquals("cache://languages/usa_es.json", MainApplication.getLanguageUri(app).toString());
		RuntimeEnvironment.setQualifiers("fr-rFR");
		assertEquals("cache://languages/usa_en.json", MainApplication.getLanguageUri(app).toString());
	}

	@Test public void itemsShowTheDeviceIdAndOpenFeedbackStoreAndBugReport()
	{
		Application app = RuntimeEnvironment.getApplication();
		// ANDROID_ID is set so that DeviceUtils has a value to derive from; the checks compare
		// against DeviceUtils' result rather than the raw string.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
		FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
		// The fragment sits in android.R.id.content, not in the fragment holder that content pages
		// use.
		SettingsFragment fragment = (SettingsFragment)settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(DeviceUtils.getAndroidId(app), fragment.findPreference("device_id").getSummary());
		// With no stored locale, the language item's summary reads Automatic.
		assertEquals("Automatic", fragment.findPreference("locale").getSummary());

		fragment.findPreference("send_info").performClick();
		Intent feedback = shadowOf(settings).getNextStartedActivity();
		assertEquals(ContactZendeskActivity.class.getName(), feedback.getComponent().getClassName());
		// The subject is built from ARC YOUR_STORM_APP_ID, the app_name string in parentheses, and
		// a Feedback request suffix.
		assertEquals("ARC YOUR_STORM_APP_ID (" + app.getString(com.garmerex.arc.fa.R.string.app_name) + ") : Feedback request", feedback.getStringExtra(ContactZendeskActivity.EXTRA_SUBJECT));
		assertTrue(feedback.getStringArrayListExtra(ContactZendeskActivity.EXTRA_TAGS).contains("ARC"));
		assertTrue(feedback.getStringExtra(ContactZendeskActivity.EXTRA_INFO).contains("Device id: " + DeviceUtils.getAndroidId(app)));

		fragment.findPreference("visit_play").performClick();
		assertEquals("market://details?id=com.garmerex.arc.fa", shadowOf(settings).getNextStartedActivity().getDataString());

		fragment.findPreference("report_bug").performClick();
		// Bug reports go through a chooser, so the e-mail intent is the EXTRA_INTENT inside it.
		Intent bug = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("bugreport@example.com", bug.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("ARC YOUR_STORM_APP_ID: Bug report", bug.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/**
	 * Picks a row of the open language dialog.
	 */
	private static AlertDialog chooseLanguage(int row)
	{
		// The dialog is shown by posted work, so the looper runs before the dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// performItemClick selects the row as a tap would; the caller still has to press a button.
		shadowOf(dialog.getListView()).performItemClick(row);
		return dialog;
	}

	private static Map<String, String> lastHit()
	{
		// If no hits were sent, get(-1) throws.
		return Tracker.getSentHits().get(Tracker.getSentHits().size() - 1);
	}

	private static StringBuilder texts(View view, StringBuilder out)
	{
		// Only visible text views are collected, so hidden views add no text.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
		{
			out.append(((TextView)view).getText()).append('\n');
		}
		// The instanceof check in the loop condition ends recursion at leaf views without a
		// separate branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			texts(((ViewGroup)view).getChildAt(i), out);
		}
		return out;
	}
}
