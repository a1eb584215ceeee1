/*
 * The update check sends the chosen value's name, lowercased to live or test, as its environment
 * parameter.
 */
package com.garmerex.storm.content.lib;

/**
 * Which of the content server's environments the app reads: the published content or the test content.
 */
public enum Environment
{
	LIVE,
	TEST
}
