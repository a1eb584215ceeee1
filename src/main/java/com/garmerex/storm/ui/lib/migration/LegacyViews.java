/*
 * Lists the row names of legacy content and pairs each with the model class its JSON is read into
 * and the view holder factory class that draws it. The name of each constant is the legacy row
 * name it stands for. The classes are stored raw: getHolder returns a factory class, not an
 * instance. That pair matches the constructor of DefaultViewResolver, which builds the factory
 * through its no-argument constructor.
 */
package com.garmerex.storm.ui.lib.migration;

import com.garmerex.storm.ui.model.list.ButtonListItem;
import com.garmerex.storm.ui.model.list.DescriptionListItem;
import com.garmerex.storm.ui.model.list.HeaderListItem;
import com.garmerex.storm.ui.model.list.ImageListItem;
import com.garmerex.storm.ui.model.list.LogoListItem;
import com.garmerex.storm.ui.model.list.SpotlightListItem;
import com.garmerex.storm.ui.model.list.StandardListItem;
import com.garmerex.storm.ui.model.list.TextListItem;
import com.garmerex.storm.ui.model.list.VideoListItem;
import com.garmerex.storm.ui.view.holder.list.ButtonListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.DescriptionListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.HeaderListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.ImageListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.LogoListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.SpotlightListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.StandardListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.TextListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.VideoListItemViewHolder;

/**
 * The row names of legacy content, each with the model and the view holder factory that render it.
 */
public enum LegacyViews
{
	TextListItemView(TextListItem.class, TextListItemViewHolder.Factory.class),
	DescriptionListItemView(DescriptionListItem.class, DescriptionListItemViewHolder.Factory.class),
	StandardListItemView(StandardListItem.class, StandardListItemViewHolder.Factory.class),
	ButtonListItemView(ButtonListItem.class, ButtonListItemViewHolder.Factory.class),
	ImageListItemView(ImageListItem.class, ImageListItemViewHolder.Factory.class),
	HeaderListItemView(HeaderListItem.class, HeaderListItemViewHolder.Factory.class),
	/**
	 * The constant name and the model differ here: SpotlightImageListItemView reads into
	 * SpotlightListItem.
	 */
	SpotlightImageListItemView(SpotlightListItem.class, SpotlightListItemViewHolder.Factory.class),
	LogoListItemView(LogoListItem.class, LogoListItemViewHolder.Factory.class),
	/**
	 * Header, logo and video rows extend other row models, yet each keeps its own holder factory.
	 */
	VideoListItemView(VideoListItem.class, VideoListItemViewHolder.Factory.class);

	/**
	 * Model class the row's JSON is read into.
	 */
	private final Class model;
	/**
	 * Factory class, not a factory instance; nothing here creates it.
	 */
	private final Class holder;

	LegacyViews(Class model, Class holder)
	{
		this.model = model;
		this.holder = holder;
	}

	public Class getModel()
	{
		return model;
	}

	public Class getHolder()
	{
		return holder;
	}
}
