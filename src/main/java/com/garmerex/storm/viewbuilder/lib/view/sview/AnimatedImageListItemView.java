package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.lib.view.AnimatedImageView;
import com.garmerex.storm.viewbuilder.model.property.image.AnimationImageProperty;

import lombok.Getter;
import lombok.ToString;

/**
 * View to display animated images (using a frame by frame approach)
 */
@Getter
@ToString
public class AnimatedImageListItemView extends ListItem {

    /**
     * The animation images
     */
    private AnimationImageProperty[] images;

    /**
     * Frames are loaded off the main thread when the view is created, and again in populate() for
     * a reused view.
     */
    @Override
    public View createView(Context context) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.s_animated_image_list_item_view, null);
        ViewHolder holder = new ViewHolder(contentView);

        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);

        // Frames are only loaded when the image view does not already hold any.
        if (holder.image.getImages() == null) {
            new AnimatedImageLoader().execute(contentView);
        }

        return contentView;
    }

    private void startAnimation(View view) {
        final ViewHolder holder = (ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);

        // The animation only starts when this item has images.
        if (images != null) {
            holder.image.start();
        }
    }

    /**
     * A view reused from another item is given this item's frames and animation.
     */
    @Override
    public void populate(View view) {
        final ViewHolder holder = (ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);
        // A view that already holds frames was loaded for an earlier bind; a new one is loading.
        if (holder.image.getImages() != null) {
            new AnimatedImageLoader().execute(view);
        }
    }

    /**
     * ViewHolder pattern implementation for {@link AnimatedImageListItemView}
     */
    public static class ViewHolder {

        /**
         * Displays the animation frames
         */
        public AnimatedImageView image;

        public ViewHolder(View view) {
            image = (AnimatedImageView)view.findViewById(R.id.image_view);
        }
    }

    /**
     * Background task to load the frames of the {@link AnimatedImageView} off the main thread, then start the animation.
     */
    private class AnimatedImageLoader extends AsyncTask<View, Void, View> {

        @Override
        protected View doInBackground(View... views) {
            ViewHolder holder = (ViewHolder)views[0].getTag(R.id.TAG_VIEW_HOLDER);
            // Runs on the background thread. The view is handed on to onPostExecute, which runs on
            // the main thread.
            holder.image.setFrames(images);

            return views[0];
        }

        @Override
        protected void onPostExecute(View view) {
            // A failure while starting the animation is printed and swallowed, so it does not
            // propagate out of the callback.
            try {
                startAnimation(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(view);
        }
    }
}
