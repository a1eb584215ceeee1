/*
 * Builds a lookup table from legacy view type names to resolvers, each pairing a model class with
 * its view holder factory class. It first copies every constant of the UI library's LegacyViews
 * enum, keyed by the constant's name, and then adds app-specific names. A HashMap put on an
 * existing key replaces the earlier entry, so an app-specific entry overrides any enum constant of
 * the same name. A new map is built on every call, so a caller can change the result without
 * affecting other callers.
 */
package com.garmerex.lib.helper;

import com.garmerex.storm.ui.lib.migration.LegacyViews;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.list.LogoListItem;
import com.garmerex.storm.ui.model.list.VideoListItem;
import com.garmerex.storm.ui.model.list.collection.AppCollectionItem;
import com.garmerex.storm.ui.quiz.model.grid.QuizGridItem;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.TextQuizItem;
import com.garmerex.storm.ui.quiz.view.holder.ImageQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.SliderQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.TextQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.grid.QuizGridItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.LogoListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.VideoListItemViewHolder;
import com.garmerex.view.Card;
import com.garmerex.view.holder.AppCollectionItemViewHolder;
import com.garmerex.view.holder.CardViewHolder;
import com.garmerex.view.holder.CertificateListItemViewHolder;
import com.garmerex.view.holder.CustomAreaQuizItemViewHolder;
import com.garmerex.view.holder.CustomQuizCollectionItemViewHolder;
import com.garmerex.view.holder.ProductListItemViewHolder;
import com.garmerex.view.holder.QuizBadgeShowcaseItem;
import com.garmerex.view.holder.QuizBadgeShowcaseItemViewHolder;
import com.garmerex.view.holder.QuizProgressListItem;
import com.garmerex.view.holder.QuizProgressListItemViewHolder;
import com.garmerex.view.item.CertificateListItem;
import com.garmerex.view.item.ProductListItem;

import java.util.HashMap;
import java.util.Map;

public class LegacyViewHelper
{
    /**
     * Returns a fresh HashMap. Its iteration order does not follow insertion order, which does not
     * matter for lookups by name.
     */
    @SuppressWarnings("all")
    public static Map<String, ViewResolver> getLegacyViewResolvers()
    {
        Map<String, ViewResolver> resolvers = new HashMap<>();

        // Inject the legacy types from the UI library
        for (LegacyViews type : LegacyViews.values())
        {
            // The enum constant's name() is the key, so renaming a LegacyViews constant changes
            // the type string it matches. The fully qualified DefaultViewResolver here is the same
            // class as the imported one.
            resolvers.put(type.name(), new com.garmerex.storm.ui.lib.resolver.DefaultViewResolver(type.getModel(), type.getHolder()));
        }

        //Cube Lib legacy
        resolvers.put("_Card", new DefaultViewResolver(Card.class, CardViewHolder.Factory.class));

        //Quiz Module Legacy
        resolvers.put("AppCollectionCell", new DefaultViewResolver(AppCollectionItem.class, AppCollectionItemViewHolder.Factory.class));
        // Text, grid, image and slider questions pair library quiz models with library view
        // holders.
        resolvers.put("TextSelectionQuestion", new DefaultViewResolver(TextQuizItem.class, TextQuizItemViewHolder.Factory.class));
        resolvers.put("QuizGridCell", new DefaultViewResolver(QuizGridItem.class, QuizGridItemViewHolder.Factory.class));
        // Quiz collections keep the library model but are displayed through a custom holder.
        resolvers.put("QuizCollectionCell", new DefaultViewResolver(QuizCollectionItem.class, CustomQuizCollectionItemViewHolder.Factory.class));
        resolvers.put("ImageSelectionQuestion", new DefaultViewResolver(ImageQuizItem.class, ImageQuizItemViewHolder.Factory.class));
        resolvers.put("ImageSliderSelectionQuestion", new DefaultViewResolver(SliderQuizItem.class, SliderQuizItemViewHolder.Factory.class));
        // Area questions likewise pair the library model with a custom holder.
        resolvers.put("AreaSelectionQuestion", new DefaultViewResolver(AreaQuizItem.class, CustomAreaQuizItemViewHolder.Factory.class));

        //Quiz ModuleType Legacy
        resolvers.put("QuizBadgeShowcase", new DefaultViewResolver(QuizBadgeShowcaseItem.class, QuizBadgeShowcaseItemViewHolder.Factory.class));
        resolvers.put("QuizProgressListItemView", new DefaultViewResolver(QuizProgressListItem.class, QuizProgressListItemViewHolder.Factory.class));
        // QuizCollectionCell and QuizCollectionItem resolve to the same model and holder, so
        // either name renders the same way.
        resolvers.put("QuizCollectionItem", new DefaultViewResolver(QuizCollectionItem.class, CustomQuizCollectionItemViewHolder.Factory.class));

        // Keys need not match the model class name: a MultiVideoListItemView renders as a
        // VideoListItem.
        resolvers.put("MultiVideoListItemView", new DefaultViewResolver(VideoListItem.class, VideoListItemViewHolder.Factory.class));
        // A LockedLogoListItemView renders through the plain LogoListItem model and holder.
        resolvers.put("LockedLogoListItemView", new DefaultViewResolver(LogoListItem.class, LogoListItemViewHolder.Factory.class));
        resolvers.put("CertificateListItem", new DefaultViewResolver(CertificateListItem.class, CertificateListItemViewHolder.Factory.class));
        resolvers.put("ProductListItemView", new DefaultViewResolver(ProductListItem.class, ProductListItemViewHolder.Factory.class));

        return resolvers;
    }
}
