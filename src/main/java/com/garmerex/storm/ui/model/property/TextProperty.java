/*
 * Wraps one content string; the string constructor lets code turn a language key into a text, as
 * the quiz results fragment's localise does.
 */
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

import lombok.Getter;
import lombok.Setter;

/**
 * A text of the content: a language key (such as "_DISCLAIMER_TITLE") or plain text, turned into
 * what shows by the text processor.
 */
@Getter @Setter
public class TextProperty extends Model
{
	protected String content;

	public TextProperty()
	{
	}

	public TextProperty(String content)
	{
		this.content = content;
	}
}
