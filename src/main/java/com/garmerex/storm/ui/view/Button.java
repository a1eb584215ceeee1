/*
 * Fills a button from a ButtonProperty. The title passes through UiSettings' text processor, and
 * the button hides when that text is empty. The click handler calls ViewHolder.openLink with the
 * property and its link.
 */
package com.garmerex.storm.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.view.holder.ViewHolder;

/**
 * Shows a button of the content; a tap tells the event hooks and opens its link.
 */
public class Button extends AppCompatButton
{
	public Button(Context context)
	{
		super(context);
	}

	public Button(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public Button(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void populate(final ButtonProperty button)
	{
		String title = button == null ? null : UiSettings.getInstance().getTextProcessor().process(button.getTitle());
		setText(title);
		// A null button gives a null title, so the button is hidden in that case too.
		setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

		// Passing null clears the listener from an earlier populate, so a button without a link
		// keeps no old click target.
		setOnClickListener(button == null || button.getLink() == null ? null : new OnClickListener()
		{
			@Override public void onClick(View view)
			{
				ViewHolder.openLink(view, button, button.getLink());
			}
		});
	}
}
