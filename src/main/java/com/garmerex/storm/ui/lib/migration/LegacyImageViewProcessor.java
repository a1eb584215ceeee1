/*
 * Gson deserializer that returns an image list whether the JSON holds an array or a single object.
 * It reads array elements one by one as ImageProperty, and a lone object becomes a one-element
 * list.
 */
package com.garmerex.storm.ui.lib.migration;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads an image list written either as an array of ImageProperty or, in the legacy form, as one
 * image object.
 */
public class LegacyImageViewProcessor implements JsonDeserializer<ArrayList<ImageProperty>>
{
	@Override public ArrayList<ImageProperty> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		ArrayList<ImageProperty> images = new ArrayList<>();

		if (json.isJsonArray())
		{
			for (JsonElement element : json.getAsJsonArray())
			{
				ImageProperty image = context.deserialize(element, ImageProperty.class);
				// Elements Gson reads as null, such as JSON null entries, are dropped rather than
				// kept as holes.
				if (image != null)
				{
					images.add(image);
				}
			}
		}
		else if (json.isJsonObject())
		{
			ImageProperty image = context.deserialize(json, ImageProperty.class);
			if (image != null)
			{
				images.add(image);
			}
		}

		// Any other shape, such as a bare string, gives an empty list rather than null, so callers
		// can iterate without a check.
		return images;
	}
}
