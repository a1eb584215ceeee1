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
import com.garmerex.storm.viewbuilder.lib.manager.BadgeManager;
import com.garmerex.storm.viewbuilder.model.property.BadgeProperty;
import com.garmerex.storm.viewbuilder.model.property.link.LinkProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class QuizCollectionCell extends CollectionCell implements ViewClickable {

    // Model Fields
    private LinkProperty quiz;
    private int badgeId;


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
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.s_quiz_collection_cell, null);
        ViewHolder holder = new ViewHolder(v);
        v.setTag(R.id.TAG_VIEW_HOLDER, holder);
        // This cell registers itself as the click listener when the view is created, so tapping
        // the view runs onClick below.
        v.setOnClickListener(this);
        return v;
    }


    @Override
    public void populate(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER);

        // The badge icon is cleared and its pending load cancelled, so a recycled view cannot show
        // another cell's badge.
        holder.badgeIcon.setImageBitmap(null);
        ImageLoader.getInstance().cancelDisplayTask(holder.badgeIcon);

        // When no badge exists for badgeId, neither the icon nor the title is set.
        BadgeProperty badge = BadgeManager.getInstance().getBadgeById(getBadgeId());
        if (badge != null) {

            // Icon

            if (badge.getIcon() != null) {
                Uri icon = URIHelper.getUriForAutoFile(holder.badgeIcon.getContext(), badge.getIcon().getSrc());
                // When the src file is absent, fallbackSrc is used without its own existence
                // check.
                if (!BundleManager.getInstance().fileExists(holder.badgeIcon.getContext(), icon)) {
                    icon = URIHelper.getUriForAutoFile(holder.badgeIcon.getContext(), badge.getIcon().getFallbackSrc());
                }
                ImageLoader.getInstance().displayImage(icon.toString(), holder.badgeIcon, StormApplication.getImageOptions());
            }

            // Title

            if (badge.getTitle() != null && !TextUtils.isEmpty(badge.getTitle().getContent())) {
                // The title comes from the badge, not from this cell. A missing or empty title
                // leaves the TextView unchanged.
                holder.title.setText(badge.getTitle().getContent());
            }

        }
    }


    @Override
    public void onClick(View v) {
        // A click opens the quiz link. With no quiz, it does nothing.
        if (getQuiz() != null) {
            getQuiz().handleClick(v.getContext());
        }
    }


    /**
     * This is the ViewHolder pattern for this particular component.
     */
    public static class ViewHolder {

        public ImageView badgeIcon;
        public TextView title;

        public ViewHolder(View layout) {
            badgeIcon = (ImageView) layout.findViewById(R.id.badge_icon);
            title = (TextView) layout.findViewById(R.id.title);
        }
    }
}
