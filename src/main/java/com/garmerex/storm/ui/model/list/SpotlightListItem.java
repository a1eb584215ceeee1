/*
 * Row model holding several spotlights. Each Spotlight is itself a Model with its own image list,
 * text and link, so every image can open a different page.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of spotlight images, each opening its own link.
 */
@Getter @Setter
public class SpotlightListItem extends ListItem
{
	protected ArrayList<Spotlight> spotlights;

	@Getter @Setter
	public static class Spotlight extends Model
	{
		protected ArrayList<ImageProperty> image;
		protected TextProperty text;
		protected LinkProperty link;
	}
}
