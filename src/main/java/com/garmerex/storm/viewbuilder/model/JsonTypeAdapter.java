/*
 * An immutable pair that ViewParser passes to GsonBuilder.registerTypeAdapter. The adapter is kept
 * as Object because that call accepts several adapter kinds and checks the kind itself.
 */
package com.garmerex.storm.viewbuilder.model;

/**
 * Pairs a content type with the Gson adapter that builds it from json.
 */
public class JsonTypeAdapter
{
	private final Class type;
	private final Object adapter;

	public JsonTypeAdapter(Class type, Object adapter)
	{
		this.type = type;
		this.adapter = adapter;
	}

	public Class getType()
	{
		return type;
	}

	public Object getAdapter()
	{
		return adapter;
	}
}
