/*
 * Stands in for net.callumtaylor asynchttp's response handler base (library not served by any
 * registry).
 */
package net.callumtaylor.asynchttp.response;

/**
 * A handler whose response is read into its content.
 */
public abstract class ResponseHandler<E> extends AsyncHttpResponseHandler
{
	protected E content;

	public E getContent()
	{
		return content;
	}
}
