/*
 * Row holder for description items that keeps the text row's binding unchanged. Only its Factory
 * is its own, inflating the shared list row layout.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a row with a title and a description.
 */
public class DescriptionListItemViewHolder extends TextListItemViewHolder
{
	public DescriptionListItemViewHolder(View itemView)
	{
		super(itemView);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public DescriptionListItemViewHolder createViewHolder(ViewGroup parent)
		{
			// The description widget is filled only when the bound model is a DescriptionListItem,
			// as checked in the base populateView.
			return new DescriptionListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_list_item, parent, false));
		}
	}
}
