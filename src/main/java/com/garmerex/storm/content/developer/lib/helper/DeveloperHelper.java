/*
 * wrapSettings overwrites fields of an already built ContentSettings. It sets the base URL and app
 * id from the two system properties when they are non-empty, and switches the environment to TEST
 * while the in_developer_mode preference is on. The developer flag, the sign-in token and its
 * expiry time live in the default shared preferences under the PREFS_ keys. login writes a random
 * token with an expiry a day ahead, and isDeveloperTokenValid checks both values.
 */
package com.garmerex.storm.content.developer.lib.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.Environment;

import java.util.UUID;

/**
 * Developer settings of the content: developer mode reads the test environment, and the Java system
 * properties storm.contentBaseUrl and storm.appId point the app at another content server (such as the
 * replacement server of a test run).
 */
public class DeveloperHelper
{
	public static final String PREFS_IN_DEVELOPER_MODE = "in_developer_mode";
	public static final String PREFS_TOKEN = "access_token";
	public static final String PREFS_TOKEN_TIMEOUT = "token_timeout";

	/**
	 * Called back once the developer sign-in is done, with the context given to login.
	 */
	public interface SimpleCallback
	{
		void callback(Context context);
	}

	/**
	 * Applies the developer settings to the built settings and returns them.
	 */
	public static ContentSettings wrapSettings(Context context, ContentSettings settings)
	{
		// A null or empty property leaves the built value unchanged.
		if (!TextUtils.isEmpty(System.getProperty("storm.contentBaseUrl")))
		{
			settings.setContentBaseUrl(System.getProperty("storm.contentBaseUrl"));
		}

		if (!TextUtils.isEmpty(System.getProperty("storm.appId")))
		{
			settings.setAppId(System.getProperty("storm.appId"));
		}

		if (isInDeveloperMode(context))
		{
			// Only ever switches to TEST; with developer mode off, the environment stays as built.
			settings.setContentEnvironment(Environment.TEST);
		}

		return settings;
	}

	public static boolean isInDeveloperMode(Context context)
	{
		// False when the preference was never written.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFS_IN_DEVELOPER_MODE, false);
	}

	/**
	 * True while a developer sign-in token is stored and has not timed out.
	 */
	public static boolean isDeveloperTokenValid(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Worked case: with no stored timeout, the default 0 is never later than the current time,
		// so the token counts as invalid.
		return !TextUtils.isEmpty(prefs.getString(PREFS_TOKEN, null)) && prefs.getLong(PREFS_TOKEN_TIMEOUT, 0) > System.currentTimeMillis();
	}

	/**
	 * The developer sign-in. A stand-in for the sign-in service: it stores a token valid for a day and calls
	 * back at once with the given context (the activity).
	 */
	public static void login(Context context, SimpleCallback callback)
	{
		// 24 * 60 * 60 * 1000L is 86,400,000 ms. apply updates the in-memory preferences at once,
		// so a check made inside the callback already sees the token.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString(PREFS_TOKEN, UUID.randomUUID().toString())
			.putLong(PREFS_TOKEN_TIMEOUT, System.currentTimeMillis() + 24 * 60 * 60 * 1000L)
			.apply();

		// Runs synchronously on the caller's thread, before login returns.
		callback.callback(context);
	}
}
