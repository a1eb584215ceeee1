/*
 * Tests viewbuilder pieces outside a full screen. It covers a list adapter that reuses a row view,
 * a collection row with a null cell bound twice, and a drawer activity started without a page. It
 * also covers a list fragment whose page failed to load, which receives a bus event. Private state
 * is set by reflection where the code offers no setter.
 */
package com.garmerex.storm.viewbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.R;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.viewbuilder.base.activity.StormDrawerActivity;
import com.garmerex.storm.viewbuilder.base.fragment.StormListFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormListPageAdapter;
import com.garmerex.storm.viewbuilder.lib.event.BadgeClearedEvent;
import com.garmerex.storm.viewbuilder.lib.view.scell.CollectionCell;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.lib.view.sview.CollectionListItemView;
import com.garmerex.storm.viewbuilder.lib.view.sview.HeaderListItemView;
import com.garmerex.storm.viewbuilder.model.page.ListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The viewbuilder pages, rows and cells.
 */
@RunWith(AndroidRunner.class)
public class ViewBuilderTest
{
	/**
	 * A row bound to a view the list recycles is told its page's name too.
	 */
	@Test public void recycledRowGetsItsPageName()
	{
		ListPage page = new ListPage();
		// An empty TextProperty gives the page a non-null title, so assertSame can check that the
		// same instance is passed on.
		page.setTitle(new TextProperty());
		BaseView first = new HeaderListItemView(), second = new HeaderListItemView();
		StormListPageAdapter<BaseView> adapter = new StormListPageAdapter<>(RuntimeEnvironment.getApplication(), page, new BaseView[] {first, second});
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		// The view returned for position 0 is passed back as the convertView for position 1, which
		// is how a list recycles rows.
		adapter.getView(1, adapter.getView(0, null, parent), parent);
		// The second row must get the page title even though it was bound into a view made for the
		// first row.
		assertSame(page.getTitle(), second.getPageName());
	}

	/**
	 * A collection row whose cells hold an unknown (null) cell shows the others, again when bound
	 * a second time.
	 */
	@Test public void collectionRowSkipsANullCellOnEachBind() throws Exception
	{
		CollectionListItemView row = new CollectionListItemView();
		// The private cells array is set by reflection, which ties the test to that field name.
		Field cells = CollectionListItemView.class.getDeclaredField("cells");
		cells.setAccessible(true);
		// A null cell first, so the row must skip it and still show the cell after it.
		cells.set(row, new CollectionCell[] {null, new Cell("First aid kit")});
		View view = row.createView(RuntimeEnvironment.getApplication());

		row.populate(view);
		// A second bind must not add the cell again, so the container still holds one child.
		row.populate(view);
		LinearLayout container = view.findViewById(R.id.view_container);
		assertEquals(1, container.getChildCount());
		assertEquals("First aid kit", ((TextView)container.getChildAt(0)).getText().toString());
	}

	/**
	 * A drawer screen started without a page to load closes.
	 */
	@Test public void drawerScreenWithoutAFileNameFinishes()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormDrawerActivity.class).putExtra("title", "Learn");
		// Only an extra for the title is given. create() alone must leave the activity finishing.
		assertTrue(Robolectric.buildActivity(StormDrawerActivity.class, intent).create().get().isFinishing());
	}

	/**
	 * A list page whose page did not load stays on the bus; a badge event posted then is taken
	 * without a failure.
	 */
	@Test public void listPageWithoutAPageTakesBadgeEvents()
	{
		// setup() takes the activity through resume, so the fragment added below gets a running
		// host.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StormListFragment fragment = new StormListFragment();
		// commitNow attaches the fragment at once, so it is registered before the event is posted.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		BadgeClearedEvent event = new BadgeClearedEvent();
		event.refresh = true;

		// No assertion follows: the test passes if the post does not throw.
		BusHelper.getInstance().post(event);
	}

	/**
	 * A minimal CollectionCell that shows its text in a bare TextView, so the bound text can be
	 * read back.
	 */
	private static class Cell extends CollectionCell
	{
		private final String text;

		Cell(String text)
		{
			this.text = text;
		}

		@Override public View createView(Context context)
		{
			return new TextView(context);
		}

		@Override public void populate(View view)
		{
			((TextView)view).setText(text);
		}
	}
}
