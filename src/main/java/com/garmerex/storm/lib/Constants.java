/*
 * Holds shared constants; ContentDensity picks an image density bucket from the screen's density
 * factor.
 */
package com.garmerex.storm.lib;

import android.content.Context;

/**
 * Constants of the older storm modules.
 */
public class Constants
{
	/**
	 * The density of the content images to use, from the screen's density.
	 */
	public enum ContentDensity
	{
		x0_75,
		x1,
		x1_5,
		x2;

		public static ContentDensity getDensityForSize(Context context)
		{
			float density = context.getResources().getDisplayMetrics().density;
			// The bounds are inclusive, so each bucket takes values up to its own number: 0.75
			// gives x0_75, 1.3 gives x1_5, and 2.0 or more, including 3.0, gives x2.
			return density <= 0.75f ? x0_75 : density <= 1f ? x1 : density <= 1.5f ? x1_5 : x2;
		}
	}
}
