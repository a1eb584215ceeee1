/*
 * A text widget that turns a text property into a string through the app-wide text processor from
 * UiSettings, shows it, and collapses when the result is empty.
 */
package com.garmerex.storm.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.TextProperty;

/**
 * Shows a text of the content through the text processor; hidden when the text is empty.
 */
public class TextView extends AppCompatTextView
{
	public TextView(Context context)
	{
		super(context);
	}

	public TextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void populate(TextProperty text)
	{
		String content = UiSettings.getInstance().getTextProcessor().process(text);
		setText(content);
		// TextUtils.isEmpty treats null and zero-length strings alike, so either gives GONE. Any
		// other text sets VISIBLE again on a reused view.
		setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
	}
}
