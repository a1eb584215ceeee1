/*
 * Row holder for header items that binds exactly like the image row. Its Factory inflates the same
 * image row layout.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a page's header image.
 */
public class HeaderListItemViewHolder extends ImageListItemViewHolder
{
	public HeaderListItemViewHolder(View itemView)
	{
		super(itemView);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public HeaderListItemViewHolder createViewHolder(ViewGroup parent)
		{
			// Shares storm_image_list_item with ImageListItemViewHolder, so that layout must hold
			// the view with id image.
			return new HeaderListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_image_list_item, parent, false));
		}
	}
}
