/*
 * Passes content texts, such as tab titles in StormTabbedFragment, through LocalisationHelper's
 * lookup; a null text comes back as null.
 */
package com.garmerex.storm.language.lib.processor;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;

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
		return LocalisationHelper.localise(text);
	}
}
