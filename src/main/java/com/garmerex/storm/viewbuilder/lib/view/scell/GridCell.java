/*
 * Abstract BaseView subtype that the grid cell models extend, adding no members.
 */
package com.garmerex.storm.viewbuilder.lib.view.scell;

import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;

import lombok.ToString;

@ToString
public abstract class GridCell extends BaseView {
}
