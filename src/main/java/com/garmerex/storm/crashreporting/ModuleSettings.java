package com.garmerex.storm.crashreporting;

/**
 * Module settings class for the Crash reporting module. These values can be overridden by
 * setting values in the application class's onCreate before registering to the exception handler.
 */

public class ModuleSettings
{
	/**
	 * Crashreporting module version
	 */
	public static final String VERSION = "v2.0";

	/**
	 * Set the base URL for the crash reporting api
	 */
	public static String CRASH_BASE_URL = "http://bugs.crash-reports.example/";

	/**
	 * Set the version of the crash reporting api
	 * Default = v1.1/crashes/
	 */
	public static String CRASH_VERSION = "v1.1/crashes/";
}
