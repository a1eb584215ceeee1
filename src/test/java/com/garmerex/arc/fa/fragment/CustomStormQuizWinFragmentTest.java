/*
 * Each call to win() builds a fresh QuizResultsActivity for a fully correct quiz and reads the
 * dialog it shows, checking the rate prompt's counting in default shared preferences. The
 * rate_this_app counter and the dont_rate_this_app flag persist across calls within a test. The
 * tests therefore set the counter to 2 to reach the third win directly.
 */
package com.garmerex.arc.fa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.QuizResultsActivity;
import com.garmerex.storm.ui.lib.factory.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rate-this-app prompt: on the third won quiz only, and never once declined.
 */
@RunWith(AndroidRunner.class)
public class CustomStormQuizWinFragmentTest
{
	@Test public void rateThisAppOnTheThirdWin()
	{
		// The first two wins show no dialog; the third win shows the prompt.
		assertNull(win());
		assertNull(win());
		AlertDialog dialog = (AlertDialog)win();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(results).getNextStartedActivity();
		assertEquals("market://details?id=com.garmerex.arc.fa", market.getDataString());
		// After Rate is pressed, the next win shows no prompt.
		assertNull(win());

		// Declined: counted again to the third win, no prompt
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Setting the counter to 2 makes the next win the third.
		preferences.edit().putInt("rate_this_app", 2).apply();
		dialog = (AlertDialog)win();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(preferences.getBoolean("dont_rate_this_app", false));
		// The counter is set back to 2, so only the declined flag can explain the missing prompt.
		preferences.edit().putInt("rate_this_app", 2).apply();
		assertNull(win());
	}

	/**
	 * With no store app on the device, Rate closes the prompt.
	 */
	@Test public void rateWithoutAStoreApp()
	{
		// checkActivities(true) makes starting an unresolvable intent throw, as on a device
		// without a store app; the prompt must still close.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("rate_this_app", 2).apply();
		AlertDialog dialog = (AlertDialog)win();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	private QuizResultsActivity results;

	/** A won quiz's results screen, as Finish opens it; the dialog it shows, or null */
	private Dialog win()
	{
		// The latest dialog is reset, so a null return means this activity showed none.
		ShadowDialog.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizResultsActivity.class)
			.putExtra(IntentFactory.EXTRA_URI, "cache://pages/quiz_bleeding.json")
			.putExtra("storm_quiz.results", new boolean[] {true, true});
		results = Robolectric.buildActivity(QuizResultsActivity.class, intent).setup().get();
		// The prompt may be posted after setup, so the looper is drained before reading it.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}
}
