package com.garmerex.storm.locator.base.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import androidx.fragment.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garmerex.storm.util.lib.manager.FileManager;
import com.garmerex.lib.Views;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.locator.base.activity.LocatorDetailsActivity;
import com.garmerex.storm.locator.lib.LocatorDataResponseHandler;
import com.garmerex.storm.locator.lib.LocatorGeolocationController;
import com.garmerex.storm.locator.lib.adapter.LocatorAdapter;
import com.garmerex.storm.locator.model.Hospital;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Subclasses implement beginLoading to fetch a range of results and sendStat; results come back
 * through onLocatorDataLoaded and location through the geolocation callbacks.
 */
public abstract class LocatorFragment extends ListFragment implements AdapterView.OnItemClickListener,
	LocatorDataResponseHandler.LocatorDownloadListener, LocatorGeolocationController.LocatorGeolocationListener
{
	/**
	 * Number of items to display on first response, subsequent pages will be paginated in this
	 * increment
	 */
	private static final int INITIAL_LOAD_COUNT = 20;

	/**
	 * Key used to save list contents on resume/restore
	 */
	private static final String SAVED_INSTANCE_ITEMS = "savedInstanceListItems";

	/**
	 * Cache file name
	 */
	private static final String SAVED_LOCATOR_RESULTS = "locator.save";

	/**
	 * View states
	 */
	protected static final int VIEW_STATE_INITIAL = 0;
	/**
	 * flipViews toggles between these: initial shows initialView, loading shows the progress bar.
	 */
	protected static final int VIEW_STATE_LOADING = 1;

	/**
	 * List adapter handling display of data
	 */
	private LocatorAdapter adapter;

	/**
	 * Original title used to set the title back to after its set to the name of a search
	 */
	private CharSequence originalTitle;

	/**
	 * Scroll listener handling list pagination
	 */
	private PaginationScrollListener scrollListener;

	/**
	 * Initial view of the fragment
	 */
	@Views.InjectView
	private View initialView;

	/**
	 * Progress bar dislayed during loads
	 */
	@Views.InjectView
	private ProgressBar progressBar;

	/**
	 * Current view state
	 */
	private int viewState = VIEW_STATE_INITIAL;

	/**
	 * Controller handling geolocation lookup/geocoding
	 */
	private LocatorGeolocationController geolocationController;

	/**
	 * Total number of results closest to the original query
	 */
	private int totalResults = 1;

	/**
	 * Current location used in search
	 */
	private Location currentSearchLocation;

    /**
     * Only ever set to false, so once location services are found off the menu stays hidden for
     * this instance.
     */
    private boolean allowUse = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Set up geolocation controller
		geolocationController = new LocatorGeolocationController(getActivity(), this);

		// Set up adapter
		adapter = new LocatorAdapter(getActivity());

		// Capture the original title
		originalTitle = getActivity().getTitle();

		// Set up pagination scroll listener (see specific class for further details)
		scrollListener = new PaginationScrollListener(this, 2);

		// Set up click listener
		getListView().setOnItemClickListener(this);

		// Set our scroll listener handling the list loading
		getListView().setOnScrollListener(scrollListener);

		// Clear list before loading more data
		adapter.clear();

		// Check for saved instance contents (survive phone call/user clicked home on detail
		// view etc)
		if (savedInstanceState != null)
		{
			// A saved bundle takes precedence; the cache file is read only on a fresh creation.
			ArrayList<Hospital> models = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_ITEMS);
			if (models != null)
			{
				// We've restored the models, add them to the adapter
				adapter.addAll(models);
			}
		}
		// Allow subclasses to determin results persistence
		else if (shouldPersistResults())
		{
			if (FileManager.getInstance().fileExists(filenameForPersistence()))
			{
				// Get the cached results from file
				Object dataObject = FileManager.getInstance().readFileAsObject(filenameForPersistence());

				// The cache holds the list written by onLocatorDataLoaded, which this cast relies
				// on.
				adapter.addAll((Collection)dataObject);
			}
		}

		// Finally, set the list adapter
		setListAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// If we have data, add it to the saved instance bundle
		if (adapter != null)
		{
			// Saves the full list so it can be restored without a new request.
			outState.putParcelableArrayList(SAVED_INSTANCE_ITEMS, adapter.getData());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

        if (allowUse)
        {
            inflater.inflate(R.menu.storm_locator_menu, menu);

            // Remove location service option
            if(!LocatorGeolocationController.isLocationServicesEnabled(getActivity()))
            {
                MenuItem item = menu.findItem(R.id.action_current_location);

                if(item != null)
                {
                    item.setVisible(false);
                }
            }
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        boolean result = true;

        // The check only shows a dialog; the selected action still runs without a connection.
        checkInternetConnectivity();

		// User clicked search, activate search view
		if (item.getItemId() == R.id.action_search)
		{
			getActivity().onSearchRequested();
		}
		// User clicked geolocation
		else if (item.getItemId() == R.id.action_current_location)
		{
            showCurrentLocation();
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

        return result;
	}

	/**
	 * On item click handler, loads the detail module and loads the location into it
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent showDetails = new Intent(getActivity(), LocatorDetailsActivity.class);

		// putExtras copies the arguments afterwards, so an argument with the same key would
		// replace the location.
		showDetails.putExtra(LocatorDetailsActivity.EXTRA_LOCATION_MODEL, (Parcelable)getAdapter().getItem(position));

		if(getArguments() != null)
		{
			showDetails.putExtras(getArguments());
		}

		// Launch activity
		startActivity(showDetails);
	}

	/**
	 * Geocodes the users current location on request, typically from the action bar menu
	 */
	public void showCurrentLocation()
	{
        sendStat();

		// Set before the location resolves; both failure callbacks restore originalTitle.
		getActivity().setTitle("Current location");


		// Flipviews if required
		if (viewState == VIEW_STATE_INITIAL)
		{
			flipViews();
		}

		// Clear the adapter data/scroll listeners before loading new results
		adapter.clear();
		// Restarts pagination counting for the new search.
		scrollListener.reset();

		geolocationController.getLocationForCurrentLocation();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			// Runs on every transition to visible, so the dialog can appear again each time.
			checkLocationServices();
		}
	}

	/**
	 * Geocodes a user query e.g. SpringFiels, MA
	 *
	 * @param query
	 */
	public void geocodeQuery(String query)
	{
		// Change title to reflect new search terms
		getActivity().setTitle(query);


		// Need to flip views as we didn't start from current location
		if (viewState == VIEW_STATE_INITIAL)
		{
			flipViews();
		}

		// Clear the adapter data/scroll listeners before loading new results
		adapter.clear();
		scrollListener.reset();

		geolocationController.getLocationForQuery(query);
	}

	/**
	 * Flips the viewstate from current state and switches the views on activity
	 */
	public void flipViews()
	{
		// Each call toggles, so calling it twice returns to the starting state; call it only on an
		// actual state change.
		if (viewState == VIEW_STATE_INITIAL)
		{
			initialView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			initialView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		if (viewState == VIEW_STATE_INITIAL)
		{
			viewState = VIEW_STATE_LOADING;
		}
		else
		{
			viewState = VIEW_STATE_INITIAL;
		}
	}

	/**
	 * Whether this fragment should persist previous load data, override to enable/disable
	 *
	 * @return
	 */
	protected boolean shouldPersistResults()
	{
		return false;
	}

	/**
	 * Key to use to store persistent results (unique per fragment to avoid collisions)
	 *
	 * @return
	 */
	protected String filenameForPersistence()
	{
		return SAVED_LOCATOR_RESULTS;
	}

	/**
	 * Begins loading Locator API pages from the given page offset, increment on net calls is
	 * INITIAL_LOAD_COUNT
	 *
	 * @param startOffset
	 * @param rangeStop
	 */
	public abstract void beginLoading(float latitude, float longitude, int startOffset, int rangeStop);

	/**
	 * Loads the first page of results using the info gained from geolocation
	 *
	 * @param latitude
	 * @param longitude
	 */
	private void loadFirstPage(float latitude, float longitude)
	{
		// The first page covers offsets 0 to INITIAL_LOAD_COUNT (20).
		beginLoading(latitude, longitude, 0, INITIAL_LOAD_COUNT);
	}

	/**
	 * Loads a subsequent page of results, rangeStop is forced to model count if it flows over the
	 * maximum amount of results
	 *
	 * @param rangeStart
	 * @param rangeStop
	 */
	private void loadNextPage(int rangeStart, int rangeStop)
	{
		// Clamps to the server total, e.g. stop 60 with 45 results becomes 45.
		if (rangeStop > totalResults)
		{
			rangeStop = totalResults;
		}

		// Before onLocationAcquired has run, no page is requested.
		if (currentSearchLocation != null)
		{
			beginLoading((float)currentSearchLocation.getLatitude(), (float)currentSearchLocation.getLongitude(), rangeStart, rangeStop);
		}
	}

    public void checkLocationServices()
    {
        // Clearing allowUse keeps the locator menu from being inflated the next time the menu is
        // built.
        if(!LocatorGeolocationController.isLocationServicesEnabled(getActivity()))
        {
            allowUse = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("This service requires geolocation services.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                }
            });
            builder.show();
        }
    }

    public void checkInternetConnectivity()
    {
        if(!isInternetConnectionAvailable(getActivity()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("This service requires an internet connection.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(settingsIntent);
                }
            });
            builder.show();
        }
    }

	public static boolean isInternetConnectionAvailable(Context context)
	{
		boolean result = true;

		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only connected Wi-Fi or mobile networks count; any other connection type makes this
		// return false.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		if (netInfo != null)
		{
			for (NetworkInfo ni : netInfo)
			{
				if (ni.getType() == ConnectivityManager.TYPE_WIFI)
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
		}

		if(!haveConnectedWifi && !haveConnectedMobile)
		{
			result = false;
		}

		return result;
	}

	/**
	 * Returns the list adapter
	 *
	 * @return
	 */
	protected LocatorAdapter getAdapter()
	{
		return adapter;
	}

    public abstract void sendStat();

	@Override
	public void onLocatorDataLoaded(Hospital[] data, int totalResults)
	{
		if(data == null)
		{
			this.onLocatorDataNotAvailable();
		}
		else
		{
			// totalResults starts at 1 and is replaced by the server's count here; pagination
			// clamps against it.
			this.totalResults = totalResults;

			// Add the results to the list and notify the system something has changed
			adapter.addAll(Arrays.asList(data));
			adapter.notifyDataSetChanged();

			// The cache is rewritten with the whole list after every page, whatever
			// shouldPersistResults returns; that flag only controls reading.
			FileManager.getInstance().removeFile(filenameForPersistence());
			FileManager.getInstance().writeFile(filenameForPersistence(), adapter.getData());
		}
	}

	@Override
	public void onLocatorDataNotAvailable()
	{
		// Restore original title
		getActivity().setTitle(originalTitle);

		// Toast failure
		Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocationAcquired(Location location)
	{
		currentSearchLocation = location;

		// Coordinates are narrowed to float for beginLoading.
		loadFirstPage((float)location.getLatitude(), (float)location.getLongitude());
	}

	/**
	 * Assumes the loading state; flipViews here returns to the initial view.
	 */
	@Override
	public void onLocationNotFound()
	{
		// No location available, restore original title
		getActivity().setTitle(originalTitle);

		// Toast failure
		Toast.makeText(getActivity(), "Location could not be acquired", Toast.LENGTH_SHORT).show();

		// Switch back to initial view
		flipViews();
	}

	/**
	 * This class should be used in conjunction with a ListView to provide a transparent way of implementing
	 * a full screen location list that also handles geolocation.
	 *
	 * After instantiating add this class to your list as such: getListView().setOnScrollListener(someObject)
	 */
	private static class PaginationScrollListener implements AbsListView.OnScrollListener
	{
		/**
		 * Number of items loaded per page
		 */
		private static int LOAD_STEP = INITIAL_LOAD_COUNT;

		private int preloadThreshold = 2;

		private int currentItem = INITIAL_LOAD_COUNT;
		private int previousTotal = 0;

		private boolean loading = true;

		private LocatorFragment parentFragment;

		public PaginationScrollListener(LocatorFragment parentFragment, int preloadThreshold)
		{
			this.parentFragment = parentFragment;
			this.preloadThreshold = preloadThreshold;
		}

		/**
		 * Allows us to reset the listener on new searches
		 */
		public void reset()
		{
			currentItem = INITIAL_LOAD_COUNT;
			previousTotal = 0;
			loading = true;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Ensures we're not loading when already asynchronously loading
			if (loading && (totalItemCount > previousTotal))
			{
				loading = false;
				previousTotal = totalItemCount;
				currentItem = totalItemCount;
			}

			// Load when we're within preloadThreshold items of the end of the list
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + preloadThreshold))
			{
				// Fires when the rows past the visible ones are within preloadThreshold, e.g. 20
				// rows, 8 visible, first visible 10: 12 <= 12 loads.
				final int rangeStart = currentItem;
				int rangeStop = currentItem + LOAD_STEP;

				// The stop is exclusive and capped at totalResults, e.g. 60 with 45 results becomes 45.
				if (rangeStop >= parentFragment.totalResults)
				{
					rangeStop = parentFragment.totalResults;
				}

				parentFragment.loadNextPage(rangeStart, rangeStop);

				// Blocks further requests until new rows arrive.
				loading = true;
			}
		}
	}

}
