package com.garmerex.storm;

/**
 * Settings shared by the older storm modules: the app's storm id (the one MainApplication gives
 * ContentSettings).
 */
public class ModuleSettings
{
	/** The storm app id; its third dash-separated part is the app's number */
	public static String APP_ID = "YOUR_STORM_APP_ID";
}
