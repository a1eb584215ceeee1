/*
 * Serializable pointer to a page, whose src, type and name get Lombok getters and setters.
 * loadPage maps src to a file through URIHelper and reads it with the BundleManager. It parses the
 * file with ViewParser into the viewbuilder's Page, not this package's model Page.
 */
package com.garmerex.storm.ui.model.descriptor;

import android.content.Context;

import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.storm.viewbuilder.lib.parser.ViewParser;
import com.garmerex.storm.viewbuilder.model.page.Page;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Names a page: its URI, its content type (the "class" of its root) and an optional name.
 */
@Getter @Setter
public class PageDescriptor implements Serializable
{
	protected String src;
	protected String type;
	protected String name;

	/**
	 * The tab of a page in a tabbed collection; null for other pages
	 */
	public TabbedPageDescriptor.TabBarItem getTabBarItem()
	{
		// TabbedPageDescriptor overrides this with the Lombok getter of its tabBarItem field.
		return null;
	}

	/**
	 * Reads the page as the viewbuilder screens show it (children that draw themselves)
	 */
	public Page loadPage(Context context)
	{
		return ViewParser.buildGson(BundleManager.getInstance().readFileAsJson(context, URIHelper.getUriForAutoFile(context, src)), Page.class);
	}
}
