/*
 * Builds logo rows on the text row holder, so they display through its views; the nested factory
 * inflates storm_list_item for each new holder.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a logo row with its title; a tap opens its link.
 */
public class LogoListItemViewHolder extends TextListItemViewHolder
{
	public LogoListItemViewHolder(View itemView)
	{
		super(itemView);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public LogoListItemViewHolder createViewHolder(ViewGroup parent)
		{
			// attachToRoot is false so the list adds the row itself; the parent still supplies
			// layout params.
			return new LogoListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_list_item, parent, false));
		}
	}
}
