/*
 * Loads a language file through the file factory, parses it with Language.parse, and records on
 * the result the URI it came from.
 */
package com.garmerex.storm.language.lib.builder;

import android.net.Uri;

import com.garmerex.storm.language.data.Language;
import com.garmerex.storm.util.lib.manager.FileFactory;
import com.google.gson.JsonParser;

/**
 * Reads a language file (a flat {"_KEY": "text"} object) from a cache://, file:// or other registered URI.
 */
public class LanguageBuilder
{
	private final FileFactory fileFactory;

	public LanguageBuilder(FileFactory fileFactory)
	{
		this.fileFactory = fileFactory;
	}

	/**
	 * Returns null when the file cannot be read or parsed.
	 */
	public Language buildLanguage(Uri uri)
	{
		// Read errors, parse errors and errors while recording the URI all end in null, just like
		// a missing file.
		try
		{
			String json = fileFactory.loadStringFromUri(uri);
			Language language = json == null ? null : Language.parse(new JsonParser().parse(json));
			if (language != null)
			{
				// The URI is stored in its string form.
				language.setSourceUri(uri.toString());
			}

			return language;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
