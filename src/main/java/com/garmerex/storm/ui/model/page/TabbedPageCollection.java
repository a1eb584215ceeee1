/*
 * Collection page that lists its tabs as TabbedPageDescriptor entries; getPages returns the live
 * list, not a copy.
 */
package com.garmerex.storm.ui.model.page;

import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The root collection whose pages are shown as tabs.
 */
public class TabbedPageCollection extends PageCollection
{
	protected ArrayList<TabbedPageDescriptor> pages = new ArrayList<>();

	public List<TabbedPageDescriptor> getPages()
	{
		return pages;
	}
}
