/*
 * Model of a group read from json: a header, its child rows and a footer, with getters only. It
 * draws just the header, in the layout the footer row also uses; the children and footer become
 * rows of their own.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;

/**
 * A group of rows with a header and a footer; the list adapter lists its children after it and
 * shows the group itself as the header row.
 */
@Getter
public class GroupView extends ListItem
{
	/**
	 * There are no setters: Gson fills these fields from the matching json members and leaves null
	 * where a member is absent.
	 */
	private TextProperty header;
	private ListItem[] children;
	private TextProperty footer;

	@Override public View createView(Context context)
	{
		return LayoutInflater.from(context).inflate(R.layout.group_text_view, null, false);
	}

	@Override public void populate(View view)
	{
		((TextView)view.findViewById(R.id.title)).setText(UiSettings.getInstance().getTextProcessor().process(header));
	}
}
