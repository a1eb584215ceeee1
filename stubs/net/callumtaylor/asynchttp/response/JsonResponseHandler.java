/*
 * Stands in for net.callumtaylor asynchttp's JsonResponseHandler (library not served by any
 * registry).
 */
package net.callumtaylor.asynchttp.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Parses the response body as JSON; content stays null when the body is no JSON.
 */
public class JsonResponseHandler extends ResponseHandler<JsonElement>
{
	@Override public void readContent(Response response, boolean success) throws IOException
	{
		try
		{
			content = response.body() == null ? null : new JsonParser().parse(response.body().charStream());
		}
		catch (RuntimeException e)
		{
			content = null;
		}
	}
}
