package com.garmerex.storm.lib.view;

/**
 * Marks a content view whose row responds to taps; the page adapters enable only these rows.
 */
public interface ViewClickable
{
}
