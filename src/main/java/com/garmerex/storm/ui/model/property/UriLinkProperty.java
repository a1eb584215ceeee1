package com.garmerex.storm.ui.model.property;

/**
 * A link to a URI that another app handles (tel:, mailto:, ...).
 */
public class UriLinkProperty extends DestinationLinkProperty
{
}
