package com.garmerex.storm.viewbuilder.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmerex.storm.lib.view.ViewClickable;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.lib.view.scell.GridCell;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.lib.view.sview.GridView;
import com.garmerex.storm.viewbuilder.model.page.Page;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An adapter that can be used to create grids of views.
 */
public class StormGridPageAdapter<T extends BaseView> extends BaseAdapter {

    private Page page;
    /**
     * An arraylist of the views.
     */
    private ArrayList<T> views;
    /**
     * Each distinct class hash is stored once, in the order it is first met. A class's index in
     * this list is its view type.
     */
    private ArrayList<Integer> viewHash;
    /**
     * The context for the views.
     */
    private final Context context;

    /**
     * Sets up a new adapter with the given content.
     *
     * @param c        The context.
     * @param p        The page the views belong to.
     * @param content  The array of views.
     */
    public StormGridPageAdapter(Context c, Page p, T[] content) {
        context = c;
        // A null content array gives an adapter with no items and one view type.
        setContent(p, content);
    }

    public ArrayList<T> getViews() {
        return views;
    }

    /**
     * @return The context for these views
     */
    public Context getContext() {
        return context;
    }

    /**
     * 1.Sets or updates the <code>views</code> array.
     * 2.Skips all null views, and expands grid views into their cells.
     *
     * @param p The page the views belong to.
     * @param content The new views array.
     */
    public void setContent(Page p, T[] content) {
        page = p;
        views = new ArrayList<T>();
        viewHash = new ArrayList<Integer>();

        if (content != null) {
            //Ignore views that are null
            for (T view : content) {
                if (view != null) {
                    // A grid view is replaced by its non-null cells, and the cells are listed in
                    // its place.
                    if(view instanceof GridView){
                        if(((GridView) view).getChildren()!=null) {
                            for (GridCell v : ((GridView) view).getChildren()) {
                                if (v != null) {
                                    views.add((T) v);
                                    if (!viewHash.contains(v.getClass().hashCode())) {
                                        viewHash.add(v.getClass().hashCode());
                                    }
                                }
                            }
                        }
                    } else {
                        views.add(view);
                    }
                    // The class of the content item itself is registered as well, including a grid
                    // view whose cells were listed instead.
                    if (!viewHash.contains(view.getClass().hashCode())) {
                        viewHash.add(view.getClass().hashCode());
                    }
                }
            }
        }
    }

    /**
     * This replaces only the item list and keeps viewHash. Every new item's class must already be
     * registered, otherwise its view type is -1.
     */
    public void setViews(Collection<T> v) {
        views = new ArrayList<T>(v);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getViewTypeCount() {
        // Android adapters must report at least one view type, so an empty adapter still returns
        // 1.
        return Math.max(viewHash.size(), 1);
    }

    @Override
    public BaseView getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        T view = views.get(position);
        // The result is a position in viewHash, so it always lies below getViewTypeCount for
        // classes registered by setContent.
        return getViewTypeIndex(view.getClass());
    }

    public int getViewTypeIndex(Class cls) {
        return viewHash.indexOf(cls.hashCode());
    }

    /**
     * Returning false makes the list ask isEnabled for each position, so only ViewClickable items
     * respond to taps.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Determine which items are clickable
     *
     * @param position - Position of the current item
     * @return Whether the item is clickable
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof ViewClickable;
    }

    /**
     * 1.Creates a view hierarchy for a view at position <code>position</code>
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseView child = getItem(position);

        // ConvertView is null, then we have to (re)construct a view hierarchy. We do this by:
        // 1. Asking the view to construct the main view
        if (convertView == null) {
            convertView = child.createView(context);
        }
        // The page name is set on every item, whether its view is new or recycled.
        child.setPageName(page.getTitle());

        // Check that the inflating has succeeded
        if(convertView != null) {
            convertView.setId(R.id.root_view);

            // Populate view with items
            child.populate(convertView);
        }

        return convertView;
    }



}
