/*
 * Registers the quiz module's content class names in UiSettings' view resolver map; the object
 * keeps nothing, so building it is all that is needed. The names match the "class" field of the
 * content JSON. ViewBuilder uses each resolver's model class to pick the Java class to parse, and
 * StormListAdapter uses its view holder factory to draw rows. put replaces any resolver already
 * registered under the same name.
 */
package com.garmerex.storm.ui;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.quiz.model.QuizPage;
import com.garmerex.storm.ui.quiz.model.grid.QuizGridItem;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.TextQuizItem;
import com.garmerex.storm.ui.quiz.view.holder.AreaQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.ImageQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.SliderQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.TextQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.grid.QuizGridItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.list.QuizCollectionItemViewHolder;

import java.util.Map;

/**
 * Settings of the quiz module: building them registers the quiz content types (the QuizPage
 * page, the questions and the quiz tiles) in UiSettings' view resolvers.
 */
public class QuizSettings
{
	private QuizSettings(UiSettings uiSettings)
	{
		Map<String, ViewResolver> resolvers = uiSettings.getViewResolvers();
		// QuizPage is a page rather than a row, so it gets a model class but no view holder
		// factory class.
		resolvers.put("QuizPage", new DefaultViewResolver(QuizPage.class, null));
		resolvers.put("TextQuizItem", new DefaultViewResolver(TextQuizItem.class, TextQuizItemViewHolder.Factory.class));
		resolvers.put("ImageQuizItem", new DefaultViewResolver(ImageQuizItem.class, ImageQuizItemViewHolder.Factory.class));
		resolvers.put("SliderQuizItem", new DefaultViewResolver(SliderQuizItem.class, SliderQuizItemViewHolder.Factory.class));
		resolvers.put("AreaQuizItem", new DefaultViewResolver(AreaQuizItem.class, AreaQuizItemViewHolder.Factory.class));
		resolvers.put("QuizCollectionItem", new DefaultViewResolver(QuizCollectionItem.class, QuizCollectionItemViewHolder.Factory.class));
		resolvers.put("QuizGridItem", new DefaultViewResolver(QuizGridItem.class, QuizGridItemViewHolder.Factory.class));
	}

	public static class Builder
	{
		private final UiSettings uiSettings;

		public Builder(UiSettings uiSettings)
		{
			this.uiSettings = uiSettings;
		}

		/**
		 * Each call to build registers the resolvers again, putting the same entries once more.
		 */
		public QuizSettings build()
		{
			return new QuizSettings(uiSettings);
		}
	}
}
