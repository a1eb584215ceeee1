/*
 * Drives the main tabbed screen and content pages through Robolectric as a user would, using the
 * Screens helper to launch, find text and rows, tap, and start the next activity. The first test
 * goes from the third tab to the options menu's first item and then to a row inside that page.
 * Along the way it checks text, bitmap images, and that a posted badge event makes the page's
 * adapter report a change. The second test checks that a tab rebuilt after being left shows its
 * rows again.
 */
package com.garmerex.arc.fa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.arc.fa.fragment.CustomStormFragment;
import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.lib.helper.BusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AndroidRunner.class)
public class ContentActivityTest
{
	/**
	 * A content tab and pages opened from the menu and from a row show their rows' text (through
	 * the language pack) and images (app:// and cache://); a badge event redraws the page.
	 */
	@Test public void pagesShowTheirRowsTextAndImages() throws Exception
	{
		MainTabbedActivity main = (MainTabbedActivity)Screens.launch();
		main.selectTab(2);
		// Tab selection posts its fragment work to the main looper, so the looper is drained
		// before the views are searched.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "Stay calm and check the scene is safe."));
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "Tap to call emergency services."));
		// assertBitmap passes only for a BitmapDrawable holding a non-null bitmap, so the row's
		// image must have actually been decoded.
		assertBitmap(Screens.image(Screens.row(main, "Call 911")));

		RoboMenu menu = new RoboMenu(main);
		// A Robolectric fake menu lets item 0 be clicked without an action bar; the click only
		// records the started intent, which Screens.start then launches.
		main.onCreateOptionsMenu(menu);
		((RoboMenuItem)menu.getItem(0)).click();
		Activity about = Screens.start(shadowOf(main).getNextStartedActivity());
		assertTrue(about instanceof ContentActivity);
		assertEquals("About this app", about.getTitle().toString());
		assertNotNull(Screens.find(about.getWindow().getDecorView(), "First aid advice for everyday emergencies."));
		View aboutRow = Screens.row(about, "About this app");
		// Here the image sits in the first child of the row's parent, not inside the view found by
		// its text.
		assertBitmap(Screens.image(((ViewGroup)aboutRow.getParent()).getChildAt(0)));

		Fragment page = ((ContentActivity)about).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		assertTrue(page instanceof CustomStormFragment);
		// A one-element array lets the anonymous observer set a flag the test can read, since
		// captured locals must be effectively final.
		final boolean[] redrawn = {false};
		((CustomStormFragment)page).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override public void onChanged()
			{
				redrawn[0] = true;
			}
		});
		BusHelper.getInstance().post(new BadgeAchievedEvent());
		// Checked straight after post, with no looper idle in between, so the bus must deliver the
		// event and the adapter must notify synchronously.
		assertTrue(redrawn[0]);

		Screens.tap(about, "Terms and conditions");
		Intent next = shadowOf(about).getNextStartedActivity();
		// The row's intent carries the page's cache URI in the stormui.uri extra, and
		// ContentActivity loads that URI when started.
		assertEquals("cache://pages/940291.json", next.getStringExtra("stormui.uri"));
		Activity terms = Screens.start(next);
		assertTrue(terms instanceof ContentActivity);
		assertNotNull(Screens.find(terms.getWindow().getDecorView(), "Use of this app is at your own risk. In an emergency, call 911."));
	}

	/**
	 * A tab left for one two tabs away (which takes its page down) shows its page again on return.
	 */
	@Test public void tabLeftAndRevisitedShowsItsPageAgain()
	{
		MainTabbedActivity main = (MainTabbedActivity)Screens.launch();
		main.selectTab(2);
		// Moving two tabs away takes the third tab's page down, so returning to it must rebuild
		// its rows.
		main.selectTab(0);
		main.selectTab(2);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "Tap to call emergency services."));
	}

	private static void assertBitmap(Drawable drawable)
	{
		assertTrue(drawable instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable)drawable).getBitmap());
	}
}
