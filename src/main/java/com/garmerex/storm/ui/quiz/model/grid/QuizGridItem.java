/*
 * Lombok generates the getters and toString. QuizGridItemViewHolder resolves badgeId through
 * BadgeManager, so an id missing from the loaded badges leaves the tile without a badge icon.
 */
package com.garmerex.storm.ui.quiz.model.grid;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;
import lombok.ToString;

/**
 * A grid tile for a quiz: its title, the link that opens it and the id of the badge it earns,
 * whose icon QuizGridItemViewHolder shows.
 */
@Getter
@ToString
public class QuizGridItem extends ListItem {

    // Model Fields
    protected TextProperty title;
    protected LinkProperty link;
    protected String badgeId;
}
