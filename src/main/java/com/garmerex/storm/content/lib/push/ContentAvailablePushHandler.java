/*
 * Entry point for a background push that announces new content; it does not read the payload and
 * only triggers the configured update manager's check, synchronously.
 */
package com.garmerex.storm.content.lib.push;

import com.garmerex.storm.ContentSettings;

import java.util.Map;

/**
 * Handles a background ("content available") push: the content server says a new bundle is out.
 */
public class ContentAvailablePushHandler
{
	/**
	 * Runs the update check on the calling thread (the push service's worker thread).
	 */
	public static void handleContentAvailablePush(Map<String, String> data)
	{
		// When either the settings or their update manager is absent, the push is dropped without
		// a check.
		if (ContentSettings.getInstance() != null && ContentSettings.getInstance().getUpdateManager() != null)
		{
			ContentSettings.getInstance().getUpdateManager().checkForUpdates();
		}
	}
}
