/*
 * Checks how BadgeManager loads the bundle's badges and stores earned ones in the
 * quiz_achievements preferences.
 */
package com.garmerex.storm.ui.quiz.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.garmerex.AndroidRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundle's badges and the badges stored as earned on this device.
 */
@RunWith(AndroidRunner.class)
public class BadgeManagerTest
{
	@Test public void earnedBadgesAreStored()
	{
		Context context = RuntimeEnvironment.getApplication();
		BadgeManager manager = BadgeManager.getInstance();
		// The expected string depends on the key set's iteration order as well as its content.
		assertEquals("[1, 2]", manager.getBadges().keySet().toString());
		assertFalse(manager.getBadgeById("1").hasAchieved(context));

		manager.achieveBadge(context, "1", "quiz_bleeding");
		assertTrue(manager.getBadgeById("1").hasAchieved(context));
		assertFalse(manager.getBadgeById("2").hasAchieved(context));
		// An earned badge is stored under its id, with the quiz id as the value.
		assertEquals("quiz_bleeding", context.getSharedPreferences("quiz_achievements", Context.MODE_PRIVATE).getString("1", null));

		// A quiz without a badge stores nothing; an unreadable file keeps the loaded badges
		manager.achieveBadge(context, null, "quiz_x");
		// A null badge id must neither be stored nor reported as achieved.
		assertFalse(manager.hasAchieved(context, null));
		manager.loadBadges(Uri.parse("cache://data/missing.json"));
		// A failed load leaves the two badges loaded earlier in place.
		assertEquals(2, manager.getBadges().size());
	}
}
