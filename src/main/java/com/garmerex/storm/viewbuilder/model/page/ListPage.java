package com.garmerex.storm.viewbuilder.model.page;

/**
 * A page shown as a list of its children.
 */
public class ListPage extends Page
{
}
