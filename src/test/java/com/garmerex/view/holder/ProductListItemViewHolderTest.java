/*
 * Tests the product carousel on the Learn page, and the ProductAdapter given a null selector.
 * learnPage opens the Learn page and scrolls to a row; AppCollectionItemViewHolderTest uses it as
 * well.
 */
package com.garmerex.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.ContentActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.view.WrapContentViewPager;
import com.garmerex.view.adapter.ProductAdapter;
import com.garmerex.view.item.ProductListItem;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

@RunWith(AndroidRunner.class)
public class ProductListItemViewHolderTest
{
	@Test public void carouselShowsTheCurrentProductsAndAButtonOpensItsLink()
	{
		// Row 6 of the Learn page holds the product carousel.
		RecyclerView list = learnPage(6);
		WrapContentViewPager carousel = list.findViewById(R.id.viewPager);

		TreeSet<String> names = new TreeSet<>();
		View kit = null;
		// Walks the pager's child views, which are its created pages, not the adapter's item
		// count.
		for (int i = 0; i < carousel.getChildCount(); i++)
		{
			View page = carousel.getChildAt(i);
			names.add(((TextView)page.findViewById(R.id.product_name)).getText().toString());
			if ("First aid kit".equals(((TextView)page.findViewById(R.id.product_name)).getText().toString()))
			{
				kit = page;
				assertEquals("$29.99", ((TextView)page.findViewById(R.id.product_price)).getText().toString());
			}
		}
		// The TreeSet sorts names, so the check does not depend on page order.
		assertEquals("[Emergency blanket, First aid kit]", names.toString());

		kit.performClick();
		assertEquals("https://store.example/first-aid-kit", shadowOf((Activity)list.getContext()).getNextStartedActivity().getDataString());
		// The last sent hit is the product tap; &ec, &ea and &el are the Analytics hit keys for
		// category, action and label.
		Map<String, String> hit = Tracker.getSentHits().get(Tracker.getSentHits().size() - 1);
		assertEquals("Shop/Tapped Product/first_aid_kit", hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el"));
	}

	/**
	 * A product list with an empty (null) selector gives that page an empty card, not added to the
	 * carousel.
	 */
	@Test public void nullSelectorGivesAnEmptyPage()
	{
		ProductAdapter adapter = new ProductAdapter();
		// The item's selector is null and its list holds a single null entry.
		adapter.setProductListItem(new ProductListItem(null, new ArrayList<>(Collections.singletonList(null))));
		// A null parent shows the instantiated page view was not added to the pager.
		assertNull(((View)adapter.instantiateItem(new ViewPager(RuntimeEnvironment.getApplication()), 0)).getParent());
	}

	/**
	 * Opens the Learn page as a link to it does and scrolls its list to the row.
	 */
	static RecyclerView learnPage(int row)
	{
		// The intent comes from the app's IntentFactory for pages/2.json, the same intent a link
		// to that page produces.
		Activity activity = Robolectric.buildActivity(ContentActivity.class, UiSettings.getInstance().getIntentFactory().getIntentForPageUri(RuntimeEnvironment.getApplication(), Uri.parse("cache://pages/2.json"))).setup().get();
		RecyclerView list = activity.findViewById(R.id.recycler);
		list.scrollToPosition(row);
		// Idling lets the scroll lay out the target row before the list is returned.
		ShadowLooper.idleMainLooper();
		return list;
	}
}
