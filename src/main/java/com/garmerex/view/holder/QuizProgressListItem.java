package com.garmerex.view.holder;

import com.garmerex.storm.ui.model.list.ListItem;

/**
 * Content row ("QuizProgressListItemView") showing how many of the quizzes' badges are earned.
 * The badges come from BadgeManager, so the row has no fields of its own.
 */
public class QuizProgressListItem extends ListItem {
}
