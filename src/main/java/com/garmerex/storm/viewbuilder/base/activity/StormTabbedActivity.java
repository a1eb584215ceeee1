/*
 * Activity that shows a tabbed collection as swipeable pages in a pager, kept in step with
 * action-bar tabs. onCreate picks the collection URI and calls loadPagesFromUri. That method
 * parses the collection, turns each page descriptor into a FragmentPackage through the
 * IntentHelper, hands the packages to a fragment page adapter and rebuilds one tab per page.
 * Selecting a tab moves the pager, and a page change selects its tab. The activity is on the event
 * bus from onCreate to onDestroy and reloads the same URI when content is refreshed.
 */
package com.garmerex.storm.viewbuilder.base.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.garmerex.arc.fa.R;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.lib.event.RefreshContentEvent;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.adapter.StormBasePageAdapter;
import com.garmerex.storm.viewbuilder.lib.adapter.StormFragmentPageAdapter;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;
import com.garmerex.storm.viewbuilder.lib.parser.ViewParser;
import com.garmerex.storm.viewbuilder.lib.view.SwipeViewPager;
import com.garmerex.storm.viewbuilder.model.FragmentPackage;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Holder activity for the tabbed navigation scheme: the pages of a TabbedPageCollection (the
 * "file_name" extra, else the app's root page) in a pager, with one action bar tab per page whose
 * tag is its FragmentPackage.
 */
public class StormTabbedActivity extends AppCompatActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
	/** Pager holding one fragment per tab */
	protected SwipeViewPager pager;
	/** Adapter of the tab pages */
	protected StormBasePageAdapter pageAdapter;
	/** The loaded collection */
	private Uri pagesUri;

	public StormBasePageAdapter getPageAdapter()
	{
		return pageAdapter;
	}

	/**
	 * Returns the activity itself, which the page adapter receives as its context.
	 */
	public Context getContext()
	{
		return this;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pager = new SwipeViewPager(this);
		// The fixed id lets the fragment manager tie the page fragments to this container,
		// including when the activity is recreated.
		pager.setId(R.id.pager);
		setContentView(pager);
		// Registered before any early finish; onDestroy, which still runs after such a finish,
		// unregisters it.
		BusHelper.getInstance().register(this);

		String fileName = getIntent().getStringExtra("file_name");
		if (fileName == null && UiSettings.getInstance().getApp() != null)
		{
			// With no extra, falls back to the app's getVector value. getApp may be null when no
			// app map is loaded.
			fileName = UiSettings.getInstance().getApp().getVector();
		}

		if (fileName == null)
		{
			// With no collection to show, the activity closes before the action bar is touched.
			finish();
			return;
		}

		// getSupportActionBar is null under a theme without an action bar, so this activity needs
		// a theme that has one.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		loadPagesFromUri(Uri.parse(fileName));
	}

	/**
	 * Loads the collection's pages into the pager and the tabs
	 */
	protected void loadPagesFromUri(Uri uri)
	{
		// Saved so that onContentUpdate can rebuild the same collection.
		pagesUri = uri;
		StormFragmentPageAdapter adapter = new StormFragmentPageAdapter(getContext(), getSupportFragmentManager());
		ArrayList<FragmentPackage> pages = new ArrayList<>();

		// The file is read as JSON through BundleManager and mapped onto TabbedPageCollection with
		// the parser's Gson setup.
		TabbedPageCollection collection = ViewParser.buildGson(BundleManager.getInstance().readFileAsJson(getApplicationContext(), uri), TabbedPageCollection.class);
		for (PageDescriptor descriptor : collection.getPages())
		{
			// Known page types get a viewbuilder fragment with the page's src as its file_name
			// argument. Other types are left to the app's intent factory.
			FragmentIntent intent = getIntentHelper().getFragmentForPageDescriptor(descriptor);
			FragmentPackage pack = new FragmentPackage();
			pack.fragment = intent.getFragment();
			pack.arguments = intent.getArguments();
			pack.page = descriptor;
			// The descriptor is kept with the fragment so the tab built below can carry the whole
			// package as its tag.
			pages.add(pack);
		}

		adapter.setPages(pages);
		pageAdapter = adapter;
		// Each load creates a new adapter that replaces the pager's previous one.
		pager.setAdapter(pageAdapter);
		pageAdapter.setPager(pager);
		pager.addOnPageChangeListener(this);

		ActionBar actionBar = getSupportActionBar();
		// Old tabs are removed first so a refresh does not duplicate them. For example, three
		// pages always give exactly three tabs, with tab i matching page i.
		actionBar.removeAllTabs();
		for (int index = 0; index < pages.size(); index++)
		{
			actionBar.addTab(actionBar.newTab().setText(pageAdapter.getPageTitle(index)).setTag(pages.get(index)).setTabListener(this));
		}
	}

	public IntentHelper getIntentHelper()
	{
		// Falls back to a plain IntentHelper when the application is not a StormApplication, so
		// only the built-in page types map straight to fragments.
		return getApplication() instanceof StormApplication ? ((StormApplication)getApplication()).getIntentHelper() : new IntentHelper();
	}

	/**
	 * Reloads the pages after a content update
	 */
	@Subscribe public void onContentUpdate(RefreshContentEvent event)
	{
		// pagesUri is null only when onCreate finished early, in which case there is nothing to
		// reload.
		if (pagesUri != null)
		{
			loadPagesFromUri(pagesUri);
		}
	}

	@Override public void onPageSelected(int position)
	{
		// A swipe selects the matching tab, which in turn calls onTabSelected with the same
		// position.
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override public void onPageScrollStateChanged(int state)
	{
	}

	@Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// Tab index equals page index because the tabs were added in page order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Balances the register call in onCreate, so refresh events stop reaching a destroyed
		// activity.
		BusHelper.getInstance().unregister(this);
	}
}
