/*
 * Downloads new content bundles and swaps them into the content cache folder. checkForUpdates asks
 * the server whether a newer bundle exists and downloads its zip into a fixed .zip file in the app
 * cache. It then unpacks the zip into a .new folder and replaces the cache folder with that
 * folder; the main-thread update listener is told only when every step succeeds. The same check
 * runs on a plain background thread, from the daily WorkManager job UpdateWorker, or from code
 * that reaches it through ContentSettings' update manager.
 */
package com.garmerex.storm.content.lib.worker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the content cache up to date from the content server, now and periodically through WorkManager.
 * <p>
 * The check: GET &lt;contentBaseUrl&gt;&lt;contentVersion&gt;/apps/&lt;appId&gt;/update?timestamp=&lt;current
 * manifest timestamp&gt;&amp;environment=&lt;live|test&gt; answers 204 when there is nothing newer, or 200
 * with {"timestamp": ..., "url": "&lt;bundle zip URL, absolute or relative to the check&gt;"}. The zip holds the
 * bundle's files (app.json, manifest.json, pages/, languages/, data/, content/); it replaces the content
 * cache folder, and files it lacks are read from the shipped assets.
 */
public class BackgroundWorkerUpdateManager
{
	private static final String WORK_NAME = "storm_content_update";

	private final Context context;
	private final OkHttpClient client = new OkHttpClient();

	public BackgroundWorkerUpdateManager(Context context)
	{
		// The application context outlives any activity passed in, so the WorkManager setup and
		// the cache paths are not tied to a screen.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Enqueues the periodic update check, once: an already scheduled one is kept.
	 */
	public void scheduleBackgroundUpdates()
	{
		// The job repeats daily and runs only with a network connection; KEEP leaves an already
		// scheduled job of this name, and its timing, untouched.
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateWorker.class, 1, TimeUnit.DAYS)
			.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
			.build();

		getWorkManager().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
	}

	/**
	 * Runs the update check on a background thread.
	 */
	public void checkForUpdatesToLocalContent()
	{
		new Thread(this::checkForUpdates, "storm-content-update").start();
	}

	/**
	 * Runs the update check on this thread. Returns true when a new bundle was put in place, after which the
	 * update listener is told on the main thread. No update, no server or a bad bundle changes nothing.
	 */
	public synchronized boolean checkForUpdates()
	{
		// Calls on this instance run one at a time, because every check writes the same .zip file
		// and .new folder.
		ContentSettings settings = ContentSettings.getInstance();
		File folder = settings.getContentCacheFolder();
		File download = new File(context.getCacheDir(), ContentSettings.CACHE_FOLDER + ".zip");
		File unpacked = new File(context.getCacheDir(), ContentSettings.CACHE_FOLDER + ".new");

		try
		{
			Manifest manifest = settings.getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));
			// Example: with no readable cache manifest and the TEST environment, the query ends in
			// ?timestamp=0&environment=test, which asks for any bundle at all.
			String url = settings.getContentBaseUrl() + settings.getContentVersion() + "/apps/" + settings.getAppId()
				+ "/update?timestamp=" + (manifest == null ? 0 : manifest.getTimestamp())
				+ "&environment=" + settings.getContentEnvironment().name().toLowerCase(Locale.US);

			HttpUrl bundleUrl;
			try (Response response = client.newCall(new Request.Builder().url(url).build()).execute())
			{
				// Only 200 carries an update; 204 (nothing newer) and error codes end the check
				// with nothing changed.
				if (response.code() != 200 || response.body() == null)
				{
					return false;
				}

				JsonObject update = new JsonParser().parse(response.body().string()).getAsJsonObject();
				if (!update.has("url"))
				{
					return false;
				}

				// The url is resolved against the URL that actually answered, so a relative url in
				// the reply points at that server; a value that cannot be parsed yields null,
				// which the check below handles.
				bundleUrl = response.request().url().resolve(update.get("url").getAsString());
			}

			if (bundleUrl == null)
			{
				return false;
			}

			try (Response response = client.newCall(new Request.Builder().url(bundleUrl).build()).execute())
			{
				if (!response.isSuccessful() || response.body() == null)
				{
					return false;
				}

				// The whole bundle is written to disk before anything in the cache folder is
				// touched.
				copy(response.body().byteStream(), new FileOutputStream(download));
			}

			// Leftovers from an interrupted earlier check are removed first, so the unpacked
			// folder holds only this bundle.
			FileManager.getInstance().deleteRecursive(unpacked);
			unzip(download, unpacked);

			// A zip without manifest.json is rejected, since the manifest's timestamp drives the
			// next update check and the migration.
			if (!new File(unpacked, "manifest.json").isFile())
			{
				Log.w("STORM", "Downloaded bundle has no manifest.json, ignored");
				return false;
			}

			FileManager.getInstance().deleteRecursive(folder);
			if (!unpacked.renameTo(folder))
			{
				return false;
			}
		}
		catch (Exception e)
		{
			Log.w("STORM", "Content update check failed: " + e);
			return false;
		}
		finally
		{
			// This runs on every exit, success or failure; after a successful rename the .new path
			// no longer exists.
			download.delete();
			FileManager.getInstance().deleteRecursive(unpacked);
		}

		// This is reached only when the try block completes, because every early return above
		// skips it. The listener is looked up when the post runs on the main thread.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ContentSettings.getInstance().getUpdateListener() != null)
			{
				ContentSettings.getInstance().getUpdateListener().onUpdateDownloaded();
			}
		});

		return true;
	}

	/**
	 * WorkManager is started by the provider that a manifest merge brings; where the merged manifest lacks it,
	 * it is started here with the default configuration.
	 */
	private WorkManager getWorkManager()
	{
		try
		{
			return WorkManager.getInstance(context);
		}
		catch (IllegalStateException e)
		{
			WorkManager.initialize(context, new Configuration.Builder().build());
			return WorkManager.getInstance(context);
		}
	}

	private static void unzip(File zip, File folder) throws Exception
	{
		// The trailing separator makes the prefix check exact, so a sibling folder whose name
		// merely starts with the target's name does not pass.
		String root = folder.getCanonicalPath() + File.separator;

		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)))
		{
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
			{
				File file = new File(folder, entry.getName());
				// Entries whose canonical path lands outside the unpack folder, such as names
				// containing ../, are skipped. Directory entries are skipped too, because folders
				// are created from the file paths.
				if (!file.getCanonicalPath().startsWith(root) || entry.isDirectory())
				{
					continue;
				}

				file.getParentFile().mkdirs();
				copy(in, new FileOutputStream(file));
			}
		}
	}

	/**
	 * Copies the stream into the output and closes the output (not the input: a zip stream goes on).
	 */
	private static void copy(InputStream in, OutputStream out) throws Exception
	{
		// The output is closed even when a read or write throws, so the download or unpacked file
		// is never left open.
		try (OutputStream o = out)
		{
			byte[] buffer = new byte[8192];
			// Reads until read returns -1, which for a zip stream is the end of the current entry
			// rather than of the whole zip.
			for (int read; (read = in.read(buffer)) != -1; )
			{
				o.write(buffer, 0, read);
			}
		}
	}

	/**
	 * The periodic job: runs the update check with the application's content settings.
	 */
	public static class UpdateWorker extends Worker
	{
		public UpdateWorker(@NonNull Context context, @NonNull WorkerParameters params)
		{
			super(context, params);
		}

		@NonNull
		@Override
		public Result doWork()
		{
			// The job uses the settings' update manager rather than a new instance and skips the
			// check when there is none. It reports success either way, so WorkManager does not
			// retry a failed check before the next period.
			if (ContentSettings.getInstance() != null && ContentSettings.getInstance().getUpdateManager() != null)
			{
				ContentSettings.getInstance().getUpdateManager().checkForUpdates();
			}

			return Result.success();
		}
	}
}
