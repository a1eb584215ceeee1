/*
 * Row model for another app's tile: an identifier string, an icon image list, an overlay text and
 * a link. Lombok generates only getters and toString, so nothing in this class sets the fields.
 */
package com.garmerex.storm.ui.model.list.collection;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.ToString;

/**
 * A tile for another app: its identifier (a key of cache://data/identifiers.json), icon, overlay
 * label and link. Lombok generates the getters; the app's AppCollectionItemViewHolder shows it.
 */
@Getter
@ToString
public class AppCollectionItem extends ListItem {

    // Model Fields
    protected String identifier;
    protected ArrayList<ImageProperty> icon;
    protected TextProperty overlay;
    protected LinkProperty link;
}
