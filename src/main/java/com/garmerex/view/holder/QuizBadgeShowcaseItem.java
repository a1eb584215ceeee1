package com.garmerex.view.holder;

import com.garmerex.storm.ui.model.list.ListItem;

/**
 * Content row ("QuizBadgeShowcase") showing every badge of the quizzes, earned ones highlighted.
 * The badges come from BadgeManager, so the row has no fields of its own.
 */
public class QuizBadgeShowcaseItem extends ListItem {
}
