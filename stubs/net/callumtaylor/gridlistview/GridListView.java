/*
 * Stands in for the net.callumtaylor gridlistview library, which no registry serves: only the
 * members the app calls, a grid of its adapter's items whose column count is 0 until the layout
 * (android:numColumns) or setNumColumns sets it.
 */
package net.callumtaylor.gridlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridListView extends GridView
{
	private int columns;

	public GridListView(Context context)
	{
		super(context);
		columns = 0;
	}

	public GridListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		columns = attrs == null ? 0 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 0);
	}

	@Override public int getNumColumns()
	{
		return columns;
	}

	@Override public void setNumColumns(int numColumns)
	{
		columns = numColumns;
		super.setNumColumns(numColumns);
	}
}
