package com.garmerex.storm.locator;

/**
 * Static fields holding a version string and the locator service's base address and path.
 */
public class ModuleSettings {

	//Source code version
	public static final String VERSION = "v0.1";

	public static String LOCATOR_BASE_URL = "https://locator.example/";
	public static String LOCATOR_VERSION = "v1.2/hospitals";
}
