/*
 * Binds a QuizGridItem. badgeId is resolved through BadgeManager for the icon, and the earned
 * state is read from preferences on every bind. The click listener is registered once in the
 * constructor and reads whichever model was bound last.
 */
package com.garmerex.storm.ui.quiz.view.holder.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.grid.QuizGridItem;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a quiz grid tile: its title and its badge's icon, dimmed until the badge is earned. A tap
 * opens the quiz link.
 */
public class QuizGridItemViewHolder extends ViewHolder<QuizGridItem> implements View.OnClickListener
{
	protected ImageView image;
	protected TextView title;
	protected QuizGridItem model;

	public QuizGridItemViewHolder(View itemView)
	{
		super(itemView);

		image = itemView.findViewById(R.id.image);
		title = itemView.findViewById(R.id.title);
		itemView.setOnClickListener(this);
	}

	@Override public void populateView(QuizGridItem model)
	{
		this.model = model;

		// A recycled view may have been dimmed for an unearned badge, so full opacity is restored
		// before anything else.
		image.setAlpha(1f);
		// A null or unknown id yields no badge, so populate gets null and the tile stays at full
		// opacity.
		BadgeProperty badge = BadgeManager.getInstance().getBadgeById(model.getBadgeId());
		image.populate(badge == null ? null : badge.getIcon());

		// Only a known but unearned badge dims the icon. For example, a badge that is found but
		// absent from preferences sets alpha to 0.4.
		if (badge != null && !badge.hasAchieved(image.getContext()))
		{
			image.setAlpha(0.4f);
		}

		// The title comes from this tile, so it is set even when no badge is found.
		title.populate(model.getTitle());
	}

	/**
	 * With no link, a click does nothing.
	 */
	@Override public void onClick(View view)
	{
		// The null check covers a click that comes before any bind.
		openLink(view, model, model == null ? null : model.getLink());
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public QuizGridItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new QuizGridItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_collection_item, parent, false));
		}
	}
}
