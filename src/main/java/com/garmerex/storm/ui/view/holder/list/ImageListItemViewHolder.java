/*
 * Binds an image row by handing the model's image list to the custom ImageView, which hides itself
 * when no image is displayed. The Factory inflates the image row layout.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.model.list.ImageListItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a row that is one full-width image.
 */
public class ImageListItemViewHolder extends ViewHolder<ImageListItem>
{
	protected ImageView image;

	public ImageListItemViewHolder(View itemView)
	{
		super(itemView);

		// The layout must contain a view with id image of the custom ImageView type. Otherwise the
		// assignment fails on the cast, or populateView fails on null.
		image = itemView.findViewById(R.id.image);
	}

	@Override public void populateView(ImageListItem model)
	{
		// No visibility handling is needed here, because the image widget collapses itself when
		// nothing is shown.
		image.populate(model.getImage());
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public ImageListItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new ImageListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_image_list_item, parent, false));
		}
	}
}
