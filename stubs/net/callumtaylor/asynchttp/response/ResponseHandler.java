/*
 * Stands in for net.callumtaylor asynchttp's response handler base (library not served by any
 * registry).
 */
package net.callumtaylor.asynchttp.response;

import net.callumtaylor.asynchttp.obj.ConnectionInfo;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads a response into its content on the request thread; the callbacks run on the main looper,
 * onSuccess (code 101-399) or onFailure, then onFinish.
 */
public abstract class ResponseHandler<E>
{
	protected final ConnectionInfo connectionInfo = new ConnectionInfo();
	protected E content;

	/**
	 * Reads the response body into content.
	 *
	 * @param success Whether the response code counts as a success
	 */
	public abstract void readContent(Response response, boolean success) throws IOException;

	public E getContent()
	{
		return content;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public void onSuccess()
	{
	}

	public void onFailure()
	{
	}

	public void onFinish()
	{
	}
}
