package com.garmerex.storm.viewbuilder.model.property.style;

import com.garmerex.storm.ui.model.Model;

/**
 * The style of a text of the content, read by the parser like the other properties.
 */
public class TextStyleProperty extends Model
{
}
