/*
 * Shows a header row: an image loaded from the content bundle, with title and description text
 * beneath it. createView inflates the header layout and tags it with this class's own holder.
 * populate resets every part, cancels any image load still pending on the reused view, then shows
 * only the parts this item has. It reads the image through the getter it inherits, but it does not
 * call the parent's populate.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import lombok.Getter;
import lombok.ToString;

/**
 * Header view, displays an image, a title and a description.
 */
@Getter
@ToString
public class HeaderListItemView extends ImageListItemView {

    /**
     * The title to display on the header.
     */
    private TextProperty title;

    /**
     * The description which sits underneath the title.
     */
    private TextProperty description;

    @Override
    public View createView(Context context) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.s_header_list_item_view, null);
        // This is a separate holder type, not the image holder, because populate casts the tag to
        // this type.
        final HeaderListItemView.ViewHolder holder = new HeaderListItemView.ViewHolder(contentView);
        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);

        return contentView;
    }

    @Override
    public void populate(View view) {
        HeaderListItemView.ViewHolder holder = (HeaderListItemView.ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);

        // Reset first, since the view may have been bound to another item. The image is cleared
        // and both texts are hidden until this item sets them.
        holder.image.setImageBitmap(null);
        holder.title.setVisibility(View.GONE);
        holder.description.setVisibility(View.GONE);

        // Cancels any load still pending for this ImageView, so an earlier, slower load cannot
        // land on it after this item's image.
        ImageLoader.getInstance().cancelDisplayTask(holder.image);

        if (getImage() != null) {
            // The src is resolved to a URI. If BundleManager reports no file there, fallbackSrc's
            // URI is loaded instead, without checking whether that one exists.
            Uri imageUri = URIHelper.getUriForAutoFile(holder.image.getContext(), getImage().getSrc());

            if (!BundleManager.getInstance().fileExists(holder.image.getContext(), imageUri)) {
                imageUri = URIHelper.getUriForAutoFile(holder.image.getContext(), getImage().getFallbackSrc());
            }

            /* Start loading the image */
            ImageLoader.getInstance().displayImage(imageUri.toString(), holder.image, StormApplication.getImageOptions());
        }

        // The title is shown whenever the property is present, even with empty content. The
        // description below follows the same rule.
        if (getTitle() != null) {
            holder.title.setText(getTitle().getContent());
            holder.title.setVisibility(View.VISIBLE);
        }

        if (getDescription() != null) {
            holder.description.setText(getDescription().getContent());
            holder.description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An implementation of the ViewHolder pattern for {@link HeaderListItemView}
     */
    public static class ViewHolder {

        /**
         * Displays the header image
         */
        protected ImageView image;

        /**
         * Displays the title of the {@link HeaderListItemView}
         */
        protected TextView title;

        /**
         * Displays the description of the {@link HeaderListItemView}
         */
        protected TextView description;

        /**
         * Looks up the three child views once for each inflated view.
         */
        public ViewHolder(View view) {
            image = (ImageView)view.findViewById(R.id.image_view);
            title = (TextView)view.findViewById(R.id.title);
            description = (TextView)view.findViewById(R.id.description);
        }
    }
}
