package com.garmerex.storm.ui.model.page;

/**
 * A page made of other pages.
 */
public abstract class PageCollection extends Page
{
}
