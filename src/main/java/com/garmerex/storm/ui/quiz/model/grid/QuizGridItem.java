package com.garmerex.storm.viewbuilder.lib.view.scell;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.garmerex.storm.viewbuilder.lib.manager.BadgeManager;
import com.garmerex.storm.viewbuilder.model.property.BadgeProperty;
import com.garmerex.storm.viewbuilder.model.property.TextProperty;
import com.garmerex.storm.viewbuilder.model.property.link.LinkProperty;
import com.google.gson.annotations.Expose;
import com.nostra13.universalimageloader.core.ImageLoader;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class QuizGridCell extends GridCell implements ViewClickable {

    // Model Fields
    private TextProperty title;
    private LinkProperty link;
    private int badgeId;

    /**
     * The default is overwritten in populate whenever a badge is found for badgeId.
     */
    @Expose
    private boolean completed = false;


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
        // This shares the s_standard_grid_cell layout with StandardGridCell, but the holder here
        // binds only image and title.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.s_standard_grid_cell, null);
        ViewHolder holder = new ViewHolder(v);
        v.setTag(R.id.TAG_VIEW_HOLDER, holder);
        return v;
    }


    @Override
    public void populate(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);

        // A recycled view may have been dimmed for an incomplete badge, so full opacity (255) is
        // restored before anything else.
        holder.image.setAlpha(255);
        holder.image.setImageBitmap(null);
        ImageLoader.getInstance().cancelDisplayTask(holder.image);

        // With no badge, the image stays empty at full opacity and completed keeps its previous
        // value.
        BadgeProperty badge = BadgeManager.getInstance().getBadgeById(getBadgeId());
        if (badge != null) {

            // Check if completed or not
            SharedPreferences prefs = view.getContext().getSharedPreferences("quiz_achievements", 0);
            // Completion means the key exists in the private "quiz_achievements" prefs, and the
            // stored value is never read. For example, badgeId 7 checks the key "7".
            completed = prefs.contains(String.valueOf(getBadgeId()));

            // Icon
            if (badge.getIcon() != null) {
                Uri icon = URIHelper.getUriForAutoFile(holder.image.getContext(), badge.getIcon().getSrc());
                if (!BundleManager.getInstance().fileExists(holder.image.getContext(), icon)) {
                    icon = URIHelper.getUriForAutoFile(holder.image.getContext(), badge.getIcon().getFallbackSrc());
                }
                ImageLoader.getInstance().displayImage(icon.toString(), holder.image, StormApplication.getImageOptions());
            }

            // If not completed, set alpha
            if (!completed) {
                // An incomplete badge is drawn at 100 of 255, about 39% opacity.
                holder.image.setAlpha(100);
            }
        }

        // Title
        if (getTitle() != null && !TextUtils.isEmpty(getTitle().getContent())) {
            // The title comes from this cell, so it is set even when no badge is found.
            holder.title.setText(getTitle().getContent());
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

        public ImageView image;
        public TextView title;

        public ViewHolder(View layout) {
            image = (ImageView) layout.findViewById(R.id.image);
            title = (TextView) layout.findViewById(R.id.title);
        }
    }
}
