/*
 * Adds a description text to the title inherited from TextListItem.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * A row with a title and a description.
 */
@Getter @Setter
public class DescriptionListItem extends TextListItem
{
	protected TextProperty description;
}
