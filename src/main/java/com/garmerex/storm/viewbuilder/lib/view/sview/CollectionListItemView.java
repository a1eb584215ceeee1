package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.lib.view.scell.CollectionCell;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * A view to support rendering of Collection Cells.
 */
@Getter
@ToString
public class CollectionListItemView extends ListItem {

    /**
     * The cells which will be rendered
     */
    private CollectionCell[] cells;

    @Override
    public View createView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.s_collection_list_item_view, null, false);
        CollectionListItemView.ViewHolder holder = new CollectionListItemView.ViewHolder(contentView);

        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);
        return contentView;
    }

    @Override
    public void populate(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);

        // cells must be non-null here. The next existing child is passed back as the reusable
        // view for the next cell, and a null result (a null cell) is skipped.
        List<View> newChildren = new ArrayList<>(cells.length);
        View childView;
        for (int i = 0; i < cells.length; i++) {
            childView = getView(holder.viewContainer.getChildAt(newChildren.size()), i, holder.viewContainer.getContext());
            if (childView != null) {
                newChildren.add(childView);
            }
        }
        // Reused children are still attached to the container. It is cleared first because a view
        // that already has a parent cannot be added again.
        holder.viewContainer.removeAllViews();
        for (View v : newChildren) {
            holder.viewContainer.addView(v);
        }
    }

    /**
     * Returns null when cells is null, or when cell i is null.
     */
    public View getView(View convertView, int i, final Context context) {
        if (cells != null && cells[i] != null) {
            if (convertView == null) {
                convertView = cells[i].createView(context);
                cells[i].populate(convertView);
            } else {
                cells[i].populate(convertView);
            }

            return convertView;
        }

        return null;
    }

    public static class ViewHolder {
        public LinearLayout viewContainer;

        public ViewHolder(View view) {
            viewContainer = (LinearLayout) view.findViewById(R.id.view_container);
        }
    }

}
