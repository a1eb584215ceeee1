/*
 * Shows how many of the badges BadgeManager knows are earned, as text and as a bar. It counts
 * afresh on every bind instead of caching, so a rebind reflects badges earned since the last one.
 */
package com.garmerex.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

import java.util.Collection;

/**
 * View holder for the quiz progress row: how many badges are earned out of all, as "3 / 10" and a
 * progress bar.
 */
public class QuizProgressListItemViewHolder extends ViewHolder<QuizProgressListItem> {
    private final TextView count;
    private final ProgressBar progress;

    public QuizProgressListItemViewHolder(View itemView) {
        super(itemView);
        count = itemView.findViewById(R.id.count);
        progress = itemView.findViewById(R.id.progress);
    }

    @Override
    public void populateView(QuizProgressListItem model) {
        Collection<BadgeProperty> badges = BadgeManager.getInstance().getBadges().values();
        // Counted with the item view's context, the same check the showcase row makes.
        int achieved = 0;

        for (BadgeProperty badge : badges) {
            if (badge.hasAchieved(itemView.getContext())) {
                achieved++;
            }
        }

        // With 3 of 10 earned this reads "3 / 10"; with no badges at all it reads "0 / 0".
        count.setText(String.format("%d / %d", achieved, badges.size()));
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. With an old max of 5 and 7 of 10 earned, the other order would show 5.
        progress.setMax(badges.size());
        progress.setProgress(achieved);
    }

    /**
     * Factory used to create view holders of this type
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizProgressListItemViewHolder createViewHolder(ViewGroup parent) {
            // The layout must provide the count and progress views that the constructor looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_progress_list_item, parent, false);
            return new QuizProgressListItemViewHolder(view);
        }
    }
}
