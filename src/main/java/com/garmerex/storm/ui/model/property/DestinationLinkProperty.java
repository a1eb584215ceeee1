/*
 * Link with a destination string; it starts empty, which LinkHandler treats as nothing to open.
 */
package com.garmerex.storm.ui.model.property;

import lombok.Getter;
import lombok.Setter;

/**
 * A link to a destination URI.
 */
@Getter @Setter
public class DestinationLinkProperty extends LinkProperty
{
	protected String destination = "";
}
