/*
 * Reads a bundle's manifest.json from any URI the content file factory can open and parses it into
 * a Manifest with Gson.
 */
package com.garmerex.storm.content.lib.builder;

import android.net.Uri;

import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.util.lib.manager.FileFactory;
import com.google.gson.Gson;

/**
 * Reads the bundle's own files (the manifest) through the content file factory.
 */
public class BundleBuilder
{
	private final FileFactory fileFactory;

	public BundleBuilder(FileFactory fileFactory)
	{
		this.fileFactory = fileFactory;
	}

	/**
	 * Returns null when the manifest cannot be read or parsed.
	 */
	public Manifest buildManifest(Uri uri)
	{
		// Every failure, from an unreadable file to malformed JSON, becomes null, so callers treat
		// a missing manifest and a broken one alike.
		try
		{
			String json = fileFactory.loadStringFromUri(uri);
			return json == null ? null : new Gson().fromJson(json, Manifest.class);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
