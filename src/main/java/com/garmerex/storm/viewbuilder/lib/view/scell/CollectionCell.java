/*
 * Abstract BaseView subtype whose generated toString also includes the superclass's toString
 * output.
 */
package com.garmerex.storm.viewbuilder.lib.view.scell;

import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;

import lombok.ToString;

@ToString(callSuper = true)
public abstract class CollectionCell extends BaseView {
}
