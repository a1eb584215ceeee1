package com.garmerex.view.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.garmerex.arc.fa.R;
import com.garmerex.lib.manager.AppManager;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.lib.EventHook;
import com.garmerex.storm.ui.model.list.collection.AppCollectionItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Tile for another app. If a launch intent for the app's package resolves, the tile is shown fully
 * opaque with the active label; otherwise it is faded. Tapping fires the tile link and, when a
 * package is known, asks before launching the app or opening its store listing.
 */
public class AppCollectionItemViewHolder extends ViewHolder<AppCollectionItem> implements View.OnClickListener {
    protected String identifier;

    /**
     * The model contained in the view holder
     */
    protected AppCollectionItem model;

    /**
     * The image
     */
    protected ImageView image;

    /**
     * The overlay
     */
    protected TextView overlay;

    /**
     * Construct the view holder
     *
     * @param itemView item to display
     */
    public AppCollectionItemViewHolder(View itemView) {
        super(itemView);

        // Assign the click listener
        itemView.setOnClickListener(this);

        // Find all components
        image = itemView.findViewById(R.id.icon);
        overlay = itemView.findViewById(R.id.overlay);
    }

    @Override
    public void populateView(AppCollectionItem model) {
        // Populate the data item and assign the data
        this.model = model;
        image.populate(model.getIcon());
        overlay.populate(model.getOverlay());
        identifier = model.getIdentifier();

        // Plain-text app name used inside the TalkBack descriptions below.
        String appName = UiSettings.getInstance().getTextProcessor().process(model.getOverlay());
        String packageName = AppManager.getInstance().getAppPackageName(identifier);

        // Query the package manager
        PackageManager manager = image.getContext().getPackageManager();
        // Null when no package is known, or it is not installed or has no launchable activity.
        Intent i = TextUtils.isEmpty(packageName) ? null : manager.getLaunchIntentForPackage(packageName);

        if (i != null && i.resolveActivity(manager) != null) {
            this.image.setAlpha(1f);

            this.overlay.setTextAppearance(this.overlay.getContext(),R.style.CollectionItemLabel_Active);
            this.overlay.setBackground(ResourcesCompat.getDrawable(image.getContext().getResources(), R.drawable.collection_item_label_background, null));

            // Set the content description to localised talk back text telling user the app is already installed
            this.overlay.setContentDescription(LocalisationHelper.localise("_APP_COLLECTION_ITEM_INSTALLED", new Mapping("APP_NAME",appName)));
        } else {
            // 0.4 alpha marks the app as not installed.
            this.image.setAlpha(0.4f);

            this.overlay.setTextAppearance(this.overlay.getContext(),R.style.CollectionItemLabel);
            this.overlay.setBackground(null);

            // Set the content description to localised talk back text telling user the app is not already installed
            this.overlay.setContentDescription(LocalisationHelper.localise("_APP_COLLECTION_ITEM_NOT_INSTALLED", new Mapping("APP_NAME",appName)));
        }
    }

    @Override
    public void onClick(final View v) {
        // Link events and the link handler run independently of the launch dialog below, and
        // before it.
        if (model != null) {
            // If a link exists, go there
            if (model.getLink() != null) {
                // Fire the event
                for (EventHook hook : UiSettings.getInstance().getEventHooks()) {
                    hook.onViewLinkedClicked(itemView, model, model.getLink());
                }

                UiSettings.getInstance().getLinkHandler().handleLink(image.getContext(), model.getLink());
            }
        }
        // Uses the identifier stored by the last populateView. An empty or null package name skips
        // the dialog.
        final String packageName = AppManager.getInstance().getAppPackageName(identifier);
        // Alert message if there is an app to launch
        if (!TextUtils.isEmpty(packageName)) {
            new AlertDialog.Builder(v.getContext())
                    .setTitle("Are you sure?")
                    .setMessage("You are now leaving the app, continue?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PackageManager manager = v.getContext().getPackageManager();
                            try {
                                Intent i = manager.getLaunchIntentForPackage(packageName);
                                // Throwing here sends a missing launch intent to the same store
                                // fallback as a failed start.
                                if (i == null) {
                                    throw new Exception();
                                }
                                v.getContext().startActivity(i);
                            } catch (Exception e) {
                                try {
                                    // A market URI opens the store listing. If no activity can
                                    // handle it, startActivity throws, and the toast is the last
                                    // resort.
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("market://details?id=" + packageName));
                                    v.getContext().startActivity(i);
                                } catch (Exception g) {
                                    Toast.makeText(v.getContext(), "Could not launch application", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    })
                    .setNegativeButton("No", null).show();
        }
    }

    /**
     * Factory used to create view holders of this type
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public AppCollectionItemViewHolder createViewHolder(ViewGroup parent) {
            // Create the view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_collection_item, parent, false);

            // Return the holder
            return new AppCollectionItemViewHolder(v);
        }
    }
}
