/*
 * Stands in for net.callumtaylor asynchttp's AsyncHttpResponseHandler, the handler base of its older
 * (Apache-era) API (library not served by any registry).
 */
package net.callumtaylor.asynchttp.response;

import net.callumtaylor.asynchttp.obj.ConnectionInfo;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads a response on the request thread. Callbacks: onSend on the caller's thread before the
 * request; on the main looper onSuccess (code 101-399) or onFailure, then onFinish(failed), which
 * calls onFinish().
 */
public abstract class AsyncHttpResponseHandler
{
	protected final ConnectionInfo connectionInfo = new ConnectionInfo();

	/**
	 * Reads the response body into the handler's content.
	 *
	 * @param success Whether the response code counts as a success
	 */
	public abstract void readContent(Response response, boolean success) throws IOException;

	public ConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public void onSend()
	{
	}

	public void onSuccess()
	{
	}

	public void onFailure()
	{
	}

	public void onFinish(boolean failed)
	{
		onFinish();
	}

	public void onFinish()
	{
	}
}
