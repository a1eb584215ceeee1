/*
 * Abstract factory that inflates a row layout into the given parent and returns a new holder for
 * it.
 */
package com.garmerex.storm.ui.view.holder;

import android.view.ViewGroup;

/**
 * Creates the view holders of one row type; created by reflection from the class a view resolver
 * names, so subclasses keep a no-argument constructor.
 */
public abstract class ViewHolderFactory
{
	public abstract ViewHolder createViewHolder(ViewGroup parent);
}
