package com.garmerex.storm.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garmerex.storm.lib.D;
import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;

public class BundleManager
{
	private static BundleManager instance;
	
	private BundleManager()
	{ 
	}
	
	/**
	 * Both manifests must be readable and hold a numeric timestamp, otherwise this throws; with a
	 * cache timestamp of 100, a packaged timestamp of 120 clears the cache and 80 keeps it.
	 */
	public void checkMigration(Context context)
	{
		context = context.getApplicationContext();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean developerMode = pref.getBoolean("in_developer_mode", false);
		
		JsonElement lastUpdateManifest = readFileAsJson(context, "manifest.json");
		long manifestUpdate = lastUpdateManifest.getAsJsonObject().get("timestamp").getAsLong();
		
		JsonElement bundleManifest = BundleManager.getInstance().readFileAsJson(context, Uri.parse("assets://manifest.json"));
		long bundleUpdate = bundleManifest.getAsJsonObject().get("timestamp").getAsLong();
		
		//Bundled content is at least as new as the cache; developer mode keeps the cache
		if (bundleUpdate >= manifestUpdate && !developerMode)
		{
			clearCache();
		}
	}
	
	/**
	 * Removes only these fixed entries under the cache root; anything else there stays.
	 */
	public void clearCache()
	{
		String p = FileManager.getCachePath();
		deleteRecursive(new File(p, "pages/"));
		deleteRecursive(new File(p, "content/"));
		deleteRecursive(new File(p, "languages/"));
		deleteRecursive(new File(p, "data/"));
		deleteRecursive(new File(p, "app.json"));
		deleteRecursive(new File(p, "manifest.json"));
	}
	
	/**
	 * Depth-first, children before their parent, because File.delete does not remove a non-empty
	 * directory; a null listing is skipped, and failed deletions are ignored.
	 */
	private void deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			File[] files = fileOrDirectory.listFiles();
			if (files != null)
			{
				for (File child : files)
				{
					deleteRecursive(child);
				}
			}
		}
		
		fileOrDirectory.delete();
	}

	/**
	 * Returns null when the path is neither in the cache nor openable as an asset.
	 */
	private byte[] executeReadFile(Context c, String path)
	{
		byte[] data = null;
		
		if (FileManager.getInstance().fileExists(path))
		{
				data = FileManager.getInstance().readFile(path);
		}
		else
		{
			try
			{
				data = FileManager.getInstance().readFile(c.getAssets().open(path));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
        return data;
	}

	private byte[] executeReadFile(Context c, Uri path)
	{
		if (path.getScheme().equals("cache"))
		{
			path = URIHelper.getUriForAutoFile(c, path);
		}
		String pathString = "";
		if (!TextUtils.isEmpty(path.getHost())) pathString += path.getHost();
		if (!TextUtils.isEmpty(path.getPath())) pathString += path.getPath();
		
		byte[] data = null;
		if (path.getScheme().equals("assets"))
		{
			try
			{
				data = FileManager.getInstance().readFile(c.getAssets().open(pathString));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			data = FileManager.getInstance().readFile("", pathString);
		}
        return data;
	}

	/**
	 * Resolves like the Uri read path; an asset counts as present when it opens, and a missing one
	 * throws from open, leaving false.
	 */
	public boolean fileExists(Context c, Uri path)
	{
		if (path.getScheme().equals("cache"))
		{
			path = URIHelper.getUriForAutoFile(c, path);
		}
		String pathString = "";
		if (!TextUtils.isEmpty(path.getHost())) pathString += path.getHost();
		if (!TextUtils.isEmpty(path.getPath())) pathString += path.getPath();

		boolean exists = false;
		if (path.getScheme().equals("assets"))
		{
			try
			{
				InputStream stream = c.getAssets().open(pathString);
				exists = (stream != null);
				stream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			exists = FileManager.getInstance().fileExists("", pathString);
		}
        return exists;
	}
	
	public byte[] readFile(Context c, String path)
	{
		return executeReadFile(c, path);
	}

	public byte[] readFile(Context c, Uri path)
	{
		return executeReadFile(c, path);
	}
	
	public JsonElement readFileAsJson(Context c, String path)
	{
		return new JsonParser().parse(readFileAsString(c, path));
	}

	/**
	 * Returns null, after logging, when the file cannot be read.
	 */
	public JsonElement readFileAsJson(Context c, Uri path)
	{
		String json = readFileAsString(c, path);
		if (json != null)
		{
			return new JsonParser().parse(json);
		}
		else
		{
			D.out("ERROR: Cannot read file " + path);
			return null;
		}
	}	
	
	public String readFileAsString(Context c, String path)
	{
		return new String(executeReadFile(c, path));
	}

	/**
	 * Returns null when no bytes could be read, instead of throwing.
	 */
	public String readFileAsString(Context c, Uri path)
	{
		byte[] data = executeReadFile(c, path);
		
		if (data != null)
		{
			return new String(data);
		}
		return null;
	}

	/**
	 * Lazily creates the shared instance on first call, checking again under the class lock before
	 * creating it.
	 */
	public static BundleManager getInstance()
	{
		if(instance == null)
		{
			synchronized (BundleManager.class)
			{
				if(instance == null)
				{
					instance = new BundleManager();
				}
			}
		}
		return instance;
	}
}
