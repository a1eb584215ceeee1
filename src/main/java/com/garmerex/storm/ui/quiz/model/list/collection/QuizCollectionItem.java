/*
 * Lombok generates the getters and toString. The holder resolves badgeId through BadgeManager to
 * get what the tile shows, and quiz is the link that a tap opens.
 */
package com.garmerex.storm.ui.quiz.model.list.collection;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.property.LinkProperty;

import lombok.Getter;
import lombok.ToString;

/**
 * A tile for a quiz: the link that opens it and the id of the badge it earns. The holders show
 * the badge's icon and title.
 */
@Getter
@ToString
public class QuizCollectionItem extends ListItem {

    // Model Fields
    protected LinkProperty quiz;
    protected String badgeId;
}
