/*
 * Contract between a content type name and how it renders: the model class its JSON is read into
 * and a factory for row view holders.
 */
package com.garmerex.storm.ui.lib.resolver;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Ties a content "class" name to its model class and to the factory of its view holders.
 */
public interface ViewResolver
{
	Class resolveModel();

	/**
	 * Returns null for types that have no row of their own, such as pages.
	 */
	ViewHolderFactory resolveViewHolderFactory();
}
