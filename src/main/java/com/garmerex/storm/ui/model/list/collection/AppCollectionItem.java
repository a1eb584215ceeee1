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
import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.model.property.TextProperty;
import com.garmerex.storm.viewbuilder.model.property.image.ImageProperty;
import com.garmerex.storm.viewbuilder.model.property.link.LinkProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import lombok.Getter;
import lombok.ToString;

/**
 * Lombok generates getters for the model fields, and populate and onClick read the fields only
 * through them.
 */
@Getter
@ToString
public class AppCollectionCell extends CollectionCell implements ViewClickable {

    // Model Fields
    protected String identifier;
    protected ImageProperty icon;
    protected TextProperty overlay;
    protected LinkProperty link;


    @Override
    public void finishedInflate() {
        super.finishedInflate();

        if (link != null) {
        }
    }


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
        // The layout is inflated with no parent, so the root's layout params are not resolved
        // against a container here. The caller attaches the view.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.s_app_collection_cell, null);
        ViewHolder holder = new ViewHolder(v);
        // populate reads the holder back from this same tag key, so only views built by createView
        // can be passed to populate.
        v.setTag(R.id.TAG_VIEW_HOLDER, holder);
        return v;
    }


    @Override
    public void populate(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);

        // A recycled view may still show the previous cell's icon, so the icon is cleared and any
        // pending load for this ImageView is cancelled first. This keeps a late load from landing
        // in the wrong cell.
        holder.icon.setImageBitmap(null);
        ImageLoader.getInstance().cancelDisplayTask(holder.icon);

        // Icon

        if (getIcon() != null) {
            Uri icon = URIHelper.getUriForAutoFile(holder.icon.getContext(), getIcon().getSrc());
            // When the src file is absent, fallbackSrc is used without its own existence check.
            if (!BundleManager.getInstance().fileExists(holder.icon.getContext(), icon)) {
                icon = URIHelper.getUriForAutoFile(holder.icon.getContext(), getIcon().getFallbackSrc());
            }
            ImageLoader.getInstance().displayImage(icon.toString(), holder.icon, StormApplication.getImageOptions());
        }

        // Overlay

        if (getOverlay() != null && !TextUtils.isEmpty(getOverlay().getContent())) {
            // Missing or empty overlay content leaves the TextView unchanged.
            holder.overlay.setText(getOverlay().getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // With no link, a click does nothing.
        if (getLink() != null) {
            getLink().handleClick(v.getContext());
        }
    }

    /**
     * This is the ViewHolder pattern for this particular component.
     */
    public static class ViewHolder {

        protected TextView overlay;
        protected ImageView icon;

        public ViewHolder(View layout) {
            overlay = (TextView) layout.findViewById(R.id.overlay);
            icon = (ImageView) layout.findViewById(R.id.icon);
        }
    }
}
