package com.garmerex.storm.lib.event;

/**
 * Posted on the bus when the content changed, so open screens reload their pages.
 */
public class RefreshContentEvent
{
}
