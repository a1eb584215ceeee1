/*
 * Binds a QuizCollectionItem. At bind time the quiz link is copied into link for onClick, and
 * badgeId is resolved through BadgeManager to get what the tile shows. Unlike the grid tile, this
 * holder does not check whether the badge is earned and never dims the icon.
 */
package com.garmerex.storm.ui.quiz.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a quiz tile: the icon and title of the quiz's badge. A tap opens the quiz link.
 */
public class QuizCollectionItemViewHolder extends ViewHolder<QuizCollectionItem> implements View.OnClickListener
{
	/**
	 * Replaced on each bind, so a click opens the link of the item bound last.
	 */
	protected LinkProperty link;
	protected ImageView image;
	protected TextView title;
	protected QuizCollectionItem model;

	public QuizCollectionItemViewHolder(View itemView)
	{
		super(itemView);

		image = itemView.findViewById(R.id.image);
		title = itemView.findViewById(R.id.title);
		// This holder is the click listener, so tapping the tile runs onClick below.
		itemView.setOnClickListener(this);
	}

	@Override public void populateView(QuizCollectionItem model)
	{
		this.model = model;
		// quiz may be null, and then link is null too.
		this.link = model.getQuiz();

		// When no badge exists for badgeId, neither the icon nor the title is set. The title comes
		// from the badge, not from this tile.
		BadgeProperty badge = BadgeManager.getInstance().getBadgeById(model.getBadgeId());
		if (badge != null)
		{
			image.populate(badge.getIcon());
			title.populate(badge.getTitle());
		}
	}

	/**
	 * A click opens the quiz link. With no quiz, it does nothing.
	 */
	@Override public void onClick(View view)
	{
		openLink(view, model, link);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public QuizCollectionItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new QuizCollectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_collection_item, parent, false));
		}
	}
}
