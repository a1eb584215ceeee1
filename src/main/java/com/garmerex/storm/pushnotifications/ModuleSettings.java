package com.garmerex.storm.pushnotifications;

/**
 * Static settings for the push module. GCMReceiver.register passes GDM_ID to
 * GoogleCloudMessaging.register.
 */
public class ModuleSettings
{
	/**
	 * Android doesn't allow you to query for the version of an Android library at this time so this is
	 * for your information
	 */
	public static final String VERSION = "v1.1";

	/**
	 * Register your API KEY for push notifications in the google console and enter the key here
	 */
	public static String GDM_ID = "";
}
