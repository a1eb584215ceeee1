/*
 * Row holder for standard items that uses the text row's binding. For a StandardListItem, that
 * binding also fills the image and makes the row clickable when the item has a link.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a row with a title, a description and an image; a tap opens its link.
 */
public class StandardListItemViewHolder extends TextListItemViewHolder
{
	public StandardListItemViewHolder(View itemView)
	{
		super(itemView);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public StandardListItemViewHolder createViewHolder(ViewGroup parent)
		{
			// Uses the same shared row layout as the other text-based rows.
			return new StandardListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_list_item, parent, false));
		}
	}
}
