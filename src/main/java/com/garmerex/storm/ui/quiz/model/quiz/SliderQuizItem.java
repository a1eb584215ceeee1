/*
 * Model of a slider question. value stays null until it is set, so getValue falls back to
 * initialValue, and an untouched slider counts as correct only when initialValue equals answer.
 */
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A question answered by picking a number between minValue and maxValue with a slider under an
 * image; correct when the picked value is the answer.
 */
@Getter
public class SliderQuizItem extends QuizItem
{
	protected ArrayList<ImageProperty> image;
	protected int minValue;
	protected int maxValue = 10;
	protected int initialValue;
	protected int answer;

	/** The picked value, initialValue until the slider moves */
	@Setter protected transient Integer value;

	public int getValue()
	{
		// The null case is handled first, so the unboxing of value never meets null.
		return value == null ? initialValue : value;
	}

	@Override public boolean isAnswerCorrect()
	{
		return getValue() == answer;
	}
}
