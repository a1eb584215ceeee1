/*
 * Model of a quiz page, with getters generated by Lombok; each question in children is a QuizItem
 * subclass that judges its own answer.
 */
package com.garmerex.storm.ui.quiz.model;

import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;

import java.util.ArrayList;

import lombok.Getter;

/**
 * A quiz: its questions (children), the badge it earns, and the messages and related links shown
 * when it is won or lost.
 */
@Getter
public class QuizPage extends Page
{
	/**
	 * Starts as an empty list, so it is non-null unless something assigns null to it.
	 */
	protected ArrayList<QuizItem> children = new ArrayList<>();
	protected String badgeId;
	protected TextProperty winMessage;
	protected TextProperty loseMessage;
	protected ArrayList<LinkProperty> winRelatedLinks;
	protected ArrayList<LinkProperty> loseRelatedLinks;
}
