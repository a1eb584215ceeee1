/*
 * Base row holder for the list adapter. Subclasses fill their views from a model in populateView.
 * They share openLink, which notifies every registered event hook before passing the link to the
 * configured link handler.
 */
package com.garmerex.storm.ui.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.EventHook;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.LinkProperty;

/**
 * Shows one model in a list row.
 */
public abstract class ViewHolder<T> extends RecyclerView.ViewHolder
{
	public ViewHolder(View itemView)
	{
		super(itemView);
	}

	public abstract void populateView(T model);

	/**
	 * Tells the event hooks that the row's (or button's) link was tapped and opens it through the link handler.
	 */
	public static void openLink(View view, Model model, LinkProperty link)
	{
		if (link == null)
		{
			return;
		}

		// Hooks are told first, so they see the tap before the link handler acts on it.
		for (EventHook hook : UiSettings.getInstance().getEventHooks())
		{
			hook.onViewLinkedClicked(view, model, link);
		}

		UiSettings.getInstance().getLinkHandler().handleLink(view.getContext(), link);
	}
}
