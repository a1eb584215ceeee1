package com.garmerex.view.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.garmerex.arc.fa.BadgeViewActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.quiz.view.holder.list.QuizCollectionItemViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * View holder for a collection item view
 */
public class CustomQuizCollectionItemViewHolder extends QuizCollectionItemViewHolder {
    /**
     * Set in populateView. onClick relies on it to choose between the badge screen and the default
     * behaviour.
     */
    private BadgeProperty badge;

    /**
     * Constructor
     *
     * @param itemView to display
     */
    public CustomQuizCollectionItemViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void populateView(final QuizCollectionItem model) {
        // Set the link
        this.link = model.getQuiz();
        this.badge = BadgeManager.getInstance().getBadgeById(model.getBadgeId());

        if (this.badge != null){
            // Populate the image and add it to the image view (over writing whatever is currently the image of the view)
            this.image.populate(this.badge.getIcon());

            // Set the title
            this.title.populate(this.badge.getTitle());

            // Plain-text badge title used inside the TalkBack descriptions.
            String title = UiSettings.getInstance().getTextProcessor().process(this.badge.getTitle());

            // If it has been achieved we will highlight the selection of the item
            if (this.badge.hasAchieved(this.image.getContext()))
            {
                this.image.setAlpha(1f);

                this.title.setTextAppearance(this.title.getContext(),R.style.BadgeCollectionItemLabel_Active);
                this.title.setBackground(ResourcesCompat.getDrawable(this.image.getContext().getResources(), R.drawable.collection_item_label_background, null));

                // Set the content description to localised talk back text telling user the quiz badge has been passed
                this.title.setContentDescription(LocalisationHelper.localise("_QUIZ_BADGE_PASSED",
                        new Mapping("BADGE_NAME", title)));
            }
            else
            {
                this.image.setAlpha(0.4f);

                this.title.setTextAppearance(this.title.getContext(),R.style.BadgeCollectionItemLabel);
                this.title.setBackground(null);

                // Set the content description to localised talk back text telling user the quiz badge has not been passed
                this.title.setContentDescription(LocalisationHelper.localise("_QUIZ_BADGE_NOT_PASSED",
                        new Mapping("BADGE_NAME", title)));
            }
        } else {
            // No badge: nothing of an earlier bound badge stays shown
            this.image.populate(null);
            this.title.populate(null);
            this.title.setContentDescription(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only an achieved badge opens the badge screen. Anything else falls back to the parent
        // click handling.
        if (this.badge != null && this.badge.hasAchieved(this.image.getContext())) {
            Intent intent = new Intent(this.image.getContext(), BadgeViewActivity.class);

            // The receiving activity has to read the extra under this same key.
            intent.putExtra("badgeId",this.badge.getId());

            view.getContext().startActivity(intent);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Factory used to create view holders of this type
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public CustomQuizCollectionItemViewHolder createViewHolder(ViewGroup parent) {
            // Create the view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_collection_item, parent, false);

            // Return the holder
            return new CustomQuizCollectionItemViewHolder(view);
        }
    }
}
