package com.garmerex.storm.ui.model.list;

/**
 * A header image at the top of a page.
 */
public class HeaderListItem extends ImageListItem
{
}
