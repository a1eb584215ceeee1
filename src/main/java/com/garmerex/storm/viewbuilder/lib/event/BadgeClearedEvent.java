/*
 * Plain event object with one public flag that receivers read directly.
 */
package com.garmerex.storm.viewbuilder.lib.event;

/**
 * Posted on the bus when earned badges are cleared; refresh asks the pages to redraw.
 */
public class BadgeClearedEvent
{
	public boolean refresh;
}
