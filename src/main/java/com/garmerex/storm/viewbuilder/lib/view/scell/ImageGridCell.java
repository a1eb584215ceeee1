/*
 * Grid cell model that holds an image and a link, and on click passes the clicked view's context
 * to the link when one is set. Its nested ViewHolder looks up the image and title child views of a
 * layout once, so that they can be kept and reused.
 */
package com.garmerex.storm.viewbuilder.lib.view.scell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.storm.lib.view.ViewClickable;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class ImageGridCell extends GridCell implements ViewClickable {

    // Model Fields
    private ImageProperty image;
    private LinkProperty link;


    /*
     ************
     *
     * VIEW BINDING METHODS
     *
     ************
     */

    @Override
    public View createView(Context c) {
        return null;
    }


    @Override
    public void populate(View view) {

    }

    @Override
    public void onClick(View v) {
        // A cell that has no link ignores clicks.
        if (getLink() != null) {
            getLink().handleClick(v.getContext());
        }
    }

    /**
     * This is the ViewHolder pattern for this particular component.
     */
    public static class ViewHolder {

        public ImageView image;
        public TextView title;

        /**
         * Each lookup is made once, by id; findViewById returns null for an id that the layout
         * lacks.
         */
        public ViewHolder(View layout) {
            image = (ImageView) layout.findViewById(R.id.image);
            title = (TextView) layout.findViewById(R.id.title);
        }
    }
}
