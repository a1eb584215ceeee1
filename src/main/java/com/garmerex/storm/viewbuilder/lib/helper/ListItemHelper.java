/*
 * Resolves a list row type name to a BaseView subclass, searching both the sview and scell view
 * packages.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;

/**
 * Maps a row's "class" to the view of that name.
 */
public class ListItemHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return find(id, BaseView.class, "com.garmerex.storm.viewbuilder.lib.view.sview", "com.garmerex.storm.viewbuilder.lib.view.scell");
	}
}
