/*
 * Simplest row model, a title text; the description rows build on it.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * A row with a title.
 */
@Getter @Setter
public class TextListItem extends ListItem
{
	protected TextProperty title;
}
