/*
 * Base of all question models, with Lombok getters. Each subclass keeps the user's answer in its
 * own transient fields and decides in isAnswerCorrect whether it is correct.
 */
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;

/**
 * A question of a quiz page: its title, hint and the text shown when it was answered wrongly.
 * The answer the user gives is kept in the model, which says whether it is correct.
 */
@Getter
public abstract class QuizItem extends ListItem
{
	protected TextProperty title;
	protected TextProperty hint;
	protected TextProperty failure;

	public abstract boolean isAnswerCorrect();
}
