/*
 * Model of the app description: the root page, the default pack and a page map. findPageDescriptor
 * searches the map linearly.
 */
package com.garmerex.storm.ui.model;

import android.net.Uri;

import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * cache://app.json: the root page (vector), the default language pack and the map of pages.
 */
@Getter @Setter
public class App extends Model
{
	protected String vector;
	protected String pack;
	protected ArrayList<PageDescriptor> map = new ArrayList<>();

	/**
	 * Returns the map's descriptor whose src is the URI, or null.
	 */
	public PageDescriptor findPageDescriptor(Uri uri)
	{
		if (uri == null || map == null)
		{
			return null;
		}

		for (PageDescriptor descriptor : map)
		{
			// Exact string match of the whole URI, so the same page with an added query string is
			// not found.
			if (uri.toString().equals(descriptor.getSrc()))
			{
				return descriptor;
			}
		}

		return null;
	}
}
