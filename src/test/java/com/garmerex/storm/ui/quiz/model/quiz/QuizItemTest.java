/*
 * Checks how each quiz question type decides whether its answer is correct. The questions come
 * from the bundle's quiz pages, built by the app's view builder, plus one question parsed from
 * inline JSON.
 */
package com.garmerex.storm.ui.quiz.model.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.garmerex.AndroidRunner;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.QuizPage;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Answer checking of each question type, on the bundle's quizzes as the app builds them.
 */
@RunWith(AndroidRunner.class)
public class QuizItemTest
{
	@Test public void selectionQuestions()
	{
		// By the assertions, the first question of quiz_bleeding is a text selection whose answer
		// is option 0, with a limit of one pick.
		List<QuizItem> questions = quiz("quiz_bleeding");
		TextQuizItem text = (TextQuizItem)questions.get(0);
		assertFalse(text.isAnswerCorrect());
		text.toggleOption(1);
		assertFalse(text.isAnswerCorrect());
		// Over the limit of one, the earlier pick is dropped
		text.toggleOption(0);
		assertEquals("[0]", text.getSelectHistory().toString());
		assertTrue(text.isAnswerCorrect());
		// Toggling the picked option again deselects it, leaving no answer.
		text.toggleOption(0);
		assertFalse(text.isAnswerCorrect());

		ImageQuizItem image = (ImageQuizItem)questions.get(1);
		assertEquals(2, image.getImages().size());
		image.toggleOption(0);
		// One toggle on option 0 is the correct answer of the image question.
		assertTrue(image.isAnswerCorrect());

		// Several answers: all of them and nothing else must be picked
		TextQuizItem several = UiSettings.getInstance().getViewBuilder().build(new ByteArrayInputStream(
			"{\"class\":\"TextSelectionQuestion\",\"answer\":[0,2],\"limit\":2}".getBytes()), QuizItem.class);
		// One of the two answers is not enough.
		several.toggleOption(0);
		assertFalse(several.isAnswerCorrect());
		several.toggleOption(2);
		assertTrue(several.isAnswerCorrect());
		// With a limit of 2, this third pick drops the oldest, 0, leaving [2, 1]. That lacks 0 and
		// adds 1, so it is wrong.
		several.toggleOption(1);
		assertEquals("[2, 1]", several.getSelectHistory().toString());
		assertFalse(several.isAnswerCorrect());
	}

	@Test public void sliderAndAreaQuestions()
	{
		List<QuizItem> questions = quiz("quiz_cpr");
		SliderQuizItem slider = (SliderQuizItem)questions.get(0);
		assertFalse(slider.isAnswerCorrect());
		// 30 is the value that quiz_cpr's slider accepts; the initial value does not.
		slider.setValue(30);
		assertTrue(slider.isAnswerCorrect());

		AreaQuizItem area = (AreaQuizItem)questions.get(1);
		assertFalse(area.isAnswerCorrect());
		// Coordinates are fractions of the image, and each select replaces the previous one. The
		// point (0.5, 0.6) lies in the answer area; (0.2, 0.5) and (0.5, 0.7) lie outside it.
		area.select(0.5f, 0.6f);
		assertTrue(area.isAnswerCorrect());
		area.select(0.2f, 0.5f);
		assertFalse(area.isAnswerCorrect());
		area.select(0.5f, 0.7f);
		assertFalse(area.isAnswerCorrect());
	}

	private static List<QuizItem> quiz(String id)
	{
		// Builds the page as the app does; its children are the questions in page order.
		return ((QuizPage)UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse("cache://pages/" + id + ".json"))).getChildren();
	}
}
