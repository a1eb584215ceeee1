/*
 * Stands in for net.callumtaylor asynchttp's NameValuePair (library not served by any registry).
 */
package net.callumtaylor.asynchttp.obj;

/**
 * A query parameter.
 */
public class NameValuePair
{
	private final String name;
	private final String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
