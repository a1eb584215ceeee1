/*
 * A list row that shows a group's footer text, built from the footer property it is given and
 * drawn with the same layout as the group header.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.TextProperty;

/**
 * The footer row of a group, made by the list adapter from the group's footer text.
 */
public class GroupFooterView extends ListItem
{
	private final TextProperty footer;

	public GroupFooterView(TextProperty footer)
	{
		this.footer = footer;
	}

	@Override public View createView(Context context)
	{
		// Inflated without a parent, so the row gets no layout params here; whoever adds it
		// supplies them.
		return LayoutInflater.from(context).inflate(R.layout.group_text_view, null, false);
	}

	@Override public void populate(View view)
	{
		((TextView)view.findViewById(R.id.title)).setText(UiSettings.getInstance().getTextProcessor().process(footer));
	}
}
