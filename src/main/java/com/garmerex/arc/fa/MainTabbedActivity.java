/*
 * Builds the app's root screen: the app vector URI is resolved to a tabbed page, its pages go into
 * a ViewPager through a SectionPagerAdapter, and each pager page also becomes a bottom navigation
 * item with a title and an icon. Choosing an item in the bottom bar drives the pager through
 * onTabSelected, which records selectedTab; onSaveInstanceState saves that index and onCreate
 * restores it. The accessibility labels on the bar read both selectedTab and tabTitles. onStart
 * shows a disclaimer dialog until an acceptance flag is stored in the default shared preferences.
 * Permission results are re-posted on the bus, and new intents go to the current page only when it
 * is a HospitalFinderFragment.
 */
package com.garmerex.arc.fa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.garmerex.arc.locator.fragment.HospitalFinderFragment;
import com.garmerex.lib.Views;
import com.garmerex.lib.adapter.SectionPagerAdapter;
import com.garmerex.lib.event.PermissionEvent;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity containing the root bottom navigation page
 */

@Views.Injectable
public class MainTabbedActivity extends AppCompatActivity implements AHBottomNavigation.OnTabSelectedListener {

	/**
	 * Bundle key for selectedTab; onCreate reads it only when the key is present, so a missing key
	 * leaves the first tab selected.
	 */
	private static final String EXTRA_SELECTED_TAB = "tab";

	@Views.InjectView (R.id.root_pager)
	private ViewPager rootViewPager;
	@Views.InjectView (R.id.bottom_tabs)
	private AHBottomNavigation bottomNavigation;

	private SectionPagerAdapter sectionPagerAdapter;

	/**
	 * Index shared by the pager, the bottom bar and the content descriptions; it changes only
	 * through restored state or onTabSelected.
	 */
	private int selectedTab = 0;
	private String pageUri;
	/**
	 * Stays null when no tabbed page is built, which onCreateOptionsMenu checks before reading it.
	 */
	private List<TabbedPageDescriptor> tabPages;
	/**
	 * Index-aligned with the bottom navigation items, because both are filled in the same loop in
	 * onCreate.
	 */
	private List<String> tabTitles;

	public int getSelectedTab() {
		return selectedTab;
	}

	public List<TabbedPageDescriptor> getTabPages() {
		return tabPages;
	}

	public List<String> getTabTitles() {
		return tabTitles;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbed_activity_view);
		Views.inject(this);
		LocalisationHelper.localise(this);
		// Only a recreated activity carries saved state, so a first launch always starts on tab 0.
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SELECTED_TAB)) {
			this.selectedTab = savedInstanceState.getInt(EXTRA_SELECTED_TAB);
		}
		// The listener is set before any items exist, so later selections, but not the item adds
		// below, reach onTabSelected.
		bottomNavigation.setOnTabSelectedListener(this);
		bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
		bottomNavigation.setAccentColor(ResourcesCompat.getColor(getResources(), R.color.bottom_tab_text, null));

		// The intent is never started; it is only read for its stormui.uri extra, which names the
		// tabbed page to build.
		Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(this, Uri.parse(UiSettings.getInstance().getApp().getVector()));

		// The assignment inside the condition stores pageUri as soon as the intent is non-null,
		// even when it then proves empty and the block is skipped.
		if (intent != null && !TextUtils.isEmpty(this.pageUri = intent.getExtras().getString("stormui.uri"))) {
			TabbedPageCollection tabbedPageCollection = UiSettings.getInstance().getViewBuilder().buildTabbedPage(Uri.parse(pageUri));
			// When building fails, no adapter is set, the loop below adds no items and tabPages
			// stays null.
			if (tabbedPageCollection != null) {
				tabPages = tabbedPageCollection.getPages();
				this.sectionPagerAdapter = new SectionPagerAdapter(this, getSupportFragmentManager(), tabPages);
				// Update pager adapter
				rootViewPager.setAdapter(this.sectionPagerAdapter);
				rootViewPager.setCurrentItem(selectedTab, true);
			}
		}

		this.tabTitles = new ArrayList<>();

		// The adapter count bounds the loop, but icons come from tabPages by the same index, so
		// tabPages must hold at least as many entries as the adapter reports.
		for (int i = 0; rootViewPager.getAdapter() != null && i < rootViewPager.getAdapter().getCount(); i++) {
			String imageSrc = ImageHelper.getImageSrc(tabPages.get(i).getTabBarItem().getImage());
			BitmapDrawable drawable = new BitmapDrawable(getResources(), UiSettings.getInstance().getImageLoader().loadImageSync(imageSrc));
			// The adapter's title is kept so the content descriptions use the same text the bar
			// shows.
			this.tabTitles.add(rootViewPager.getAdapter().getPageTitle(i).toString());
			AHBottomNavigationItem bottomNavigationItem = new AHBottomNavigationItem(tabTitles.get(i), drawable);
			bottomNavigation.addItem(bottomNavigationItem);
		}
		// The bar shows the restored tab too, without another selection callback.
		bottomNavigation.setCurrentItem(selectedTab, false);

		// The labels can only be set after a layout pass has created the item views.
		setTabItemContentDescriptions();

		//Set theme and ui for development build
		setTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Tab pages that don't fit in the pager go into the overflow menu
		for (int i=rootViewPager.getAdapter() != null ? rootViewPager.getAdapter().getCount() : 0; tabPages != null && i<this.tabPages.size(); i++) {
			// The anonymous listener needs a final copy of the loop index.
			final int finalI = i;
			menu.add(UiSettings.getInstance().getTextProcessor().process(tabPages.get(i).getTabBarItem().getTitle())).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageDescriptor(getApplicationContext(), tabPages.get(finalI));
					MainTabbedActivity.this.startActivity(intent);
					return true;
				}
			});
		}
		// Settings is added after any overflow pages, so it is always the last menu entry.
		menu.add("Settings").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
				MainTabbedActivity.this.startActivity(intent);
				return true;
			}
		});
		return true;
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(EXTRA_SELECTED_TAB, this.selectedTab);
		outState.putString("stormui.uri", this.pageUri);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after the accent colour is set in onCreate, so in developer mode these colours replace
	 * it; otherwise the bar is left as it is.
	 */
	public void setTheme() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		if ( preferences.getBoolean( "in_developer_mode", false ) ) {
			bottomNavigation.setAccentColor(Color.BLACK);
			bottomNavigation.setDefaultBackgroundColor(Color.GREEN);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// onStart runs each time the activity becomes visible, so the dialog comes back on every
		// start, including a return from the disclaimer page, until the flag is saved.
		if (!preferences.getBoolean("ACCEPTED_TERMS_AND_CONDITIONS", false)) {
			showDisclaimerDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The bus event carries the same request code and arrays, so subscribers get the result
		// even though only the activity receives this callback.
		BusHelper.getInstance().post(new PermissionEvent(requestCode, permissions, grantResults));
	}

	@Override
	public boolean onTabSelected(int position, boolean wasSelected) {
		// selectedTab is updated before the relabel below, so the new tab's description ends in
		// "selected".
		rootViewPager.setCurrentItem(position);
		this.selectedTab = position;
		// Adds a fresh one-shot layout listener, so the labels change on the next layout pass, not
		// right away.
		setTabItemContentDescriptions();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(bottomNavigation.getItem(position).getTitle(getApplicationContext()));
		}

		return true;
	}

	/**
	 * Unlike the restore in onCreate, this form of setCurrentItem lets the bar call onTabSelected,
	 * which moves the pager too.
	 */
	public void selectTab(final int position) {
		bottomNavigation.setCurrentItem(position);
	}

	/**
	 * Force a disclaimer dialog on startup
	 * Dialog cancels the activity if the user does not accept
	 */
	private void showDisclaimerDialog() {
		// Final so the button and cancel listeners below can read and write the same preferences.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainTabbedActivity.this);

		AlertDialog.Builder builder = new AlertDialog.Builder(MainTabbedActivity.this, R.style.AlertDialogStyle);

		builder.setTitle(LocalisationHelper.localise("_DISCLAIMER_TITLE"));
		builder.setMessage(LocalisationHelper.localise("_DISCLAIMER_MESSAGE"));

		// The View button opens the disclaimer page only when the intent factory can resolve its
		// URI; otherwise the click just closes the dialog.
		builder.setNeutralButton(LocalisationHelper.localise("_DISCLAIMER_VIEW"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Disclaimer page url
				String disclaimerUrl = "cache://pages/940291.json";
				// Build intent for a given page URI
				Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(MainTabbedActivity.this, Uri.parse(disclaimerUrl));
				// If a valid intent was returned, open the intent
				if (intent != null) {
					startActivity(intent);
				}
			}
		});

		builder.setPositiveButton(LocalisationHelper.localise("_DISCLAIMER_ACCEPT"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Stores the flag that onStart and the cancel listener check, so the dialog is not
				// shown again.
				preferences.edit().putBoolean("ACCEPTED_TERMS_AND_CONDITIONS", true).apply();
				dialog.dismiss();
			}
		});

		// Back presses and touches outside cannot dismiss it, so the buttons are the only way out.
		builder.setCancelable(false);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!preferences.getBoolean("ACCEPTED_TERMS_AND_CONDITIONS", false)) {
					//If terms and conditions not accepted the app should not continue so we close the activity.
					MainTabbedActivity.this.finish();
				}
			}
		});

		builder.show();
	}

	/**
	 * We have to wait for the layout pass to get access to the created
	 * bottom navigation item views.
	 */
	private void setTabItemContentDescriptions(){
		// The listener removes itself on its first call, so each call of this method labels the
		// items exactly once.
		bottomNavigation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				bottomNavigation.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				int tabsCount = bottomNavigation.getItemsCount();

				// With titles Home, Map, Info and selectedTab 1, item 1 reads "Map tab. 2 of 3 .
				// selected." and item 0 reads "Home tab. 1 of 3 .".
				for(int i =  0;i < tabsCount;i++) {
					View bottomTabItem = bottomNavigation.getViewAtPosition(i);
					// An item view that has not been created yet is skipped and keeps no label.
					if(bottomTabItem != null) {
						String bottomTabLabel = tabTitles.get(i) +
														" tab. " +
														(i + 1) + " of " + tabsCount +
														(selectedTab == i ? " . selected." : " .");
						bottomTabItem.setContentDescription(bottomTabLabel);
						bottomTabItem.setFocusable(true);
					}
				}
			}
		});
	}

	@Override
	protected void onNewIntent(android.content.Intent intent)
	{
		super.onNewIntent(intent);

		// If there is a current Fragment, receive the onNewIntent on it, that way we reuse it
		if(sectionPagerAdapter != null)
		{
			// Only a HospitalFinderFragment at the pager's current position receives the intent;
			// for any other page it is ignored.
			Fragment fragment = sectionPagerAdapter.getItem(rootViewPager.getCurrentItem());

			if(fragment instanceof HospitalFinderFragment)
			{
				((HospitalFinderFragment)fragment).receiveOnNewIntent(intent);
			}
		}
	}
}
