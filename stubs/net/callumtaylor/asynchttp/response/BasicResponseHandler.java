/*
 * Stands in for net.callumtaylor asynchttp's BasicResponseHandler (library not served by any
 * registry).
 */
package net.callumtaylor.asynchttp.response;

import java.io.IOException;

import okhttp3.Response;

/**
 * Keeps the response body as a string.
 */
public class BasicResponseHandler extends ResponseHandler<String>
{
	@Override public void readContent(Response response, boolean success) throws IOException
	{
		content = response.body() == null ? null : response.body().string();
	}
}
