/*
 * The Builder creates the settings object at once and wires the content pipeline in its
 * constructor, over the application context. That pipeline is a cache folder, a "cache" scheme
 * resolver over it, a FileFactory over the resolver map, a BundleBuilder over that factory, and a
 * MigrationManager over the builder and folder. Fluent setters fill the server fields, and build
 * publishes the object as the static instance. After build, appId, contentBaseUrl and
 * contentEnvironment remain settable through the Lombok setters, which
 * DeveloperHelper.wrapSettings uses.
 */
package com.garmerex.storm;

import android.content.Context;

import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.builder.BundleBuilder;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.content.lib.manager.MigrationManager;
import com.garmerex.storm.content.lib.resolver.CacheResolver;
import com.garmerex.storm.content.lib.worker.BackgroundWorkerUpdateManager;
import com.garmerex.storm.util.lib.manager.FileFactory;
import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Where the content comes from (content server, app id, environment) and the pieces that read,
 * migrate and update the bundle. Built once by the application; getInstance() returns the last one built.
 */
@Getter
public class ContentSettings
{
	/**
	 * The content cache folder's name under the app's cache dir; a downloaded bundle is unpacked there.
	 */
	public static final String CACHE_FOLDER = "storm_bundle";

	/**
	 * Null until some Builder's build runs; a later build replaces it, and earlier holders keep
	 * the old object.
	 */
	private static ContentSettings instance;

	@Setter private String appId;
	@Setter private String contentBaseUrl;
	private String contentVersion;
	/**
	 * Stays LIVE unless the builder or the setter changes it.
	 */
	@Setter private Environment contentEnvironment = Environment.LIVE;
	private BackgroundWorkerUpdateManager updateManager;
	private UpdateListener updateListener;
	private File contentCacheFolder;
	private final Map<String, Resolver> uriResolvers = new HashMap<>();
	private FileFactory fileFactory;
	private BundleBuilder bundleBuilder;
	private MigrationManager migrationManager;

	private ContentSettings()
	{
	}

	public static ContentSettings getInstance()
	{
		return instance;
	}

	public static class Builder
	{
		private final ContentSettings settings = new ContentSettings();

		public Builder(Context context)
		{
			// Long-lived pieces get the application context when there is one, so an activity
			// passed in is not kept.
			context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			// A File only names the path; nothing here creates the directory.
			settings.contentCacheFolder = new File(context.getCacheDir(), CACHE_FOLDER);
			// The "cache" resolver goes into the map before the FileFactory is created from that
			// map.
			settings.uriResolvers.put("cache", new CacheResolver(context, settings.contentCacheFolder));
			settings.fileFactory = new FileFactory(context, settings.uriResolvers);
			settings.bundleBuilder = new BundleBuilder(settings.fileFactory);
			settings.migrationManager = new MigrationManager(settings.bundleBuilder, settings.contentCacheFolder);
		}

		public Builder appId(String appId)
		{
			settings.appId = appId;
			return this;
		}

		public Builder contentBaseUrl(String contentBaseUrl)
		{
			settings.contentBaseUrl = contentBaseUrl;
			return this;
		}

		public Builder contentVersion(String contentVersion)
		{
			settings.contentVersion = contentVersion;
			return this;
		}

		public Builder contentEnvironment(Environment contentEnvironment)
		{
			settings.contentEnvironment = contentEnvironment;
			return this;
		}

		public Builder updateManager(BackgroundWorkerUpdateManager updateManager)
		{
			settings.updateManager = updateManager;
			return this;
		}

		public Builder updateListener(UpdateListener updateListener)
		{
			settings.updateListener = updateListener;
			return this;
		}

		/**
		 * Makes these the settings that getInstance() returns.
		 */
		public ContentSettings build()
		{
			// Setters called on the Builder before this are not visible through getInstance until
			// this runs; calling build again returns the same object.
			instance = settings;
			return settings;
		}
	}
}
