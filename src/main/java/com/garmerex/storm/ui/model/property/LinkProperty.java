/*
 * Base link model with an optional title. handleClick passes the link to the shared LinkHandler,
 * which chooses what to do from the link's concrete subclass.
 */
package com.garmerex.storm.ui.model.property;

import android.content.Context;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.Model;

import lombok.Getter;
import lombok.Setter;

/**
 * A link of the content; its class says how the link handler opens it.
 */
@Getter @Setter
public class LinkProperty extends Model
{
	protected TextProperty title;

	/**
	 * Opens the link with the link handler (the viewbuilder cells call this when tapped)
	 */
	public void handleClick(Context context)
	{
		UiSettings.getInstance().getLinkHandler().handleLink(context, this);
	}
}
