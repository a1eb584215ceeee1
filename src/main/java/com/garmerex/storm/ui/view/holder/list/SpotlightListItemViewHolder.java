/*
 * Binds a spotlight row by rebuilding the children of a LinearLayout on every bind. Each spotlight
 * gets one inflated image with its own accessibility description and its own click handler, which
 * opens that spotlight's link.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.list.SpotlightListItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows the spotlight images side by side; a tap on one opens its link.
 */
public class SpotlightListItemViewHolder extends ViewHolder<SpotlightListItem>
{
	protected LinearLayout spotlights;

	public SpotlightListItemViewHolder(View itemView)
	{
		super(itemView);

		spotlights = itemView.findViewById(R.id.spotlights);
	}

	@Override public void populateView(final SpotlightListItem model)
	{
		// Clearing first stops a reused row from keeping the previous model's images. A null
		// spotlight list therefore leaves the row empty.
		spotlights.removeAllViews();
		if (model.getSpotlights() == null)
		{
			return;
		}

		for (final SpotlightListItem.Spotlight spotlight : model.getSpotlights())
		{
			// The root of the storm_spotlight_image layout must be the custom ImageView, or the
			// cast throws. It is inflated with attachToRoot false so the container's layout params
			// apply, then added below.
			ImageView image = (ImageView)LayoutInflater.from(spotlights.getContext()).inflate(R.layout.storm_spotlight_image, spotlights, false);
			image.populate(spotlight.getImage());
			if (spotlight.getText() != null)
			{
				// The spotlight text, run through the text processor, becomes the image's content
				// description. Without text, the description from the inflated layout stays.
				image.setContentDescription(UiSettings.getInstance().getTextProcessor().process(spotlight.getText()));
			}
			image.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					// The listener captures this loop's spotlight and the model (hence final), so
					// each image opens its own link. openLink does nothing for a null link.
					openLink(view, model, spotlight.getLink());
				}
			});
			spotlights.addView(image);
		}
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public SpotlightListItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new SpotlightListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_spotlight_list_item, parent, false));
		}
	}
}
