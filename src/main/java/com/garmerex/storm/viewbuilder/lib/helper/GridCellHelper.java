/*
 * Same lookup as the other type helpers, searching only the scell package for GridCell types.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.viewbuilder.lib.view.scell.GridCell;

/**
 * Maps a grid cell's "class" to the cell view of that name.
 */
public class GridCellHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return find(id, GridCell.class, "com.garmerex.storm.viewbuilder.lib.view.scell");
	}
}
