/*
 * Model of a card row: two texts, an image resource, two action labels and two click listeners,
 * all with generated getters and setters.
 */
package com.garmerex.view;

import android.view.View;

import com.garmerex.storm.ui.model.list.ListItem;

import lombok.Getter;
import lombok.Setter;

/**
 * A tip card put on top of a list page. Its texts are language keys; its listeners are not kept
 * when the card is saved, and are set again after a restore.
 */
@Getter @Setter
public class Card extends ListItem
{
	protected String title;
	protected String message;
	protected int imageRes;
	protected String positiveActionText;
	protected String negativeActionText;
	/**
	 * transient keeps the listeners out of Java serialization and out of Gson's default handling,
	 * so they are null after a restore.
	 */
	protected transient View.OnClickListener onPositiveActionClickListener;
	protected transient View.OnClickListener onNegativeActionClickListener;

	public Card()
	{
		// Sets the inherited className to "_Card" for every card made with this constructor.
		className = "_Card";
	}
}
