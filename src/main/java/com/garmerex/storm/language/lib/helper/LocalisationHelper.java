/*
 * Replaces language keys with the current language's texts, either for one string (optionally
 * filling {NAME} placeholders) or across a whole view tree. Lookups go through LanguageSettings'
 * language manager, which returns the key itself when no text exists, so an unknown key stays
 * visible instead of turning into null.
 */
package com.garmerex.storm.language.lib.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.language.lib.processor.Mapping;

/**
 * Looks language keys (texts starting with "_") up in the current language, in code and in view trees.
 */
public class LocalisationHelper
{
	/**
	 * The current language's text for the key, or the key when it has none.
	 */
	public static String localise(String key)
	{
		// Without LanguageSettings the key is returned, so texts show their keys instead of
		// failing.
		return LanguageSettings.getInstance() == null ? key : LanguageSettings.getInstance().getLanguageManager().getValue(key);
	}

	/**
	 * The key's text with each {NAME} placeholder filled with its mapping's value.
	 */
	public static String localise(String key, Mapping... mappings)
	{
		String text = localise(key);
		for (Mapping mapping : mappings)
		{
			if (text != null)
			{
				// Example: the text "{COUNT} items" with Mapping("COUNT", 3) becomes "3 items". A
				// null value is written as "null", and a placeholder without a mapping stays as it
				// is.
				text = text.replace("{" + mapping.getKey() + "}", String.valueOf(mapping.getValue()));
			}
		}

		return text;
	}

	/**
	 * Localises the activity's whole view tree.
	 */
	public static void localise(Activity activity)
	{
		localise(activity.getWindow().getDecorView());
	}

	/**
	 * Replaces the texts and hints of the TextViews in the tree that are language keys with their texts.
	 */
	public static void localise(View view)
	{
		// Only TextViews and their subclasses are changed, and a TextView is not a ViewGroup, so
		// the walk stops at it and recurses only through groups.
		if (view instanceof TextView)
		{
			TextView textView = (TextView) view;
			if (isKey(textView.getText()))
			{
				textView.setText(localise(textView.getText().toString()));
			}

			if (isKey(textView.getHint()))
			{
				textView.setHint(localise(textView.getHint().toString()));
			}
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int index = 0; index < group.getChildCount(); index++)
			{
				localise(group.getChildAt(index));
			}
		}
	}

	private static boolean isKey(CharSequence text)
	{
		// A lone "_" is not a key, since at least one character must follow the underscore.
		return text != null && text.length() > 1 && text.charAt(0) == '_';
	}
}
