/*
 * Checks that rebinding a CardViewHolder to a card with no image and no actions hides the action,
 * close and icon views that the earlier card made visible.
 */
package com.garmerex.view.holder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.R;
import com.garmerex.view.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AndroidRunner.class)
public class CardViewHolderTest
{
	/**
	 * A holder that showed a card with actions and an image, bound again to one without, shows none
	 * of them.
	 */
	@Test public void recycledHolderDropsTheEarlierCardsActions()
	{
		// The factory inflates the holder's item view into the given parent.
		CardViewHolder holder = new CardViewHolder.Factory().createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
		Card emergency = new Card();
		emergency.setImageRes(R.drawable.emergency_card);
		emergency.setOnPositiveActionClickListener(v -> {});
		emergency.setOnNegativeActionClickListener(v -> {});
		// The first bind uses a card with an image and both listeners, so every action view has
		// been shown once.
		holder.populateView(emergency);

		// A plain Card has no image and no listeners; every view it does not use must return to
		// GONE.
		holder.populateView(new Card());
		assertEquals(View.GONE, holder.itemView.findViewById(R.id.action).getVisibility());
		assertEquals(View.GONE, holder.itemView.findViewById(R.id.action_close).getVisibility());
		assertEquals(View.GONE, holder.itemView.findViewById(R.id.action_icon).getVisibility());
	}
}
