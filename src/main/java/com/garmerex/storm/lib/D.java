/*
 * Both methods log at debug level, and which overload a call binds to decides whether the text is
 * formatted.
 */
package com.garmerex.storm.lib;

import android.util.Log;

/**
 * Debug output of the older storm modules: logs a value under the "Storm" tag, a throwable with
 * its stack trace.
 */
public class D
{
	private static final String TAG = "Storm";

	public static void out(Object value)
	{
		if (value instanceof Throwable)
		{
			Log.d(TAG, String.valueOf(value), (Throwable)value);
		}
		else
		{
			Log.d(TAG, String.valueOf(value));
		}
	}

	/**
	 * Logs the formatted text (String.format)
	 */
	public static void out(String format, Object... args)
	{
		// A call with only a string, such as out("x"), binds to out(Object), because overloads
		// without varargs are preferred, so the string is logged as is.
		Log.d(TAG, String.format(format, args));
	}
}
