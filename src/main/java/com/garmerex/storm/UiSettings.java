/*
 * The Builder collects resolvers, intent providers, Gson adapters, hooks and options, and build
 * hands it to the private constructor. The constructor wires a FileFactory over the scheme
 * resolvers, a ViewBuilder over that factory and the view resolvers, and an IntentFactory over the
 * providers, then sets up the process-wide image loader. build stores the result as the static
 * instance. The image downloader reaches back through getInstance, so image loads work only once
 * build has returned.
 */
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.ui.data.ContentSize;
import com.garmerex.storm.ui.lib.EventHook;
import com.garmerex.storm.ui.lib.builder.ViewBuilder;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.lib.handler.LinkHandler;
import com.garmerex.storm.ui.lib.processor.TextProcessor;
import com.garmerex.storm.ui.lib.provider.DefaultIntentProvider;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.garmerex.storm.util.lib.manager.FileFactory;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the content UI: resolvers, view builder, intent factory, link handling, text
 * processing and the image loader. Built once by the application through the Builder.
 */
public class UiSettings
{
	/**
	 * Null until build runs; each build replaces it.
	 */
	private static UiSettings instance;

	/**
	 * Null until setApp is called.
	 */
	private App app;
	/**
	 * The Builder's own map object, so further registerUriResolver calls on that Builder change it
	 * too.
	 */
	private final Map<String, Resolver> uriResolvers;
	private final Map<String, ViewResolver> viewResolvers = new HashMap<>();
	private final FileFactory fileFactory;
	private final ViewBuilder viewBuilder;
	private final IntentFactory intentFactory;
	private final TextProcessor textProcessor;
	private final LinkHandler linkHandler;
	private final List<EventHook> eventHooks;
	private final ImageLoader imageLoader;
	private final ContentSize contentSize;
	private final String youtubeApiKey;
	private String defaultLanguageUri;

	public static UiSettings getInstance()
	{
		return instance;
	}

	private UiSettings(Builder builder)
	{
		Context context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;

		uriResolvers = builder.uriResolvers;
		// The FileFactory receives the same resolver map that getUriResolvers returns.
		fileFactory = new FileFactory(context, uriResolvers);

		// Page types, so that providers can tell pages from rows; the app registers the rows (LegacyViewHelper)
		viewResolvers.put("ListPage", new DefaultViewResolver(ListPage.class, null));
		viewResolvers.put("TabbedPageCollection", new DefaultViewResolver(TabbedPageCollection.class, null));

		// The adapters keep the order they were registered in, since the Builder collects them in
		// a LinkedHashMap.
		viewBuilder = new ViewBuilder(fileFactory, viewResolvers, builder.types);
		// Worked cases: with no providers set, the factory asks a single DefaultIntentProvider;
		// after setIntentProvider(a, b), it asks a then b. The Builder's list itself is passed.
		intentFactory = new IntentFactory(builder.intentProviders.isEmpty() ? Arrays.<IntentProvider>asList(new DefaultIntentProvider()) : builder.intentProviders);
		textProcessor = builder.textProcessor;
		linkHandler = builder.linkHandler;
		eventHooks = builder.eventHooks;
		contentSize = builder.contentSize;
		youtubeApiKey = builder.youtubeApiKey;
		defaultLanguageUri = builder.defaultLanguageUri;

		// Images of the content schemes (cache://, app://) are opened through the resolvers
		ImageLoaderConfiguration.Builder configuration = builder.imageLoaderConfiguration != null ? builder.imageLoaderConfiguration : new ImageLoaderConfiguration.Builder(context);
		// Replaces any downloader set on a caller-supplied configuration builder.
		configuration.imageDownloader(new BaseImageDownloader(context)
		{
			// BaseImageDownloader calls this for URI schemes it does not handle itself.
			@Override protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException
			{
				// Uses whichever settings were built last, not necessarily the object being
				// constructed.
				InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(imageUri));
				if (stream == null)
				{
					// A null stream becomes an IOException, so the image loader reports a failed
					// load instead of reading null.
					throw new IOException("Cannot open " + imageUri);
				}

				return stream;
			}
		});

		// ImageLoader is a process-wide singleton and is initialised only once. A second
		// UiSettings therefore keeps the first configuration, and its own configuration builder is
		// ignored.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
		{
			imageLoader.init(configuration.build());
		}
	}

	public App getApp()
	{
		return app;
	}

	public void setApp(App app)
	{
		this.app = app;
	}

	public Map<String, Resolver> getUriResolvers()
	{
		// Returns the live map, not a copy.
		return uriResolvers;
	}

	/**
	 * Content "class" names to their resolvers; mutable so the app can add its own rows.
	 */
	public Map<String, ViewResolver> getViewResolvers()
	{
		return viewResolvers;
	}

	public FileFactory getFileFactory()
	{
		return fileFactory;
	}

	public ViewBuilder getViewBuilder()
	{
		return viewBuilder;
	}

	public IntentFactory getIntentFactory()
	{
		return intentFactory;
	}

	public TextProcessor getTextProcessor()
	{
		return textProcessor;
	}

	public LinkHandler getLinkHandler()
	{
		return linkHandler;
	}

	/**
	 * The Builder's own list, in registration order.
	 */
	public List<EventHook> getEventHooks()
	{
		return eventHooks;
	}

	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}

	public void setDefaultLanguageUri(String defaultLanguageUri)
	{
		this.defaultLanguageUri = defaultLanguageUri;
	}

	public static class Builder
	{
		private final Context context;
		private final Map<String, Resolver> uriResolvers = new HashMap<>();
		private final List<IntentProvider> intentProviders = new ArrayList<>();
		private final Map<Type, Object> types = new LinkedHashMap<>();
		private final List<EventHook> eventHooks = new ArrayList<>();
		private LinkHandler linkHandler = new LinkHandler();
		private TextProcessor textProcessor = new TextProcessor();
		/**
		 * LARGE unless contentSize is called.
		 */
		private ContentSize contentSize = ContentSize.LARGE;
		/**
		 * Null means the constructor creates a default configuration from the context.
		 */
		private ImageLoaderConfiguration.Builder imageLoaderConfiguration;
		private String youtubeApiKey;
		private String defaultLanguageUri;

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * Resolver for the URIs of one scheme, such as "cache" or "app".
		 */
		public Builder registerUriResolver(String scheme, Resolver resolver)
		{
			uriResolvers.put(scheme, resolver);
			return this;
		}

		public Builder linkHandler(LinkHandler linkHandler)
		{
			this.linkHandler = linkHandler;
			return this;
		}

		/**
		 * Providers asked in this order for the screen of a page; the first non-null answer wins.
		 */
		public Builder setIntentProvider(IntentProvider... providers)
		{
			// Each call replaces the earlier providers; calling it with no arguments leaves the
			// list empty, which selects the default provider.
			intentProviders.clear();
			intentProviders.addAll(Arrays.asList(providers));
			return this;
		}

		public Builder textProcessor(TextProcessor textProcessor)
		{
			this.textProcessor = textProcessor;
			return this;
		}

		public Builder contentSize(ContentSize contentSize)
		{
			this.contentSize = contentSize;
			return this;
		}

		/**
		 * Gson adapter (serialiser, deserialiser or type adapter) used by the view builder for the type.
		 */
		public Builder registerType(Type type, Object adapter)
		{
			// Registering the same type again replaces its adapter but keeps its place in the
			// order.
			types.put(type, adapter);
			return this;
		}

		public Builder imageLoaderConfiguration(ImageLoaderConfiguration.Builder configuration)
		{
			this.imageLoaderConfiguration = configuration;
			return this;
		}

		public Builder registerEventHook(EventHook hook)
		{
			// Duplicates are allowed; hooks stay in the order they were added.
			eventHooks.add(hook);
			return this;
		}

		public Builder youtubeApiKey(String youtubeApiKey)
		{
			this.youtubeApiKey = youtubeApiKey;
			return this;
		}

		public Builder setDefaultLanguageUri(String defaultLanguageUri)
		{
			this.defaultLanguageUri = defaultLanguageUri;
			return this;
		}

		public UiSettings build()
		{
			// Every call constructs a new settings object from the Builder's current state.
			instance = new UiSettings(this);
			return instance;
		}
	}
}
