/*
 * Reuses TextQuizItemViewHolder's binding, tagging and toggling and overrides only createOption.
 * Each row gets an image beside its checkbox, and selection works as it does for text questions.
 */
package com.garmerex.storm.ui.quiz.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows an image selection question: one row per option with its image and label.
 */
public class ImageQuizItemViewHolder extends TextQuizItemViewHolder
{
	public ImageQuizItemViewHolder(View itemView)
	{
		super(itemView);
	}

	@Override protected View createOption(ViewGroup parent, int index)
	{
		// The base loop keeps index below the options count, so options.get(index) is in range;
		// images may be shorter, so its length is checked separately and a missing entry gives
		// populate(null).
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_image_row, parent, false);
		// The base populateView sets model before it builds any row, so model is ready here; the
		// cast needs the bound model to be an ImageQuizItem.
		ImageQuizItem item = (ImageQuizItem)model;

		((ImageView)row.findViewById(R.id.image)).populate(item.getImages() != null && index < item.getImages().size() ? item.getImages().get(index) : null);
		((CompoundButton)row.findViewById(R.id.checkbox)).setText(UiSettings.getInstance().getTextProcessor().process(item.getOptions().get(index)));
		return row;
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public ImageQuizItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new ImageQuizItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_question, parent, false));
		}
	}
}
