package com.garmerex.storm.viewbuilder.lib.view.sview;

/**
 * Base of the rows that expand and collapse when tapped; the list scrolls to show such a last row.
 */
public abstract class ToggleableListItemView extends ListItem
{
}
