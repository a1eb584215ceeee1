/*
 * Turns json into content objects with a Gson set up on each call from the module's adapter list,
 * plus the adapter that resolves page children.
 */
package com.garmerex.storm.viewbuilder.lib.parser;

import com.garmerex.storm.viewbuilder.ModuleSettings;
import com.garmerex.storm.viewbuilder.lib.helper.ListItemHelper;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.model.JsonTypeAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * Builds content objects from json with the module's adapters (ModuleSettings.MODULE_VIEW_ADAPTERS).
 */
public class ViewParser
{
	/**
	 * Builds the json as the type; null json gives null
	 */
	public static <T> T buildGson(JsonElement json, Class<T> type)
	{
		// A new builder on each call, so the adapter list is read afresh every time.
		GsonBuilder builder = new GsonBuilder();
		for (JsonTypeAdapter adapter : ModuleSettings.MODULE_VIEW_ADAPTERS)
		{
			builder.registerTypeAdapter(adapter.getType(), adapter.getAdapter());
		}

		// A page's children are rows or grids, each named by its "class"
		builder.registerTypeAdapter(BaseView.class, new ListItemHelper());
		return builder.create().fromJson(json, type);
	}
}
