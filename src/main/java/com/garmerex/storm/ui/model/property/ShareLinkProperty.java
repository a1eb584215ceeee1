/*
 * Share link whose body text LinkHandler processes and sends as EXTRA_TEXT.
 */
package com.garmerex.storm.ui.model.property;

import lombok.Getter;
import lombok.Setter;

/**
 * A link that shares its body text.
 */
@Getter @Setter
public class ShareLinkProperty extends DestinationLinkProperty
{
	protected TextProperty body;
}
