/*
 * Reads polymorphic content from json. deserialize picks the concrete class from the object's
 * "class" member through getClassForView, which subclasses supply, often by way of find. It then
 * hands the object back to Gson as that class. Input it cannot place gives null rather than an
 * exception.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Gson adapter that builds a content object as the class its "class" name maps to; a name that maps
 * to no class gives null, which the page adapters skip.
 */
public abstract class TypeHelper implements JsonDeserializer<Object>
{
	/**
	 * The class for the content's "class" name, or null
	 */
	public abstract Class getClassForView(String id);

	@Override public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
	{
		// Arrays, primitives and json null are not objects, so they come back as null.
		if (!json.isJsonObject())
		{
			return null;
		}

		JsonElement name = json.getAsJsonObject().get("class");
		// Without a "class" member the type Gson asked for is used, which needs type to be a plain
		// class for this cast.
		Class cls = name == null ? (Class)type : getClassForView(name.getAsString());
		// An abstract class cannot be instantiated, so it is treated like an unknown name.
		if (cls == null || Modifier.isAbstract(cls.getModifiers()))
		{
			return null;
		}

		// The registered type itself is read field by field, without coming back to this adapter
		return cls == type ? new Gson().fromJson(json, cls) : context.deserialize(json, cls);
	}

	/**
	 * The class named id in the first of the packages that has it, if it is a base
	 */
	protected Class find(String id, Class base, String... packages)
	{
		// Packages are tried in the given order and the first matching class wins. A class that
		// loads but is not a subtype of base is passed over and the search goes on: with packages
		// p and q it tries p.id, then q.id, then gives null.
		for (String pkg : packages)
		{
			try
			{
				Class cls = Class.forName(pkg + "." + id);
				if (base.isAssignableFrom(cls))
				{
					return cls;
				}
			}
			catch (ClassNotFoundException e)
			{
			}
		}

		return null;
	}
}
