/*
 * Checks the boot-time content update end to end. The class starts ContentServer and points the
 * app's content base URL at it, and the launch then finds and applies the newer bundle in the
 * background. The test waits for the app model to be replaced before it opens the tab screen and
 * reads its texts.
 */
package com.garmerex.arc.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.work.WorkManager;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.model.App;
import com.garmerex.stubs.content.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Content updates at boot, from the content server replacement whose bundle is newer than the
 * shipped one and changes the first text row of the Learn page.
 */
@RunWith(AndroidRunner.class)
public class BootActivityUpdateTest
{
	/**
	 * The text that the server's bundle puts in the first text row of the Learn page.
	 */
	static final String UPDATED = "Updated: learn first aid with our new step-by-step guides.";
	private static final ContentServer SERVER = new ContentServer();

	@BeforeClass public static void startServer() throws Exception
	{
		// Set before any test runs, and kept by AndroidRunner's putIfAbsent default.
		System.setProperty("storm.contentBaseUrl", "http://127.0.0.1:" + SERVER.start(0) + "/");
	}

	@AfterClass public static void stopServer()
	{
		// Cleared so that later test classes in the same JVM fall back to the closed-port default.
		System.clearProperty("storm.contentBaseUrl");
		SERVER.stop();
	}

	/**
	 * A launch schedules the background checks, finds the newer bundle and applies it; once the
	 * listener has reloaded the app, the Learn tab shows the changed row and keeps the others.
	 */
	@Config(qualifiers = "h1500dp")
	@Test public void bootUpdatesTheLearnPage() throws Exception
	{
		// Kept to detect the update by identity, since applying the bundle replaces the App
		// object.
		App shipped = UiSettings.getInstance().getApp();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), BootActivity.class);
		Activity boot = Robolectric.buildActivity(BootActivity.class, launcher).setup().get();
		// Drains the main looper until the replacement happens, and fails after ten seconds.
		Screens.waitFor(() -> UiSettings.getInstance().getApp() != shipped);

		Intent next = Shadows.shadowOf(boot).getNextStartedActivity();
		// Built after the update, so the tab screen reads the new content.
		Activity tabs = Robolectric.buildActivity(MainTabbedActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		// The 1500dp-tall screen from @Config gives the list room to lay out the rows checked
		// below; a RecyclerView creates views only for rows in view.
		String text = Screens.texts(tabs.getWindow().getDecorView());

		assertTrue(text, text.contains(UPDATED));
		// The intro row is the one the update replaced, while the CPR row is left unchanged.
		assertFalse(text, text.contains(LocalisationHelper.localise("_LEARN_INTRO")));
		assertTrue(text, text.contains(LocalisationHelper.localise("_LEARN_CPR_DESCRIPTION")));
		// Exactly one work entry under the unique name: the checks are scheduled once and do not
		// pile up as duplicates.
		assertEquals(1, WorkManager.getInstance(boot).getWorkInfosForUniqueWork("storm_content_update").get().size());
	}
}
