package com.garmerex.storm.ui.model.property;

/**
 * A link to a page of the bundle (cache://pages/...).
 */
public class InternalLinkProperty extends DestinationLinkProperty
{
}
