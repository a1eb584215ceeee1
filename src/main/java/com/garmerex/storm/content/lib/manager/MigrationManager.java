package com.garmerex.storm.content.lib.manager;

import android.net.Uri;

import com.garmerex.storm.content.lib.builder.BundleBuilder;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.util.lib.manager.FileManager;

import java.io.File;

/**
 * Drops a downloaded bundle once the app ships newer content in its assets (after an app update).
 */
public class MigrationManager
{
	private final BundleBuilder bundleBuilder;
	private final File cacheFolder;

	public MigrationManager(BundleBuilder bundleBuilder, File cacheFolder)
	{
		this.bundleBuilder = bundleBuilder;
		this.cacheFolder = cacheFolder;
	}

	/**
	 * Returns true when the shipped manifest is newer than the cached bundle's; the cached bundle is
	 * removed first, so cache:// reads the assets again.
	 */
	public boolean migrate()
	{
		Manifest cached = bundleBuilder.buildManifest(Uri.fromFile(new File(cacheFolder, "manifest.json")));
		Manifest shipped = bundleBuilder.buildManifest(Uri.parse("assets://manifest.json"));

		// Both manifests are needed to compare, so a missing one keeps the cache, and equal
		// timestamps keep it too. Example: cached 100 and shipped 200 deletes the folder and
		// returns true; cached 200 and shipped 200 returns false.
		if (cached == null || shipped == null || shipped.getTimestamp() <= cached.getTimestamp())
		{
			return false;
		}

		FileManager.getInstance().deleteRecursive(cacheFolder);
		return true;
	}
}
