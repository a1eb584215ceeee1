package com.garmerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmerex.lib.ViewUtils;

public class EmptyViewSwipeRefreshLayout extends SwipeRefreshLayout {

    public EmptyViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public EmptyViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pull-to-refresh may start only when this returns false. The first ScrollView decides, unless
     * it is GONE, in which case the first RecyclerView decides. With neither found, the default
     * check runs.
     */
    @Override
    public boolean canChildScrollUp() {
        // Search for sub-views
        if (getChildCount() > 0)
        {
            // Get the first child - hopefully the page
            View child = ViewUtils.getFirstChildByInstance(this, ScrollView.class);

            // Check to see if the scroll view is visible - if not - it's the page with no content
            if (child != null && child.getVisibility() == View.GONE)
            {
                // Get the first recyclerview
                child = ViewUtils.getFirstChildByInstance(this, RecyclerView.class);
            }

            // Return the scroll position
            if (child != null) {
                // -1 asks whether the child can still scroll towards its top.
                return ViewCompat.canScrollVertically(child, -1);
            }
        }

        return super.canChildScrollUp();
    }
}
