/*
 * Base of the viewbuilder pages, adding a children array to the ui page model. Gson resolves each
 * child through the BaseView adapter that ViewParser registers.
 */
package com.garmerex.storm.viewbuilder.model.page;

import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;

import lombok.Getter;

/**
 * A page of the viewbuilder screens: its children are views that draw themselves.
 */
@Getter
public abstract class Page extends com.garmerex.storm.ui.model.page.Page
{
	protected BaseView[] children;
}
