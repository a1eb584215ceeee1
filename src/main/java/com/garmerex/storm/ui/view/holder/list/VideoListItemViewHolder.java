/*
 * Video row holder that binds like a text row, then replaces the row's link with the model's first
 * video when there is one.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.model.list.TextListItem;
import com.garmerex.storm.ui.model.list.VideoListItem;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a video row; a tap opens its first video, else its link.
 */
public class VideoListItemViewHolder extends TextListItemViewHolder
{
	public VideoListItemViewHolder(View itemView)
	{
		super(itemView);
	}

	@Override public void populateView(TextListItem model)
	{
		// Runs first so the base class sets any StandardListItem link. The video link below then
		// overrides it.
		super.populateView(model);

		// Only VideoListItem models may reach this holder; any other TextListItem throws
		// ClassCastException here.
		VideoListItem video = (VideoListItem)model;
		if (video.getVideos() != null && !video.getVideos().isEmpty())
		{
			// Video entries are passed to setLink, so they are LinkProperty values. With several
			// videos, only index 0 is opened.
			setLink(video.getVideos().get(0));
		}
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public VideoListItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new VideoListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_list_item, parent, false));
		}
	}
}
