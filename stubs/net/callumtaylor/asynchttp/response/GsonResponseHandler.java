/*
 * Stands in for net.callumtaylor asynchttp's GsonResponseHandler (library not served by any
 * registry).
 */
package net.callumtaylor.asynchttp.response;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;

/**
 * Maps the JSON response body onto the given class with Gson; content stays null when the body
 * does not map.
 */
public class GsonResponseHandler<T> extends ResponseHandler<T>
{
	private final Class<T> type;

	public GsonResponseHandler(Class<T> type)
	{
		this.type = type;
	}

	@Override public void readContent(Response response, boolean success) throws IOException
	{
		try
		{
			content = response.body() == null ? null : new Gson().fromJson(response.body().charStream(), type);
		}
		catch (RuntimeException e)
		{
			content = null;
		}
	}
}
