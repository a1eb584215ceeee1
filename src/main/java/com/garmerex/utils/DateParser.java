/*
 * Parses date-times written in one fixed pattern into a Date.
 */
package com.garmerex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser
{
	/**
	 * Parses the content's ISO 8601 date-times, "2024-01-31T09:00:00Z", in UTC.
	 */
	public static Date parseStringDataFormat(String date) throws ParseException
	{
		// 'Z' is a literal, so no offset is read, and the UTC zone set below is what makes the
		// text count as UTC. A fresh format on each call keeps SimpleDateFormat, which is not
		// thread-safe, unshared.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Strict parsing: a month of 13 or an hour of 25 throws ParseException instead of rolling
		// over.
		format.setLenient(false);
		return format.parse(date);
	}
}
