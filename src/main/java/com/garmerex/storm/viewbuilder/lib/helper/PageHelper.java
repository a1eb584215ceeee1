/*
 * Chooses the page model by exact name: only GridPage yields GridPage, and anything else, null
 * included, yields ListPage.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.viewbuilder.model.page.GridPage;
import com.garmerex.storm.viewbuilder.model.page.ListPage;

/**
 * Maps a page's "class" to the page model: GridPage, or else a list page.
 */
public class PageHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return "GridPage".equals(id) ? GridPage.class : ListPage.class;
	}
}
