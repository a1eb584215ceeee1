package com.garmerex.storm.lib.event;

/**
 * Tells the application that the content changed, so it reads app.json and its language again.
 */
public class UpdateContentEvent
{
}
