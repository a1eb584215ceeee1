/*
 * Maps page descriptors to quiz screens in two ways. The fixed win and lose sources get a fragment
 * intent. Any descriptor whose type resolves, through the view resolvers in UiSettings, to
 * QuizPage or a subclass gets an activity intent. Every other descriptor gets null from both
 * methods.
 */
package com.garmerex.storm.ui.quiz.lib.provider;

import android.content.Context;
import android.content.Intent;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;
import com.garmerex.storm.ui.quiz.fragment.StormQuizLoseFragment;
import com.garmerex.storm.ui.quiz.fragment.StormQuizWinFragment;
import com.garmerex.storm.ui.quiz.model.QuizPage;

/**
 * The quiz screens: StormQuizActivity for quiz pages, the win and lose fragments for
 * storm://pages/quiz_win and storm://pages/quiz_lose; null for any other page.
 */
public class QuizIntentProvider extends IntentProvider
{
	public static final String QUIZ_WIN = "storm://pages/quiz_win";
	public static final String QUIZ_LOSE = "storm://pages/quiz_lose";

	@Override public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor)
	{
		// Calling equals on the constant means a null src simply fails to match.
		if (QUIZ_WIN.equals(descriptor.getSrc()))
		{
			return new FragmentIntent(StormQuizWinFragment.class);
		}
		else if (QUIZ_LOSE.equals(descriptor.getSrc()))
		{
			return new FragmentIntent(StormQuizLoseFragment.class);
		}

		return null;
	}

	@Override public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor)
	{
		// A descriptor with no type, or a type with no registered resolver, leaves model null and
		// so ends in null below.
		ViewResolver resolver = descriptor.getType() == null ? null : UiSettings.getInstance().getViewResolvers().get(descriptor.getType());
		Class model = resolver == null ? null : resolver.resolveModel();

		// isAssignableFrom also accepts subclasses of QuizPage, so subclassed quiz models open the
		// same activity.
		if (model != null && QuizPage.class.isAssignableFrom(model))
		{
			return new Intent(context, StormQuizActivity.class);
		}

		return null;
	}
}
