package com.garmerex.storm.viewbuilder.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmerex.storm.lib.view.ViewClickable;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.lib.view.sview.GroupFooterView;
import com.garmerex.storm.viewbuilder.lib.view.sview.GroupView;
import com.garmerex.storm.viewbuilder.lib.view.sview.ListItem;
import com.garmerex.storm.viewbuilder.model.page.Page;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An adapter that can be used to create lists of views.
 */
public class StormListPageAdapter<T extends BaseView> extends BaseAdapter {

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

    public ArrayList<T> getViews() {
        return views;
    }

    /**
     * Sets up a new adapter with the given content.
     *
     * @param c        The context.
     * @param p        The page the views belong to.
     * @param content  The array of views.
     */
    public StormListPageAdapter(Context c, Page p, T[] content) {
        context = c;
        setContent(p, content);
    }

    /**
     * 1.Sets or updates the <code>views</code> array.
     * 2.Skips all null views, and expands group views into header, children and footer.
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
                    if(view instanceof GroupView){
                        // The group view itself stands in as its header row, but only when the
                        // header has text.
                        if(((GroupView) view).getHeader()!=null && !TextUtils.isEmpty(((GroupView) view).getHeader().getContent())) {
                            views.add(view);
                            if (!viewHash.contains(view.getClass().hashCode())) {
                                viewHash.add(view.getClass().hashCode());
                            }
                        }
                        if(((GroupView) view).getChildren()!=null) {
                            for (ListItem v : ((GroupView) view).getChildren()) {
                                if (v != null) {
                                    views.add((T) v);
                                    if (!viewHash.contains(v.getClass().hashCode())) {
                                        viewHash.add(v.getClass().hashCode());
                                    }
                                }
                            }
                        }
                        // The footer becomes a new GroupFooterView row only when it has text.
                        if(((GroupView) view).getFooter()!=null && !TextUtils.isEmpty(((GroupView) view).getFooter().getContent())){
                            T footerView = (T) new GroupFooterView(((GroupView) view).getFooter());
                            views.add(footerView);
                            if (!viewHash.contains(footerView.getClass().hashCode())) {
                                viewHash.add(footerView.getClass().hashCode());
                            }
                        }
                    } else {
                        views.add(view);
                    }
                    // The group's class is registered even when it has no header row.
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
        child.setPageName(page.getTitle());

        // Check that the inflating has succeeded
        if (convertView != null) {
            convertView.setId(R.id.root_view);
            // The tag is rewritten on every call, so a recycled view always carries its current
            // position.
            convertView.setTag(position);
            // Populate view with items
            child.populate(convertView);
            final View divider = convertView.findViewById(R.id.divider);
            // The last row has no next row, so it gets -1 here, which never matches a registered
            // view type.
            final int nextItemType = (position + 1 >= getCount()) ? -1 : getItemViewType(position + 1);
            // The divider is hidden above a group header row and under the last row. For example,
            // with 4 rows, row 3 never shows one.
            if(nextItemType == getViewTypeIndex(GroupView.class) || position >= getCount() - 1) {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            } else {
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Cannot recover here; set view to blank
            convertView = new View(context);
        }
        return convertView;
    }

}
