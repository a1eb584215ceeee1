/*
 * Wraps the DisplayMetrics taken from the context's resources at construction; the getters read
 * its pixel width, pixel height and dpi.
 */
package com.garmerex.storm.lib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density in dots per inch.
 */
public class Dimension
{
	private final DisplayMetrics metrics;

	public Dimension(Context context)
	{
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth()
	{
		return metrics.widthPixels;
	}

	public int getScreenHeight()
	{
		return metrics.heightPixels;
	}

	public int getScreenDensity()
	{
		return metrics.densityDpi;
	}
}
