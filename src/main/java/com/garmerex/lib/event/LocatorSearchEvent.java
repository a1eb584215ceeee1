package com.garmerex.lib.event;

/**
 * Wrapper for search event for hospital locator
 */
public class LocatorSearchEvent
{
    /**
     * Search text from the search intent. May be null.
     */
    public String query;
}
