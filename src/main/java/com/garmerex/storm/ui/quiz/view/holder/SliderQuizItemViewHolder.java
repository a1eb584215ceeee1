/*
 * Binds a SliderQuizItem to a SeekBar that counts from 0, so progress is always the value minus
 * minValue. When the user moves the slider, the new value is written back into the model and into
 * the label.
 */
package com.garmerex.storm.ui.quiz.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a slider question: title, hint, image, and a slider from the model's minValue to maxValue
 * with the picked value above it.
 */
public class SliderQuizItemViewHolder extends ViewHolder<SliderQuizItem> implements SeekBar.OnSeekBarChangeListener
{
	protected TextView title;
	protected TextView hint;
	protected ImageView image;
	protected android.widget.TextView value;
	protected SeekBar slider;
	protected SliderQuizItem model;

	public SliderQuizItemViewHolder(View itemView)
	{
		super(itemView);

		title = itemView.findViewById(R.id.title);
		hint = itemView.findViewById(R.id.hint);
		image = itemView.findViewById(R.id.image);
		value = itemView.findViewById(R.id.value);
		slider = itemView.findViewById(R.id.slider);
	}

	@Override public void populateView(SliderQuizItem model)
	{
		// With model cleared, any onProgressChanged fired by setMax or setProgress below is
		// ignored, so binding writes neither into this item nor into one bound earlier.
		this.model = null;
		title.populate(model.getTitle());
		hint.populate(model.getHint());
		image.populate(model.getImage());

		slider.setOnSeekBarChangeListener(this);
		// Example: minValue 5 and maxValue 15 give a max of 10, and a value of 8 shows as progress
		// 3. Math.max keeps the max at 0 when maxValue is below minValue.
		slider.setMax(Math.max(0, model.getMaxValue() - model.getMinValue()));
		slider.setProgress(model.getValue() - model.getMinValue());
		value.setText(String.valueOf(model.getValue()));
		this.model = model;
	}

	@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (model != null)
		{
			// Example: progress 7 with minValue 5 stores 12.
			model.setValue(model.getMinValue() + progress);
			value.setText(String.valueOf(model.getValue()));
		}
	}

	@Override public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public SliderQuizItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new SliderQuizItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_slider_item, parent, false));
		}
	}
}
