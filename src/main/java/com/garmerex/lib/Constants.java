/*
 * Shared string constants: a placeholder for missing text, preference keys, an intent extra name,
 * a notification key, parts of the content server address and a cache folder name.
 */
package com.garmerex.lib;

public class Constants
{
	/**
	 * Defaults
	 */
	public final static String EMPTY_VALUE = "- -";

	/**
	 * Preferences
	 */
	public final static String PREFS_TOKEN = "access_token";
	public final static String PREFS_TOKEN_TIMEOUT = "token_timeout";
	public final static String PREFS_IN_DEVELOPER_MODE = "in_developer_mode";
	public final static String PREFS_LOCALE = "locale";
	public final static String PREFS_LOCALE_STRING = "locale_string";

	/**
	 * Language & Settings
	 */
	public final static String EXTRA_EDIT_LANGUAGE = "edit_language";

	/**
	 * Notifications
	 */
	public final static String BADGE_ID = "badgeId";

	/**
	 * Preferences
	 */
	public static final String PREFERENCE_FIREBASE_TOKEN = "firebase_token";
	public static final String PREFERENCE_RATE_THIS_APP_COUNTER = "rate_this_app";
	public static final String PREFERENCE_DONT_RATE = "dont_rate_this_app";

	/**
	 * Content server (push token registration)
	 */
	public final static String API_BASE_URL = "https://content.example/";
	/**
	 * Both this and API_BASE_URL end in a slash.
	 */
	public final static String API_VERSION = "v1.5/";

	/**
	 * Cache files
	 */
	public final static String CACHE_FILES = "files/";
}
