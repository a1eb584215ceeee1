/*
 * Loads language files into LanguageSettings as the default language and answers text lookups from
 * that language. A lookup falls back to the key itself, so a missing language or text never turns
 * a non-null key into null.
 */
package com.garmerex.storm.language.lib.manager;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.language.data.Language;

/**
 * Loads languages and looks texts up in the default language.
 */
public class LanguageManager
{
	/**
	 * Reads the language and makes it the default language. Returns null, and keeps the default language,
	 * when it cannot be read.
	 */
	public Language loadLanguage(Context context, Uri uri)
	{
		Language language = LanguageSettings.getInstance().getLanguageBuilder().buildLanguage(uri);
		if (language != null)
		{
			LanguageSettings.getInstance().setDefaultLanguage(language);
		}

		return language;
	}

	/**
	 * Reads the default language again, as after a content update.
	 */
	public void loadLanguage(Context context)
	{
		LanguageSettings.getInstance().reloadLanguage(context);
	}

	/**
	 * The default language's text for the key, or the key itself when the language lacks it.
	 */
	public String getValue(String key)
	{
		Language language = LanguageSettings.getInstance() == null ? null : LanguageSettings.getInstance().getDefaultLanguage();
		// Example: "_TITLE" returns its text when the language has one and "_TITLE" otherwise; a
		// null key returns null.
		return language != null && key != null && language.hasValue(key) ? language.getValue(key) : key;
	}
}
