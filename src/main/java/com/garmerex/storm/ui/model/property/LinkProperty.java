package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

import lombok.Getter;
import lombok.Setter;

/**
 * A link of the content; its class says how the link handler opens it.
 */
@Getter @Setter
public class LinkProperty extends Model
{
	protected TextProperty title;
}
