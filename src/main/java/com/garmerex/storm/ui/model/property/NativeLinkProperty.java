package com.garmerex.storm.ui.model.property;

/**
 * A link to one of the app's own screens (app://native/...).
 */
public class NativeLinkProperty extends DestinationLinkProperty
{
}
