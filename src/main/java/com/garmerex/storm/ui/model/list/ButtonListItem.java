/*
 * Row model that adds a button and a list of embedded links to the title and description it
 * inherits.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A row with a title, a description and a button; content without a button gives embedded links.
 */
@Getter @Setter
public class ButtonListItem extends DescriptionListItem
{
	protected ButtonProperty button;
	protected ArrayList<LinkProperty> embeddedLinks;
}
