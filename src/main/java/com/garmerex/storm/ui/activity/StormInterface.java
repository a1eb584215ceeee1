/*
 * Contract for activities that show a content page: loadPage takes the page URI as a string,
 * onLoadFail handles a page that failed to load, and getLayoutResource names the layout to use.
 */
package com.garmerex.storm.ui.activity;

/**
 * An activity that loads a page of the content into its layout.
 */
public interface StormInterface
{
	void loadPage(String uri);

	void onLoadFail();

	int getLayoutResource();
}
