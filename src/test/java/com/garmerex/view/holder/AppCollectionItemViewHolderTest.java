/*
 * Checks the app tiles on the Learn page's first row. A tile for an app that is not installed is
 * dimmed to 0.4 alpha and opens the store. An installed app is fully opaque and launches. Both
 * open only after the leaving-the-app dialog is confirmed. tile() scrolls the list until it finds
 * the holder whose identifier ends the package name, and confirm() checks and accepts the dialog.
 */
package com.garmerex.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(AndroidRunner.class)
public class AppCollectionItemViewHolderTest
{
	@Test public void tileOfAMissingAppOpensItsStorePageAfterConfirmation()
	{
		// Row 0 of the Learn page holds the app collection.
		RecyclerView list = ProductListItemViewHolderTest.learnPage(0);
		View tile = tile(list, "com.garmerex.arc.hurricane");
		// An alpha of 0.4 marks an app that is not installed.
		assertEquals(0.4f, tile.findViewById(R.id.icon).getAlpha(), 0.01f);

		tile.performClick();
		// Nothing starts before the dialog is confirmed.
		assertNull(shadowOf((Activity)list.getContext()).getNextStartedActivity());
		confirm();
		assertEquals("market://details?id=com.garmerex.arc.hurricane", shadowOf((Activity)list.getContext()).getNextStartedActivity().getDataString());
	}

	@Test public void installedAppStandsOutAndItsTileOpensIt()
	{
		// Registering an activity with a MAIN/LAUNCHER filter makes the package manager report
		// this package as installed and launchable.
		ComponentName launcher = new ComponentName("com.garmerex.arc.wildfire", "com.garmerex.arc.wildfire.MainActivity");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(launcher, filter);

		RecyclerView list = ProductListItemViewHolderTest.learnPage(0);
		// The overlay's description says "Get" for an app not installed and "Open" for one that
		// is.
		assertEquals("Get Hurricane", tile(list, "com.garmerex.arc.hurricane").findViewById(R.id.overlay).getContentDescription());
		View installed = tile(list, "com.garmerex.arc.wildfire");
		assertEquals(1f, installed.findViewById(R.id.icon).getAlpha(), 0.01f);
		assertEquals("Open Wildfire", installed.findViewById(R.id.overlay).getContentDescription());

		installed.performClick();
		confirm();
		// The launch goes to the registered launcher component.
		assertEquals(launcher, shadowOf((Activity)list.getContext()).getNextStartedActivity().getComponent());
	}

	/**
	 * Scrolls the list to the tile of the app with the package name.
	 */
	private static View tile(RecyclerView list, String packageName)
	{
		// Each position is scrolled to in turn, because a RecyclerView only has holders for rows
		// near the visible area.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
		{
			list.scrollToPosition(i);
			// Idling lets the scroll lay out and bind the row before its holder is looked up.
			ShadowLooper.idleMainLooper();
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			// A tile matches when the package name ends with a dot followed by the holder's
			// identifier.
			if (holder instanceof AppCollectionItemViewHolder && packageName.endsWith("." + ((AppCollectionItemViewHolder)holder).identifier))
			{
				return holder.itemView;
			}
		}
		throw new AssertionError("no tile for " + packageName);
	}

	private static void confirm()
	{
		// Idling first lets the dialog show, so getLatestDialog finds it.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("You are now leaving the app, continue?", shadowOf(dialog).getMessage());
		// The positive button confirms leaving; the idle after it lets the resulting activity
		// start be recorded.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
