/*
 * Base binding for text-style rows. The title is always set; the description and image are set
 * only for model subtypes that carry them. The holder keeps the bound model and link so that its
 * single onClick, registered on the whole row, can call openLink. Subclasses change the target
 * through setLink.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.model.list.DescriptionListItem;
import com.garmerex.storm.ui.model.list.StandardListItem;
import com.garmerex.storm.ui.model.list.TextListItem;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a text row; also the base of the rows that add a description, an image and a link.
 */
public class TextListItemViewHolder extends ViewHolder<TextListItem> implements View.OnClickListener
{
	protected ImageView image;
	protected TextView title;
	protected TextView description;
	/**
	 * The last bound model, passed to the event hooks when the row is tapped.
	 */
	protected TextListItem model;
	protected LinkProperty link;

	public TextListItemViewHolder(View itemView)
	{
		super(itemView);

		image = itemView.findViewById(R.id.image);
		title = itemView.findViewById(R.id.title);
		description = itemView.findViewById(R.id.description);
	}

	@Override public void populateView(TextListItem model)
	{
		this.model = model;
		title.populate(model.getTitle());
		// Passing null instead of skipping the call still runs the widget's setText and visibility
		// update. This resets a reused row that last showed a description.
		description.populate(model instanceof DescriptionListItem ? ((DescriptionListItem)model).getDescription() : null);
		// A model that is not a StandardListItem gives the image widget null, which then sets its
		// visibility from what the helper displays.
		image.populate(model instanceof StandardListItem ? ((StandardListItem)model).getImage() : null);
		setLink(model instanceof StandardListItem ? ((StandardListItem)model).getLink() : null);
	}

	protected void setLink(LinkProperty link)
	{
		this.link = link;
		// The listener and the clickable flag change together. For example, a StandardListItem
		// with a link makes the row tappable, while a plain TextListItem clears both.
		itemView.setOnClickListener(link == null ? null : this);
		itemView.setClickable(link != null);
	}

	@Override public void onClick(View view)
	{
		// Reads the fields saved at bind time, so a setLink call made after super.populateView
		// decides which link opens.
		openLink(view, model, link);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public TextListItemViewHolder createViewHolder(ViewGroup parent)
		{
			return new TextListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_list_item, parent, false));
		}
	}
}
