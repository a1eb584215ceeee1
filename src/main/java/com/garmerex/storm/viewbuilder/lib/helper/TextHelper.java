/*
 * Always returns TextProperty, whatever type name is given, so every text maps to one model.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.ui.model.property.TextProperty;

/**
 * Builds a text property; its content is turned into what shows when it is displayed.
 */
public class TextHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return TextProperty.class;
	}
}
