/*
 * Binds an AreaQuizItem and turns touches into picks. onTouch divides the tap position by the
 * image size and stores the fractions through select. updateMarker maps them back to pixels and
 * centres the marker over the point. The holder keeps the model from the latest populateView, and
 * both the touch listener and the posted marker update read that model.
 */
package com.garmerex.storm.ui.quiz.view.holder;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows an area question: title, hint and the image; a tap on the image selects that point in the
 * model and moves the marker there. The check mark shows the model's checked state.
 */
public class AreaQuizItemViewHolder extends ViewHolder<AreaQuizItem> implements View.OnTouchListener
{
	protected TextView title;
	protected TextView hint;
	protected ImageView image;
	protected View marker;
	protected View check;
	protected AreaQuizItem model;

	public AreaQuizItemViewHolder(View itemView)
	{
		super(itemView);

		title = itemView.findViewById(R.id.title);
		hint = itemView.findViewById(R.id.hint);
		image = itemView.findViewById(R.id.image);
		marker = itemView.findViewById(R.id.marker);
		check = itemView.findViewById(R.id.check);
	}

	@Override public void populateView(AreaQuizItem model)
	{
		this.model = model;
		title.populate(model.getTitle());
		hint.populate(model.getHint());
		image.populate(model.getImage());
		// This is set on every bind, replacing any listener left by an earlier bind of a recycled
		// holder.
		image.setOnTouchListener(this);
		// The image is laid out after binding, so the marker is placed once it has a size
		image.post(new Runnable()
		{
			@Override public void run()
			{
				updateMarker();
			}
		});
	}

	protected void updateMarker()
	{
		AreaQuizItem.Point point = model.getSelected();
		marker.setVisibility(point == null ? View.GONE : View.VISIBLE);
		if (point != null)
		{
			// Adds the image's offset inside its parent, then subtracts half the marker's size to
			// centre it. Example: with left 16, width 200, x 0.25 and marker width 20, the result
			// is 16 + 50 - 10 = 56.
			marker.setTranslationX(image.getLeft() + point.getX() * image.getWidth() - marker.getWidth() / 2f);
			marker.setTranslationY(image.getTop() + point.getY() * image.getHeight() - marker.getHeight() / 2f);
		}

		// Follows the model's correct flag, which is set from outside, not the result of
		// isAnswerCorrect.
		check.setVisibility(model.isCorrect() ? View.VISIBLE : View.GONE);
	}

	@Override public boolean onTouch(View view, MotionEvent event)
	{
		// A zero size would make the fractions infinite or NaN, so touches on a view with no size
		// are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP && view.getWidth() > 0 && view.getHeight() > 0)
		{
			model.select(event.getX() / view.getWidth(), event.getY() / view.getHeight());
			updateMarker();
		}

		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this listener, so ACTION_UP reaches it.
		return true;
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public AreaQuizItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new AreaQuizItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_area_item, parent, false));
		}
	}
}
