/*
 * The Builder gathers scheme resolvers and a language URI. build creates the LanguageBuilder over
 * a FileFactory of those resolvers, publishes the settings as the static instance, and only then
 * loads the URI, so getInstance already works while the load runs. Each settings object owns its
 * LanguageManager, so later reloads go through that same manager.
 */
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.language.data.Language;
import com.garmerex.storm.language.lib.builder.LanguageBuilder;
import com.garmerex.storm.language.lib.manager.LanguageManager;
import com.garmerex.storm.util.lib.manager.FileFactory;
import com.garmerex.storm.util.lib.resolver.Resolver;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The language the app's texts are shown in, and the pieces that read language files. Built once by the
 * application; getInstance() returns the last one built.
 */
@Getter
public class LanguageSettings
{
	private static LanguageSettings instance;

	private Uri languageUri;
	@Setter private Language defaultLanguage;
	private final Map<String, Resolver> uriResolvers = new HashMap<>();
	private LanguageBuilder languageBuilder;
	private final LanguageManager languageManager = new LanguageManager();

	private LanguageSettings()
	{
	}

	public static LanguageSettings getInstance()
	{
		return instance;
	}

	/**
	 * Reads the current language again from its source (after a content update), or the configured
	 * language URI when none is loaded.
	 */
	public void reloadLanguage(Context context)
	{
		// Worked cases: a defaultLanguage with a source URI uses that URI. A null defaultLanguage,
		// or one without a source, falls back to languageUri. When both are null, nothing is
		// loaded.
		Uri uri = defaultLanguage != null && defaultLanguage.getSourceUri() != null ? Uri.parse(defaultLanguage.getSourceUri()) : languageUri;
		if (uri != null)
		{
			languageManager.loadLanguage(context, uri);
		}
	}

	public static class Builder
	{
		private final Context context;
		private final LanguageSettings settings = new LanguageSettings();

		public Builder(Context context)
		{
			// Keeps the application context when there is one, since it is used again at build.
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder registerUriResolver(String scheme, Resolver resolver)
		{
			// A second resolver for the same scheme replaces the first.
			settings.uriResolvers.put(scheme, resolver);
			return this;
		}

		public Builder languageUri(Uri languageUri)
		{
			settings.languageUri = languageUri;
			return this;
		}

		/**
		 * Makes these the settings that getInstance() returns and loads the language URI as the default
		 * language.
		 */
		public LanguageSettings build()
		{
			// Created at build, so every resolver registered before build is already in the map.
			settings.languageBuilder = new LanguageBuilder(new FileFactory(context, settings.uriResolvers));
			// Published before the load below, so code reached during loading can find these
			// settings.
			instance = settings;

			if (settings.languageUri != null)
			{
				settings.languageManager.loadLanguage(context, settings.languageUri);
			}

			return settings;
		}
	}
}
