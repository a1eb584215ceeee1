package com.garmerex.storm.language.lib.processor;

import com.garmerex.storm.LanguageSettings;

/**
 * Turns a content text that is a language key into the current language's text.
 */
public class LanguageTextProcessor
{
	/**
	 * The language's text when the string is one of its keys, else the string.
	 */
	public String process(String text)
	{
		return LanguageSettings.getInstance() == null ? text : LanguageSettings.getInstance().getLanguageManager().getValue(text);
	}
}
