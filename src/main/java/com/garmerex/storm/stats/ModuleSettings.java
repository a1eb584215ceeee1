package com.garmerex.storm.stats;

/**
 * Settings for the stats module. It is important that you set the version and the base api url
 */
public class ModuleSettings
{
	/** Android doesn't allow you to query for the version of an Android library at this time so this is for your information */
	public static final String VERSION                  = "v2.0";

	/** If you want to enable the transmission of statistical data amongst other things set this to true */
	public static boolean MODULE_STATS_ENABLED          = true;

	/** If you want to use location services in this app then set this to true, if not set this to false to remove uses-permission requirement from manifest */
	public static boolean MODULE_USE_LOCATION           = false;

	/** If you want to enable the tracking of statistical data with google analytics set this to true */
	public static boolean MODULE_GANALYTICS_ENABLED     = true;

	/** Enter the base url for the api here */
	public static String STATS_BASE_URL                 = "https://stats.example/";

	/** Enter the version that you are using for the stats service */
	public static String STATS_VERSION                  = "v1.0/stats/";
}
