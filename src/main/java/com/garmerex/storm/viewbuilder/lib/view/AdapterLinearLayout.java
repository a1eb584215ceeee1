/*
 * Lays out every adapter item as a direct child of a vertical LinearLayout, with no view
 * recycling. setAdapter only stores the adapter, so callers must call notifyDataSetChanged
 * afterwards to build the children, and again whenever the data changes.
 */
package com.garmerex.storm.viewbuilder.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical layout that holds one child per item of its adapter (for pages inside a scroll view);
 * a tap on an enabled item goes to the item click listener.
 */
public class AdapterLinearLayout extends LinearLayout
{
	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	public AdapterLinearLayout(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	public AdapterLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.listener = listener;
	}

	public Object getItemAtPosition(int position)
	{
		return adapter == null ? null : adapter.getItem(position);
	}

	/**
	 * Rebuilds the children from the adapter
	 */
	public void notifyDataSetChanged()
	{
		removeAllViews();
		// With no adapter the layout is left empty.
		for (int index = 0; adapter != null && index < adapter.getCount(); index++)
		{
			final int position = index;
			// getView gets no convert view, so every rebuild creates fresh children.
			final View child = adapter.getView(position, null, this);
			// Disabled items get no click listener, so taps on them do nothing.
			if (adapter.isEnabled(position))
			{
				child.setOnClickListener(new OnClickListener()
				{
					@Override public void onClick(View v)
					{
						if (listener != null)
						{
							// The listener gets null as its AdapterView because this layout is not
							// one. The listener is read at tap time, so one set after the rebuild
							// still applies.
							listener.onItemClick(null, child, position, adapter.getItemId(position));
						}
					}
				});
			}

			addView(child);
		}
	}
}
