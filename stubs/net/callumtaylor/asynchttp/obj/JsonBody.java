/*
 * Stands in for net.callumtaylor asynchttp's JsonBody (library not served by any registry).
 */
package net.callumtaylor.asynchttp.obj;

import com.google.gson.JsonElement;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Makes an application/json request body of a JSON element.
 */
public class JsonBody
{
	private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

	public static RequestBody create(JsonElement json)
	{
		return RequestBody.create(JSON, json.toString());
	}
}
