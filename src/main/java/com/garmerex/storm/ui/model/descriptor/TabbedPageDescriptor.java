/*
 * Page descriptor that also holds its tab's title and icon. Its Lombok getter for tabBarItem
 * overrides the base method that returns null.
 */
package com.garmerex.storm.ui.model.descriptor;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A page of a tabbed collection, with its tab's title and icon.
 */
@Getter @Setter
public class TabbedPageDescriptor extends PageDescriptor
{
	protected TabBarItem tabBarItem;

	@Getter @Setter
	public static class TabBarItem implements Serializable
	{
		protected TextProperty title;
		protected ArrayList<ImageProperty> image;
	}
}
