/*
 * Callback interface that fires after fresh content has been placed in the content cache folder.
 */
package com.garmerex.storm.content.lib.listener;

/**
 * Told on the main thread when new content is in the cache folder (a downloaded update or a migration).
 */
public interface UpdateListener
{
	void onUpdateDownloaded();
}
