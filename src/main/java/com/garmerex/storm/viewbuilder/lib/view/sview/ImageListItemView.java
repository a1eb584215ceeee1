/*
 * Shows a single image row. createView inflates the image layout and stores a holder on it under
 * TAG_VIEW_HOLDER. populate clears the image, cancels any load still running on that ImageView,
 * and starts an asynchronous load of this item's image. When the first file is missing, it falls
 * back to a second source.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import lombok.Getter;
import lombok.ToString;

/**
 * The most simple list item you can render in the app, simply a cell that renders an image
 */
@Getter
@ToString
public class ImageListItemView extends ListItem {

    /**
     * The image resource
     */
    private ImageProperty image;

    @Override
    public View createView(Context context) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.s_image_list_item_view, null);
        final ViewHolder holder = new ViewHolder(contentView);

        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);

        return contentView;
    }

    @Override
    public void populate(View view) {
        final ViewHolder holder = (ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);

        // Cleared so that a reused view shows nothing of its previous item while the new image
        // loads. With no image property, it stays empty.
        holder.image.setImageBitmap(null);

        // Stops a pending load for the previous item from finishing on this view after the new one
        // has started.
        ImageLoader.getInstance().cancelDisplayTask(holder.image);

        if (getImage() != null) {
            // For example, if src names a file the bundle lacks, fileExists returns false and
            // fallbackSrc's URI is loaded instead.
            Uri imageUri = URIHelper.getUriForAutoFile(holder.image.getContext(), getImage().getSrc());

            if (!BundleManager.getInstance().fileExists(holder.image.getContext(), imageUri)) {
                imageUri = URIHelper.getUriForAutoFile(holder.image.getContext(), getImage().getFallbackSrc());
            }

            /* Start loading the image */
            ImageLoader.getInstance().displayImage(imageUri.toString(), holder.image, StormApplication.getImageOptions());
        }
    }

    /**
     * ViewHolder pattern implementation for {@link ImageListItemView}
     */
    public static class ViewHolder {

        /**
         * Displays the image
         */
        protected ImageView image;

        /**
         * The ImageView is found once for each inflated view and then reused on every populate.
         */
        public ViewHolder(View view) {
            image = (ImageView)view.findViewById(R.id.image_view);
        }
    }
}
