/*
 * Returns the raw content of a TextProperty unchanged, or null for a null text.
 */
package com.garmerex.storm.ui.lib.processor;

import com.garmerex.storm.ui.model.property.TextProperty;

/**
 * Turns a text of the content into the string that shows; subclasses add language lookup.
 */
public class TextProcessor
{
	public String process(TextProperty text)
	{
		return text == null ? null : text.getContent();
	}
}
