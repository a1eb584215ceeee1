package com.garmerex.storm.language.data;

import android.util.Log;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a basic implementation of the language class that can be extended for your own
 * specific language needs.
 */
public class Language implements Serializable
{
	/**
	 * A hash map of all the values contained in the language
	 */
	private HashMap<String, String> values;

	/**
	 * The URI the language was read from, such as cache://languages/usa_en.json
	 */
	private String sourceUri;

	public String getSourceUri()
	{
		return sourceUri;
	}

	public void setSourceUri(String sourceUri)
	{
		this.sourceUri = sourceUri;
	}

	/**
	 * The source URI, so the language can be handed on as a URI string
	 */
	@Override
	public String toString()
	{
		return sourceUri;
	}

	/**
	 * Return the value from a given key
	 */
	public String getValue(String key)
	{
		String result;

		// A Language whose map was never filled returns an empty string for every key. With a map
		// present, an unknown key returns null instead.
		if (values == null)
		{
			Log.w("STORM", "Language hashmap is null");
			result = "";
		}
		else
		{
			result = values.get(key);
		}

		return result;
	}

	/**
	 * Checks whether the language has the given key
	 */
	public boolean hasValue(String key)
	{
		boolean result;

		if (values == null)
		{
			Log.w("STORM", "Language hashmap is null");
			result = false;
		}
		else
		{
			result = values.containsKey(key);
		}

		return result;
	}

	/**
	 * Parse the language from Json
	 */
	public static Language parse(JsonElement language)
	{
		Language l = new Language();

		// Only a JSON object produces a Language. A null element or any other element type yields
		// null, so callers must check the result.
		if (language != null && language.isJsonObject())
		{
			Iterator<Map.Entry<String, JsonElement>> iterator = language.getAsJsonObject()
																.entrySet()
																.iterator();

			l.values = new HashMap<String, String>(language.getAsJsonObject().entrySet().size());

			while (iterator.hasNext())
			{
				Map.Entry<String, JsonElement> next = iterator.next();
				// Values must be JSON primitives. getAsString throws for objects and for JSON
				// null, so one such entry aborts the whole parse.
				l.values.put(next.getKey(), next.getValue().getAsString());
			}
		}
		else
		{
			Log.w("STORM", "Could not parse language data");
			l = null;
		}

		return l;
	}
}
