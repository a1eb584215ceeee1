/*
 * Adds a list of video links to the standard row, alongside the link it inherits.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.property.LinkProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A row that opens a video: the first of its videos, else its link.
 */
@Getter @Setter
public class VideoListItem extends StandardListItem
{
	protected ArrayList<LinkProperty> videos;
}
