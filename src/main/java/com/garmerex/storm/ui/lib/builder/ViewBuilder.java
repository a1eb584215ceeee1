/*
 * Parses bundle JSON into models with a Gson that sends every Model and PageDescriptor type
 * through ClassNameAdapterFactory. That factory reads each object as a tree, takes its "class"
 * name and asks resolveClass for a concrete class that fits the declared type. It then parses the
 * tree with Gson's own adapter for that class and stores the name on the model. buildApp,
 * buildPage and buildTabbedPage open their URI through the file factory and parse it as their
 * type.
 */
package com.garmerex.storm.ui.lib.builder;

import android.net.Uri;

import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;
import com.garmerex.storm.ui.model.descriptor.VideoPageDescriptor;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.InternalLinkProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.NativeLinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.storm.util.lib.manager.FileFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds models from the bundle's JSON. A content object's "class" picks its Java class: the view
 * resolver of that name, else the property or descriptor class of that simple name, else the
 * declared type; the name is kept in Model.className. Every method returns null on failure.
 */
public class ViewBuilder
{
	/**
	 * Maps simple class names to property and descriptor classes, and is consulted when no view
	 * resolver claims a name; the static block fills it once.
	 */
	private static final Map<String, Class> PROPERTIES = new HashMap<>();

	static
	{
		for (Class type : new Class[]{TextProperty.class, ImageProperty.class, LinkProperty.class, DestinationLinkProperty.class,
			InternalLinkProperty.class, ExternalLinkProperty.class, UriLinkProperty.class, ShareLinkProperty.class,
			NativeLinkProperty.class, ButtonProperty.class, PageDescriptor.class, TabbedPageDescriptor.class, VideoPageDescriptor.class})
		{
			PROPERTIES.put(type.getSimpleName(), type);
		}
	}

	private final FileFactory fileFactory;
	private final Map<String, ViewResolver> viewResolvers;
	private final Gson gson;

	/**
	 * types maps a Type to any adapter object that GsonBuilder.registerTypeAdapter accepts, such
	 * as a serializer, deserializer, instance creator or type adapter.
	 */
	public ViewBuilder(FileFactory fileFactory, Map<String, ViewResolver> viewResolvers, Map<Type, Object> types)
	{
		this.fileFactory = fileFactory;
		// The map is kept by reference and read on every parse, so resolvers added to it later
		// apply to later parses.
		this.viewResolvers = viewResolvers;

		GsonBuilder builder = new GsonBuilder();
		for (Map.Entry<Type, Object> type : types.entrySet())
		{
			builder.registerTypeAdapter(type.getKey(), type.getValue());
		}
		gson = builder.registerTypeAdapterFactory(new ClassNameAdapterFactory()).create();
	}

	public App buildApp(Uri uri)
	{
		return build(uri, App.class);
	}

	public Page buildPage(Uri uri)
	{
		return build(uri, Page.class);
	}

	public TabbedPageCollection buildTabbedPage(Uri uri)
	{
		return build(uri, TabbedPageCollection.class);
	}

	public <T> T build(InputStream stream, Type type)
	{
		// Closing the reader also closes the stream, which is read as UTF-8; any exception, from
		// I/O or malformed JSON, is printed and becomes null.
		try (Reader reader = new InputStreamReader(stream, "UTF-8"))
		{
			return gson.fromJson(reader, type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private <T> T build(Uri uri, Type type)
	{
		InputStream stream = fileFactory.loadFromUri(uri);
		// A URI the file factory cannot open gives null without attempting a parse.
		return stream == null ? null : this.<T>build(stream, type);
	}

	/**
	 * The class for a content "class" name that fits the declared type, or null when only an
	 * abstract type fits (such objects, e.g. rows nothing renders, are read as null).
	 */
	private Class resolveClass(String name, Class declared)
	{
		Class type = null;

		if (name != null)
		{
			ViewResolver resolver = viewResolvers.get(name);
			// A resolver's model class wins over a property with the same name; a resolver without
			// a model class falls through to PROPERTIES.
			type = resolver != null && resolver.resolveModel() != null ? resolver.resolveModel() : PROPERTIES.get(name);
		}

		// A class outside the declared type's hierarchy is ignored, so an unknown name or a
		// mismatched one is parsed as the declared type.
		if (type == null || !declared.isAssignableFrom(type))
		{
			type = declared;
		}

		// Objects whose only fitting class is abstract or an interface are read as null, and the
		// surrounding parse goes on.
		return type.isInterface() || Modifier.isAbstract(type.getModifiers()) ? null : type;
	}

	/**
	 * Reads models and descriptors by their "class".
	 */
	private class ClassNameAdapterFactory implements TypeAdapterFactory
	{
		/**
		 * Caches one delegate adapter per type, so getDelegateAdapter runs once per type.
		 */
		private final Map<TypeToken, TypeAdapter> delegates = new ConcurrentHashMap<>();

		@Override public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> token)
		{
			final Class declared = token.getRawType();
			// For any other type this returns null, which lets Gson fall back to its usual
			// adapter.
			if (!Model.class.isAssignableFrom(declared) && !PageDescriptor.class.isAssignableFrom(declared))
			{
				return null;
			}

			// Each object is read whole as a JsonElement first, because its "class" field can
			// appear anywhere in the object and must be known before the class is chosen.
			final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>()
			{
				@Override public void write(JsonWriter out, T value) throws IOException
				{
					if (value == null)
					{
						out.nullValue();
						return;
					}

					// Writing uses the value's runtime class, so the fields of subclasses are
					// written as well.
					delegate(gson, TypeToken.get(value.getClass())).write(out, value);
				}

				@Override public T read(JsonReader in) throws IOException
				{
					JsonElement json = elements.read(in);
					if (json == null || json.isJsonNull())
					{
						return null;
					}

					// Objects without a "class" field, and JSON values that are not objects, are
					// resolved from the declared type alone.
					String name = json.isJsonObject() && json.getAsJsonObject().has("class") ? json.getAsJsonObject().get("class").getAsString() : null;
					Class type = resolveClass(name, declared);
					if (type == null)
					{
						return null;
					}

					// Reusing the original token when the class did not change keeps its generic
					// type information. The delegate is the adapter Gson picks for the type after
					// this factory, so the parse does not loop back here, although nested model
					// fields pass through this factory again.
					T value = (T)delegate(gson, type == declared ? token : TypeToken.get(type)).fromJsonTree(json);
					if (value instanceof Model && name != null)
					{
						((Model)value).setClassName(name);
					}

					return value;
				}
			};
		}

		private TypeAdapter delegate(Gson gson, TypeToken token)
		{
			TypeAdapter adapter = delegates.get(token);
			if (adapter == null)
			{
				// getDelegateAdapter returns the next adapter after this factory for the token,
				// which is a caller-registered adapter or Gson's reflective one.
				adapter = gson.getDelegateAdapter(this, token);
				delegates.put(token, adapter);
			}

			return adapter;
		}
	}
}
