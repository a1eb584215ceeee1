/*
 * Button model pairing a title text with the LinkProperty it opens.
 */
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

import lombok.Getter;
import lombok.Setter;

/**
 * A button: its title and the link it opens.
 */
@Getter @Setter
public class ButtonProperty extends Model
{
	protected TextProperty title;
	protected LinkProperty link;
}
