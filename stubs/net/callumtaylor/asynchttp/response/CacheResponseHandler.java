/*
 * Stands in for net.callumtaylor asynchttp's CacheResponseHandler (library not served by any
 * registry).
 */
package net.callumtaylor.asynchttp.response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okhttp3.Response;

/**
 * Writes the body of a successful response to the given file; the file is deleted when the handler
 * is made and after a failed write, so after a failure it does not exist. getContent() returns the
 * file.
 */
public class CacheResponseHandler extends ResponseHandler<File>
{
	public CacheResponseHandler(String path)
	{
		content = new File(path);
		content.delete();
	}

	@Override public void readContent(Response response, boolean success) throws IOException
	{
		if (!success || response.body() == null)
		{
			return;
		}

		File parent = content.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		try (BufferedSink sink = Okio.buffer(Okio.sink(content)))
		{
			sink.writeAll(response.body().source());
		}
		catch (IOException e)
		{
			content.delete();
			throw e;
		}
	}
}
