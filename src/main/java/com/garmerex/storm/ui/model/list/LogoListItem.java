package com.garmerex.storm.ui.model.list;

/**
 * A row showing a logo with its title and link.
 */
public class LogoListItem extends StandardListItem
{
}
