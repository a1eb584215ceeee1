/*
 * A page whose content is one grid view, read from json beside the inherited children and exposed
 * through a generated getter.
 */
package com.garmerex.storm.viewbuilder.model.page;

import com.garmerex.storm.viewbuilder.lib.view.sview.GridView;

import lombok.Getter;

/**
 * A page shown as a grid: grid holds the column count and the cells.
 */
@Getter
public class GridPage extends Page
{
	protected GridView grid;
}
