/*
 * Rebuilds the option rows on each bind and keeps them in step with the model. A tap passes the
 * row's index to toggleOption, then every checkbox is read again from selectHistory, so the view
 * holds no selection state of its own. Subclasses change only how a row looks, by overriding
 * createOption.
 */
package com.garmerex.storm.ui.quiz.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.quiz.TextQuizItem;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a selection question: its title, hint and one checkable row per option. A tap on a row
 * selects or unselects that option in the model.
 */
public class TextQuizItemViewHolder extends ViewHolder<TextQuizItem> implements View.OnClickListener
{
	protected TextView title;
	protected TextView hint;
	protected ViewGroup options;
	protected TextQuizItem model;

	public TextQuizItemViewHolder(View itemView)
	{
		super(itemView);

		title = itemView.findViewById(R.id.title);
		hint = itemView.findViewById(R.id.hint);
		options = itemView.findViewById(R.id.options);
	}

	@Override public void populateView(TextQuizItem model)
	{
		// Assigned before the rows are built, because createOption reads the model.
		this.model = model;
		title.populate(model.getTitle());
		hint.populate(model.getHint());

		// Removes the rows from an earlier bind of this recycled holder.
		options.removeAllViews();
		int count = model.getOptions() == null ? 0 : model.getOptions().size();
		for (int i = 0; i < count; i++)
		{
			View row = createOption(options, i);
			// onClick reads the option index back from the tag
			row.setTag(i);
			row.setOnClickListener(this);
			options.addView(row);
		}

		// Restores the checks for picks already in the model, for example when this question is
		// shown again.
		updateOptions();
	}

	/**
	 * The row of the option at the index; its checkbox has the id checkbox.
	 */
	protected View createOption(ViewGroup parent, int index)
	{
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_text_row, parent, false);
		((CompoundButton)row.findViewById(R.id.checkbox)).setText(UiSettings.getInstance().getTextProcessor().process(model.getOptions().get(index)));
		return row;
	}

	/**
	 * Checks the rows of the selected options; picking over the limit unselects the first pick.
	 */
	protected void updateOptions()
	{
		// Rows are added in option order, so child position i is also option index i.
		for (int i = 0; i < options.getChildCount(); i++)
		{
			((CompoundButton)options.getChildAt(i).findViewById(R.id.checkbox)).setChecked(model.getSelectHistory().contains(i));
		}
	}

	@Override public void onClick(View view)
	{
		// The tag is unboxed to an int, so toggleOption gets an option index. All rows are
		// refreshed afterwards because the limit may have unselected an option other than the one
		// tapped.
		model.toggleOption((Integer)view.getTag());
		updateOptions();
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public TextQuizItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new TextQuizItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_question, parent, false));
		}
	}
}
