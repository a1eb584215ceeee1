/*
 * Stands in for net.callumtaylor asynchttp's ConnectionInfo (library not served by any registry).
 */
package net.callumtaylor.asynchttp.obj;

import okhttp3.Headers;

/**
 * What came of a request: the URL asked, the response code (0 when no response came) and the
 * response headers (null when no response came).
 */
public class ConnectionInfo
{
	public String requestUrl;
	public int responseCode;
	public Headers responseHeaders;

	@Override public String toString()
	{
		return "ConnectionInfo{" + requestUrl + " -> " + responseCode + "}";
	}
}
