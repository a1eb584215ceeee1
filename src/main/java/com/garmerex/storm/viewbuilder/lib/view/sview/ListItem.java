package com.garmerex.storm.viewbuilder.lib.view.sview;

/**
 * Base of the views that make a row of a list page.
 */
public abstract class ListItem extends BaseView
{
}
