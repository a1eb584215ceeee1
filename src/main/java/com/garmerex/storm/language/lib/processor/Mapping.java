/*
 * Immutable key/value pair; LocalisationHelper replaces {key} in a text with
 * String.valueOf(value).
 */
package com.garmerex.storm.language.lib.processor;

import lombok.Getter;

/**
 * A value for the {KEY} placeholder of a language text.
 */
@Getter
public class Mapping<V>
{
	private final String key;
	private final V value;

	public Mapping(String key, V value)
	{
		this.key = key;
		this.value = value;
	}
}
