/*
 * Four screen size classes, ordered from smallest to largest.
 */
package com.garmerex.storm.ui.data;

/**
 * Size class of the device's screen, used to pick content.
 */
public enum ContentSize
{
	SMALL,
	MEDIUM,
	LARGE,
	XLARGE
}
