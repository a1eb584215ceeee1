/*
 * Resolves collection cell type names to classes through the shared TypeHelper lookup, limited to
 * CollectionCell types in the scell package.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.viewbuilder.lib.view.scell.CollectionCell;

/**
 * Maps a collection cell's "class" to the cell view of that name.
 */
public class CollectionCellHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return find(id, CollectionCell.class, "com.garmerex.storm.viewbuilder.lib.view.scell");
	}
}
