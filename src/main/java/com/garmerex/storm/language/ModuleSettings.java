package com.garmerex.storm.language;

/**
 * Module settings class for the Language manager module
 */
public class ModuleSettings
{
	/**
	 * Language model version
	 */
	public static final String VERSION = "v2.0";
}
