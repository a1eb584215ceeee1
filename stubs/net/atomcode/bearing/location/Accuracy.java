/*
 * Stands in for net.atomcode bearing's Accuracy (library not served by any registry).
 */
package net.atomcode.bearing.location;

/**
 * Which provider a location task asks first: HIGH the GPS, LOW the network.
 */
public enum Accuracy
{
	HIGH,
	LOW
}
