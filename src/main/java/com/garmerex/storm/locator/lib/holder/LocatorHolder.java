package com.garmerex.storm.locator.lib.holder;

import android.view.View;
import android.widget.TextView;

import com.garmerex.lib.Views;

/**
 * A place for our Holder controller.  We use this class to maintain a set of views in the layout file
 * which can then be referenced and used within the code
 *
 * Any view in the layout file who's id matches the name of the property in this class will automatically
 * be associated
 */
public class LocatorHolder
{
    @Views.InjectView
    public TextView name;

    @Views.InjectView
    public TextView address;

    /**
     * Typed as View, not TextView, so the matched layout element may be any view.
     */
    @Views.InjectView
    public View callPhone;

    /**
     * Each call creates a new holder bound to the given view, so keep the returned instance
     * instead of injecting again.
     */
    public static LocatorHolder populate(View view)
    {
        LocatorHolder holder = new LocatorHolder();

        Views.inject(holder, view);

        return holder;
    }
}
