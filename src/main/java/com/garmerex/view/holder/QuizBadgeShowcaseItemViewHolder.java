/*
 * Fills the showcase row from BadgeManager instead of from the model, which carries nothing.
 * populateView rebuilds one tile per badge and dims the ones not yet earned. The holder itself is
 * the click listener of the earned tiles, and onClick passes the tapped tile's badge id on to
 * BadgeViewActivity. The Factory inflates the row layout, which must contain the badges container.
 */
package com.garmerex.view.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.BadgeViewActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * View holder for the badge showcase: a scrolling row of every badge, earned ones at full
 * opacity and others dimmed. Tapping an earned badge opens BadgeViewActivity.
 */
public class QuizBadgeShowcaseItemViewHolder extends ViewHolder<QuizBadgeShowcaseItem> implements View.OnClickListener {
    /**
     * The container is looked up once; every populate empties and refills it.
     */
    private final ViewGroup badges;

    public QuizBadgeShowcaseItemViewHolder(View itemView) {
        super(itemView);
        badges = itemView.findViewById(R.id.badges);
    }

    @Override
    public void populateView(QuizBadgeShowcaseItem model) {
        // Holders are reused, so the tiles from the previous bind are removed before new ones are
        // added.
        badges.removeAllViews();

        // Tiles follow the iteration order of the manager's badge map.
        for (BadgeProperty badge : BadgeManager.getInstance().getBadges().values()) {
            // Inflated against the container but not attached, so it gets the container's layout
            // params; addView below attaches it.
            View view = LayoutInflater.from(badges.getContext()).inflate(R.layout.quiz_collection_item, badges, false);
            ImageView image = view.findViewById(R.id.image);
            image.populate(badge.getIcon());
            ((TextView)view.findViewById(R.id.title)).populate(badge.getTitle());

            boolean achieved = badge.hasAchieved(badges.getContext());
            // Unearned badges are drawn at 40% opacity and earned ones at full opacity.
            image.setAlpha(achieved ? 1f : 0.4f);

            // onClick reads the badge id back from the tag; only earned badges can be opened.
            view.setTag(badge.getId());
            // setOnClickListener marks the view clickable even when given null. setClickable
            // therefore has to come after it, or unearned tiles would stay clickable.
            view.setOnClickListener(achieved ? this : null);
            view.setClickable(achieved);
            badges.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Started from the tapped view's context.
        Intent intent = new Intent(view.getContext(), BadgeViewActivity.class);

        // The receiving activity reads the extra under this same key.
        intent.putExtra("badgeId", (String)view.getTag());

        view.getContext().startActivity(intent);
    }

    /**
     * Factory used to create view holders of this type
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizBadgeShowcaseItemViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_badge_showcase, parent, false);
            return new QuizBadgeShowcaseItemViewHolder(view);
        }
    }
}
