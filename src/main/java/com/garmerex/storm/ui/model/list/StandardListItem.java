/*
 * Adds an image list and a single link to the title and description row; logo and video rows build
 * on it.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A row with a title, a description, an image and a link.
 */
@Getter @Setter
public class StandardListItem extends DescriptionListItem
{
	protected ArrayList<ImageProperty> image;
	protected LinkProperty link;
}
