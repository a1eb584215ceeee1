/*
 * Row model holding one image as a list of ImageProperty sources, the shape ImageHelper reads.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A row that is one image.
 */
@Getter @Setter
public class ImageListItem extends ListItem
{
	protected ArrayList<ImageProperty> image;
}
