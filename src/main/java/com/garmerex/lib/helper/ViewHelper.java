/*
 * Resolves list-item view ids to view classes. It handles two ids of its own and sends any other
 * id to the parent helper. The id must be non-null, because equals is called on it.
 */
package com.garmerex.lib.helper;

import com.garmerex.lib.view.PokemonListItemView;
import com.garmerex.lib.view.QuizBadgeShowcase;
import com.garmerex.storm.viewbuilder.lib.helper.ListItemHelper;

public class ViewHelper extends ListItemHelper
{
    @Override
    public Class getClassForView(String id)
    {
        if (id.equals("PokemonListItemView"))
        {
            return PokemonListItemView.class;
        }
        else if (id.equals("QuizBadgeShowcase"))
        {
            return QuizBadgeShowcase.class;
        }
        else
        {
            return super.getClassForView(id);
        }
    }
}
