/*
 * Resolves quiz question type names to QuizItem subclasses in the quiz model package.
 */
package com.garmerex.storm.viewbuilder.lib.helper;

import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;

/**
 * Maps a quiz question's "class" to the question model of that name.
 */
public class QuizHelper extends TypeHelper
{
	@Override public Class getClassForView(String id)
	{
		return find(id, QuizItem.class, "com.garmerex.storm.ui.quiz.model.quiz");
	}
}
