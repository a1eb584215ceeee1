/*
 * Opens a URI as a byte stream. A resolver registered for the URI's scheme is asked first for a
 * stream, then for a different URI, which is loaded recursively. The file, assets and drawable
 * schemes are opened directly. Every failure gives null, and loadStringFromUri builds on this to
 * return the content as UTF-8 text.
 */
package com.garmerex.storm.util.lib.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Opens content URIs through the resolvers registered for their scheme, and the plain schemes
 * (file, assets, drawable) the resolvers hand back.
 */
public class FileFactory
{
	private final Context context;
	private final Map<String, Resolver> resolvers;

	public FileFactory(Context context, Map<String, Resolver> resolvers)
	{
		// Keeping the application context means the factory does not hold on to an activity that
		// was passed in.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.resolvers = resolvers;
	}

	/**
	 * Returns null when nothing can open the URI.
	 */
	public InputStream loadFromUri(Uri uri)
	{
		if (uri == null || uri.getScheme() == null)
		{
			return null;
		}

		try
		{
			String scheme = uri.getScheme();
			Resolver resolver = resolvers.get(scheme);

			if (resolver != null)
			{
				InputStream stream = resolver.resolveFile(uri);
				if (stream != null)
				{
					return stream;
				}

				Uri resolved = resolver.resolveUri(uri);
				// Recursion stops when the resolver gives null or the same URI. For example, a
				// resolver that returns its input unchanged ends in null rather than calling
				// itself again.
				return resolved == null || resolved.equals(uri) ? null : loadFromUri(resolved);
			}

			if ("file".equals(scheme))
			{
				File file = new File(uri.getPath());
				return file.exists() ? new FileInputStream(file) : null;
			}
			else if ("assets".equals(scheme))
			{
				return context.getAssets().open(uri.getAuthority() + (TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath()));
			}
			else if ("drawable".equals(scheme))
			{
				// The authority must be a decimal resource id. Anything else throws
				// NumberFormatException, which the catch below turns into null.
				return context.getResources().openRawResource(Integer.parseInt(uri.getAuthority()));
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return null;
	}

	/**
	 * Reads the whole URI as UTF-8 text, or returns null.
	 */
	public String loadStringFromUri(Uri uri)
	{
		InputStream stream = loadFromUri(uri);
		if (stream == null)
		{
			return null;
		}

		try
		{
			// readFile closes the stream. Read or decoding errors give null.
			return new String(FileManager.getInstance().readFile(stream), "UTF-8");
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
