/*
 * Grid cell model that holds a title, a description, an image and a link. createView inflates the
 * cell layout and stores a ViewHolder in the view's tag. populate reads that holder back and fills
 * the views from the model. The image comes from the bundle's source file, or from the fallback
 * source when that file is absent. A click passes the view's context to the link when a link is
 * set.
 */
package com.garmerex.storm.viewbuilder.lib.view.scell;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.storm.lib.view.ViewClickable;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class StandardGridCell extends GridCell implements ViewClickable {

    // Model Fields
    private TextProperty title;
    private TextProperty description;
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
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the inflated root comes back unattached, and the caller adds it to a
        // container.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.s_standard_grid_cell, null);
        ViewHolder holder = new ViewHolder(v);
        // Storing the holder under TAG_VIEW_HOLDER lets populate reuse the child lookups, so
        // findViewById is not called on every bind.
        v.setTag(R.id.TAG_VIEW_HOLDER, holder);
        return v;
    }


    @Override
    public void populate(View view) {
        // The view must come from createView; for any other view the tag is null and the holder
        // accesses below throw.
        ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);

        // Clearing the bitmap and cancelling any pending load first keeps a reused view from
        // showing, or later receiving, the image of the cell it last displayed. It also leaves the
        // image empty when this cell has no image.
        holder.image.setImageBitmap(null);
        ImageLoader.getInstance().cancelDisplayTask(holder.image);

        // Image

        if (getImage() != null) {
            Uri icon = URIHelper.getUriForAutoFile(holder.image.getContext(), getImage().getSrc());
            // When the file for the primary source is not in the bundle, the URI of the fallback
            // source replaces it.
            if (!BundleManager.getInstance().fileExists(holder.image.getContext(), icon)) {
                icon = URIHelper.getUriForAutoFile(holder.image.getContext(), getImage().getFallbackSrc());
            }
            // The loader fetches into the ImageView asynchronously, using the application-wide
            // display options.
            ImageLoader.getInstance().displayImage(icon.toString(), holder.image, StormApplication.getImageOptions());
        }

        // Title

        // A missing or empty title leaves the TextView empty.
        holder.title.setText(null);
        if (getTitle() != null && !TextUtils.isEmpty(getTitle().getContent())) {
            holder.title.setText(getTitle().getContent());
        }

        // Description

        // A missing or empty description leaves the TextView empty.
        holder.description.setText(null);
        if (getDescription() != null && !TextUtils.isEmpty(getDescription().getContent())) {
            holder.description.setText(getDescription().getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // A cell that has no link does nothing on click.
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
        public TextView description;

        /**
         * Each child view is looked up by id once; an id that the layout lacks leaves its field
         * null.
         */
        public ViewHolder(View layout) {
            image = (ImageView) layout.findViewById(R.id.image);
            title = (TextView) layout.findViewById(R.id.title);
            description = (TextView) layout.findViewById(R.id.description);
        }
    }
}
