package com.garmerex.storm.viewbuilder.base.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garmerex.storm.lib.D;
import com.garmerex.storm.lib.event.RefreshContentEvent;
import com.garmerex.storm.lib.event.UpdateContentEvent;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.lib.Views;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.base.fragment.StormListFragment;
import com.garmerex.storm.viewbuilder.base.fragment.StormNavigationFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormFragmentPageAdapter;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;
import com.garmerex.storm.viewbuilder.lib.parser.ViewParser;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.viewbuilder.model.FragmentPackage;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Holder {@link android.app.Activity} for the side drawer style navigation scheme. Uses a {@link androidx.drawerlayout.widget.DrawerLayout}
 * with a {@link com.garmerex.storm.viewbuilder.base.fragment.StormNavigationFragment} as the navigation menu.
 * <p>
 * Loads each navigation object from a {@link com.garmerex.storm.ui.model.page.TabbedPageCollection},
 * using a {@link com.garmerex.storm.viewbuilder.lib.adapter.StormFragmentPageAdapter}
 */
public class StormDrawerActivity extends AppCompatActivity
{
	/**
	 * Filled by Views.inject from the layout. It stays null when mainLayout has no matching view,
	 * so drawer code checks for null.
	 */
	@Views.InjectView
	private DrawerLayout drawer;

	/** Reference to the Navigation side drawer */
	private StormNavigationFragment navigation;

	/** Reference to the Drawer Toggle */
	private ActionBarDrawerToggle drawerToggle;

	public DrawerLayout getDrawer() {
		return drawer;
	}

	private Context context = this;

	/**
	 * Read by setContentView in onCreate, so a subclass must change it before super.onCreate runs.
	 */
	protected int mainLayout = R.layout.drawer_activity_view;

	public int getMainLayout() {
		return mainLayout;
	}

	public void setMainLayout(int mainLayout) {
		this.mainLayout = mainLayout;
	}

	public StormFragmentPageAdapter getPageAdapter() {
		return pageAdapter;
	}

	private StormFragmentPageAdapter pageAdapter;

	public StormNavigationFragment getNavigation() {
		return navigation;
	}

	public Context getContext() {
		return context;
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return drawerToggle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainLayout);
		// Injection needs the content view inflated first.
		Views.inject(this);
		// Registered even when the activity finishes early below; onDestroy always unregisters.
		BusHelper.getInstance().register(this);

		// We need a page to load
		if (getIntent().getExtras() == null || getIntent().getExtras().getString("file_name") == null) {
			finish();
		}
		// Try to load the page specified
		else {
			String fileName = getIntent().getExtras().getString("file_name");
			Uri loadedPage = URIHelper.getUriForAutoFile(getContext(), Uri.parse(fileName));
			D.out("Loading page %s, File exists? %s", fileName, BundleManager.getInstance().fileExists(getApplicationContext(), loadedPage));
			if (!BundleManager.getInstance().fileExists(getApplicationContext(), loadedPage)) {
				Toast.makeText(getContext(), "Could not load page", Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				// The toggle exists only when the layout has a drawer. Every later use of
				// getDrawerToggle checks for null or depends on the drawer being present.
				if (drawer != null) {
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					getSupportActionBar().setHomeButtonEnabled(true);
					drawerToggle = new ActionBarDrawerToggle(this, getDrawer(), R.string.drawer_open, R.string.drawer_close);
				}

				// Must run before instantiateMenu, which binds the pageAdapter created here to the
				// menu.
				loadPagesFromUri(loadedPage);
				instantiateMenu();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getDrawer() != null) {
			getDrawer().setDrawerListener(new DrawerListener());
			// Set the drawer shadow
			getDrawer().setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
			// Syncs the indicator with the drawer's open or closed state after restore.
			// drawerToggle is non-null here because onCreate creates it whenever drawer is
			// non-null.
			getDrawerToggle().syncState();
		}
	}

	/**
	 * Looks up the navigation menu fragment (R.id.left_menu) and binds the page adapter to it.
	 * Will select the first tab, if none is selected yet.
	 */
	public void instantiateMenu() {
		FragmentManager fm = getSupportFragmentManager();
		// The layout must hold a StormNavigationFragment with id left_menu; the cast and the calls
		// below rely on it.
		navigation = (StormNavigationFragment) fm.findFragmentById(R.id.left_menu);

		navigation.setAdapter(pageAdapter);
		// A negative index means nothing is selected yet, so the first tab is chosen. A selection
		// that already exists is kept.
		if (navigation.getSelectedIndex() < 0) {
			navigation.selectTab(0);
		}
	}

	/**
	 * Called when a tab is selected. Does nothing by default.
	 *
	 * @param id The index of the selected tab
	 */
	public void onTabSelected(int id) {
	}


	/**
	 * Load a set of Pages into this activity
	 *
	 * @param uri The URI location of the paged content to load
	 */
	protected void loadPagesFromUri(Uri uri) {
		// Instantiate a new StormFragmentPageAdapter
		pageAdapter = new StormFragmentPageAdapter(getContext(), getSupportFragmentManager());

		// Create a list of pages
		ArrayList<FragmentPackage> pages = new ArrayList<FragmentPackage>();

		// The file must hold a JSON object. It is parsed as a TabbedPageCollection whose pages
		// become the adapter's tabs in order.
		JsonObject source = BundleManager.getInstance().readFileAsJson(getApplicationContext(), uri).getAsJsonObject();
        TabbedPageCollection collection = ViewParser.buildGson(source, TabbedPageCollection.class);

        for (PageDescriptor pd : collection.getPages()) {
            // Each descriptor maps to a fragment class and its arguments. These are packaged
            // instead of fragment instances.
            FragmentIntent intent = getIntentHelper().getFragmentForPageDescriptor(pd);
            // Wrap fragment and descriptor in package so we can use them in the adapter
            FragmentPackage fragmentPack = new FragmentPackage();
            fragmentPack.fragment = intent.getFragment();
            fragmentPack.arguments = intent.getArguments();
            fragmentPack.page = pd;
            pages.add(fragmentPack);
        }

		// Set the adapter to be used by this activity
		pageAdapter.setPages(pages);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusHelper.getInstance().unregister(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getDrawerToggle() != null) {
			getDrawerToggle().onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns true, then it has handled the nav drawer
		// indicator touch event.
		if (getDrawerToggle() == null) {
			return super.onOptionsItemSelected(item);
		}
		// Once a toggle exists, its result is returned and super never sees any menu item.
		return getDrawerToggle().onOptionsItemSelected(item);
	}

	public IntentHelper getIntentHelper() {
		return ((StormApplication)getApplication()).getIntentHelper();
	}

	@Subscribe
	public void onContentUpdate(RefreshContentEvent event) {
		((StormApplication)getApplication()).onContentUpdate(new UpdateContentEvent());
        // The application is told to update first. Only a current StormListFragment then
        // refreshes.
        if (pageAdapter != null) {
			if (pageAdapter.getCurrentFragment() instanceof StormListFragment) {
				((StormListFragment)pageAdapter.getCurrentFragment()).refreshContent();
			}
		}
	}

	/**
	 * Forwards every drawer callback so the toggle's indicator follows the drawer. It is installed
	 * only when drawer exists, so the toggle is never null here.
	 */
	private class DrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerClosed(View drawerView) {
			getDrawerToggle().onDrawerClosed(drawerView);
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			getDrawerToggle().onDrawerOpened(drawerView);
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			getDrawerToggle().onDrawerSlide(drawerView, slideOffset);
		}

		@Override
		public void onDrawerStateChanged(int drawerOpenState) {
			getDrawerToggle().onDrawerStateChanged(drawerOpenState);
		}
	}

}
