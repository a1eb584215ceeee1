package com.garmerex.storm.content.lib.resolver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The "cache" scheme: cache://X is the content cache folder's X when an update brought it, else the
 * shipped assets://X.
 */
public class CacheResolver extends Resolver
{
	private final Context context;
	private final File folder;

	public CacheResolver(Context context, File folder)
	{
		this.context = context;
		this.folder = folder;
	}

	@Override
	public Uri resolveUri(Uri uri)
	{
		// Other schemes pass through unchanged, so another resolver can handle them.
		if (!"cache".equals(uri.getScheme()))
		{
			return uri;
		}

		String path = getPath(uri);
		File file = new File(folder, path);
		return file.isFile() ? Uri.fromFile(file) : Uri.parse("assets://" + path);
	}

	@Override
	public InputStream resolveFile(Uri uri)
	{
		// Null tells the caller this resolver does not handle the URI; the catch below also
		// returns null when the file cannot be opened.
		if (!"cache".equals(uri.getScheme()))
		{
			return null;
		}

		String path = getPath(uri);
		File file = new File(folder, path);

		try
		{
			// isFile is false both for a missing path and for a folder, so either case falls back
			// to the assets.
			return file.isFile() ? new FileInputStream(file) : context.getAssets().open(path);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The bundle path of a cache URI: cache://pages/1.json gives pages/1.json.
	 */
	private static String getPath(Uri uri)
	{
		String path = TextUtils.isEmpty(uri.getAuthority()) ? "" : uri.getAuthority();
		if (!TextUtils.isEmpty(uri.getPath()))
		{
			path += uri.getPath();
		}

		return path.startsWith("/") ? path.substring(1) : path;
	}
}
