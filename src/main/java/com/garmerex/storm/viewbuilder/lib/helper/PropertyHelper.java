/*
 * Resolves property type names to Model subclasses in the property package or the style property
 * package.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.ui.model.Model;

/**
 * Maps an image, link or style property's "class" to the property of that name.
 */
public class PropertyHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return find(id, Model.class, "com.garmerex.storm.ui.model.property", "com.garmerex.storm.viewbuilder.model.property.style");
	}
}
