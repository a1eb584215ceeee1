package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.View;

import com.garmerex.storm.ui.model.property.TextProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * View classes represent the actual content view classes (i.e. the class is the owner of the view and populates it)
 */
public abstract class BaseView implements Serializable, View.OnClickListener {
    /**
     * The name of the view class, as given by the Model
     */
    @SerializedName("class")
    protected String className;

    /**
     * Name of the page this view belongs to
     */
    @Getter @Setter
    private TextProperty pageName;

    /**
     * Id of the page this view belongs to
     */
    @Getter @Setter
    private int pageId;

    /**
     * To initialise the view
     * @param context The context, used to inflate resources for this {@link BaseView}
     * @return An instantiated {@link View} for this {@link BaseView}
     */
    public abstract View createView(Context context);

    /**
     * Called when the view is about to be displayed
     * @param view The instantiated view (the {@link View} returned from {@link #createView(Context)}
     */
    public abstract void populate(View view);

    /**
     * Called once the view has been inflated
     */
    public void finishedInflate() {
    }

    /**
     * Called when the view is being dismissed
     * @param view The instantiated view (the {@link View} returned from {@link #createView(Context)}
     */
    public void destroyView(View view) {
    }

    /**
     * Subclasses register themselves as click listeners on their buttons and rows. By default a
     * click does nothing; override to react.
     */
    @Override
    public void onClick(View view) {
        // Override if needed
    }
}
