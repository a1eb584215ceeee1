package com.garmerex.storm.viewbuilder;

import com.garmerex.storm.language.lib.manager.LanguageManager;
import com.garmerex.storm.viewbuilder.lib.helper.CollectionCellHelper;
import com.garmerex.storm.viewbuilder.lib.helper.GridCellHelper;
import com.garmerex.storm.viewbuilder.lib.helper.ListItemHelper;
import com.garmerex.storm.viewbuilder.lib.helper.PageHelper;
import com.garmerex.storm.viewbuilder.lib.helper.PropertyHelper;
import com.garmerex.storm.viewbuilder.lib.helper.QuizHelper;
import com.garmerex.storm.viewbuilder.lib.helper.TextHelper;
import com.garmerex.storm.viewbuilder.lib.processor.ViewProcessor;
import com.garmerex.storm.viewbuilder.lib.view.scell.CollectionCell;
import com.garmerex.storm.viewbuilder.lib.view.scell.GridCell;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;
import com.garmerex.storm.viewbuilder.lib.view.sview.ListItem;
import com.garmerex.storm.viewbuilder.model.JsonTypeAdapter;
import com.garmerex.storm.viewbuilder.model.page.Page;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.viewbuilder.model.property.style.TextStyleProperty;

/**
 * Module Manifest, holds classes that map json objects to view objects and so on
 */
public class ModuleSettings {

	/** Whether localisation is enabled */
	public static boolean MODULE_LANGUAGE_ENABLED = false;
	/** Localisation management */
	public static LanguageManager MODULE_LANGUAGE_MANAGER;

	/** View processor used by the module */
	public static ViewProcessor MODULE_VIEW_PROCESSOR;

	/** ViewBuilder version */
	public static final String VERSION = "v2.0";

    /**
     * {@link com.google.gson.Gson} {@link com.google.gson.TypeAdapter}s to use to convert json into view components
     */
	public static JsonTypeAdapter[] MODULE_VIEW_ADAPTERS = new JsonTypeAdapter[] {
        new JsonTypeAdapter(Page.class, new PageHelper()),
        new JsonTypeAdapter(QuizItem.class, new QuizHelper()),
        // list item
        new JsonTypeAdapter(ListItem.class, new ListItemHelper()),
        // grid cell
        new JsonTypeAdapter(GridCell.class, new GridCellHelper()),
        // Collection cell
        new JsonTypeAdapter(CollectionCell.class, new CollectionCellHelper()),
        // Properties
        new JsonTypeAdapter(ImageProperty.class, new PropertyHelper()),
        new JsonTypeAdapter(LinkProperty.class, new PropertyHelper()),
        new JsonTypeAdapter(TextProperty.class, new TextHelper()),
        new JsonTypeAdapter(TextStyleProperty.class, new PropertyHelper()),
	};

}
