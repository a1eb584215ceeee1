/*
 * Searches the tree depth first, and the parent itself is never tested. A matching child is
 * returned before its own subtree is searched, and later siblings are visited only after that
 * subtree.
 */
package com.garmerex.lib;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils
{
	/**
	 * The first view under parent, depth first, that is an instance of type, or null.
	 */
	public static View getFirstChildByInstance(ViewGroup parent, Class<?> type)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (type.isInstance(child))
			{
				return child;
			}

			if (child instanceof ViewGroup)
			{
				View found = getFirstChildByInstance((ViewGroup)child, type);
				if (found != null)
				{
					return found;
				}
			}
		}

		return null;
	}
}
