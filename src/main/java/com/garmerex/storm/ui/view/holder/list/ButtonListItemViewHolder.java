/*
 * Binds a button row: the title and description go to text widgets. The button widget gets either
 * the model's own button or one built on the fly from the first embedded link. The nested Factory
 * inflates the button row layout.
 */
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.model.list.ButtonListItem;
import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.view.Button;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Shows a row with a title, a description and a button; without a button, the first embedded
 * link becomes the button.
 */
public class ButtonListItemViewHolder extends ViewHolder<ButtonListItem>
{
	protected TextView title;
	protected TextView description;
	protected Button button;

	public ButtonListItemViewHolder(View itemView)
	{
		super(itemView);

		title = itemView.findViewById(R.id.title);
		description = itemView.findViewById(R.id.description);
		button = itemView.findViewById(R.id.button);
	}

	@Override public void populateView(ButtonListItem model)
	{
		title.populate(model.getTitle());
		description.populate(model.getDescription());

		ButtonProperty property = model.getButton();
		// The fallback applies only when there is no button and at least one embedded link. With
		// neither, property stays null and is still passed to the button.
		if (property == null && model.getEmbeddedLinks() != null && !model.getEmbeddedLinks().isEmpty())
		{
			// Only index 0 is used. For example, three embedded links give one button whose title
			// and target both come from the first link.
			LinkProperty link = model.getEmbeddedLinks().get(0);
			property = new ButtonProperty();
			property.setTitle(link.getTitle());
			property.setLink(link);
		}

		button.populate(property);
	}

	public static class Factory extends ViewHolderFactory
	{
		@Override public ButtonListItemViewHolder createViewHolder(ViewGroup parent)
		{
			// attachToRoot is false because the RecyclerView adds the row itself. The parent only
			// supplies the layout params.
			return new ButtonListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_button_list_item, parent, false));
		}
	}
}
