/*
 * An image widget that shows the first image the image helper can display from a list of image
 * properties, and collapses itself when nothing was displayed.
 */
package com.garmerex.storm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.List;

/**
 * Shows an image of the content; hidden when there is none.
 */
public class ImageView extends AppCompatImageView
{
	public ImageView(Context context)
	{
		super(context);
	}

	public ImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void populate(List<ImageProperty> images)
	{
		// Only the helper's result being null matters here. Null means GONE, so the widget takes
		// no space. Anything else sets VISIBLE, which undoes an earlier GONE on a reused view.
		setVisibility(ImageHelper.displayImage(this, images) == null ? View.GONE : View.VISIBLE);
	}
}
