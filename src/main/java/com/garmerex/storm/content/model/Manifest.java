/*
 * Gson model of manifest.json. MigrationManager compares its timestamp, and the update check sends
 * it; languages lists the bundle's language files. A missing timestamp reads as 0, and a missing
 * languages field leaves the list empty.
 */
package com.garmerex.storm.content.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * cache://manifest.json: when the bundle was published and the language files it holds.
 */
@Getter
public class Manifest
{
	protected long timestamp;
	protected List<FileDescriptor> languages = new ArrayList<>();

	/**
	 * One file of the bundle, named by its file name (languages/&lt;src&gt;).
	 */
	@Getter
	public static class FileDescriptor
	{
		protected String src;
	}
}
