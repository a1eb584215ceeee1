package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.View;

import com.garmerex.storm.viewbuilder.lib.view.scell.GridCell;

import lombok.Getter;
import lombok.ToString;

/**
 * Render grid cells on the page
 */
@Getter
@ToString
public class GridView extends BaseView {

    /**
     * Number of columns it spreads to
     */
    private int columns = 1;

    /**
     * List of grid cells
     */
    private GridCell[] children;

    /**
     * This view builds nothing of its own: createView returns null and populate does nothing.
     */
    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public void populate(View view) {
    }

    public static class ViewHolder {

    }


}
