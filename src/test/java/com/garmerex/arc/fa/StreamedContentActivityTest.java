/*
 * Runs StreamedContentActivity against a local CdnServer that serves a temporary directory of
 * copied fixture files. The server's base URL is passed in through the cdn.baseUrl system property
 * before any test opens the activity. Each test builds the activity with a stormui.uri extra and
 * then polls with Screens.waitFor, because the download completes asynchronously. Files written
 * into the temporary directory during a test are served on the next request.
 */
package com.garmerex.arc.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import server.CdnServer;

/**
 * Streamed content: a page and the default language downloaded from the CDN replacement (serving a
 * copy of stubs/cdn-server/files, so a test can add a page to it).
 */
@RunWith(AndroidRunner.class)
public class StreamedContentActivityTest
{
	private static Path files;
	private static CdnServer cdn;

	@BeforeClass public static void startCdn() throws Exception
	{
		// A fresh temporary copy keeps the fixture directory unchanged when a test writes pages
		// into it.
		files = Files.createTempDirectory("cdn");
		for (String name : new String[] {"pages/streamed.json", "languages/usa_en.json"})
		{
			// Files.copy does not create parent directories, so they are made first.
			Files.createDirectories(files.resolve(name).getParent());
			Files.copy(new File("stubs/cdn-server/files", name).toPath(), files.resolve(name));
		}

		cdn = new CdnServer(files.toFile());
		// Port 0 asks for any free port, and the port that start returns is placed in the base URL
		// with a trailing slash.
		System.setProperty("cdn.baseUrl", "http://127.0.0.1:" + cdn.start(0) + "/");
	}

	@AfterClass public static void stopCdn()
	{
		// The property is cleared before the stop, so later test classes aren't pointed at a
		// closed server.
		System.clearProperty("cdn.baseUrl");
		cdn.stop();
	}

	/**
	 * Opened as a notification tap opens it, the activity shows the streamed page's rows in the
	 * streamed language.
	 */
	@Test public void streamsAPage() throws Exception
	{
		StreamedContentActivity activity = open("cache://pages/streamed.json").get();
		Screens.waitFor(() -> text(activity).contains("Check your emergency kit today"));

		assertTrue(text(activity).contains("Stay safe this storm season"));
		// The progress view is hidden once the page is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	/**
	 * A page missing from the CDN, or one that is no page object, shows the failed view; once the
	 * CDN has it, Retry shows it.
	 */
	@Test public void failedDownloadShowsRetry() throws Exception
	{
		// late.json is absent from the served copy, so the first download fails.
		StreamedContentActivity activity = open("cache://pages/late.json").get();
		Screens.waitFor(() -> activity.findViewById(R.id.failed_view).getVisibility() == View.VISIBLE);
		assertFalse(text(activity).contains("Stay safe this storm season"));

		// An empty JSON array is valid JSON but not a page object, so this retry still fails. The
		// wait also requires downloadCount to read 1, so the failed view left over from the first
		// attempt can't satisfy it on its own.
		Files.write(files.resolve("pages/late.json"), "[]".getBytes());
		activity.findViewById(R.id.retry).performClick();
		Screens.waitFor(() -> activity.findViewById(R.id.failed_view).getVisibility() == View.VISIBLE && activity.downloadCount.get() == 1);

		// Copying the real page under the missing name lets the next retry succeed.
		Files.copy(files.resolve("pages/streamed.json"), files.resolve("pages/late.json"), StandardCopyOption.REPLACE_EXISTING);
		activity.findViewById(R.id.retry).performClick();
		Screens.waitFor(() -> text(activity).contains("Check your emergency kit today"));
		assertEquals(View.GONE, activity.findViewById(R.id.failed_view).getVisibility());
	}

	/**
	 * Finishing puts the user's language back and deletes the downloads.
	 */
	@Test public void finishRestoresLanguageAndDeletesDownloads() throws Exception
	{
		ActivityController<StreamedContentActivity> controller = open("cache://pages/streamed.json");
		StreamedContentActivity activity = controller.get();
		Screens.waitFor(() -> text(activity).contains("Check your emergency kit today"));
		// Downloads land in a cdn folder inside the cache dir, the language file among them.
		File downloads = new File(activity.getCacheDir(), "cdn");
		assertTrue(new File(downloads, "usa_en.json").isFile());

		activity.finish();
		// Under Robolectric, finish alone doesn't run the lifecycle callbacks, so the controller
		// drives pause, stop and destroy before the checks.
		controller.pause().stop().destroy();

		assertFalse(downloads.exists());
		assertEquals("cache://languages/usa_en.json", LanguageSettings.getInstance().getDefaultLanguage().getSourceUri());
		// The streamed key no longer localises and comes back unchanged, while a key from the
		// app's own pack translates again.
		assertEquals("_STREAMED_TITLE_1", LocalisationHelper.localise("_STREAMED_TITLE_1"));
		assertEquals("Learn what to do in the most common emergencies.", LocalisationHelper.localise("_LEARN_INTRO"));
	}

	private static ActivityController<StreamedContentActivity> open(String uri)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamedContentActivity.class).putExtra("stormui.uri", uri);
		// setup() takes the activity through create, start, resume and visibility; the controller
		// is returned so a test can end the lifecycle itself.
		return Robolectric.buildActivity(StreamedContentActivity.class, intent).setup();
	}

	private static String text(StreamedContentActivity activity)
	{
		return Screens.texts(activity.getWindow().getDecorView());
	}
}
