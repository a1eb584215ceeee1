package com.garmerex.storm.ui.model.property;

/**
 * A link that opens in the browser.
 */
public class ExternalLinkProperty extends DestinationLinkProperty
{
}
