/*
 * Shows a paged list of Hospital results around a location that comes either from the device
 * position or from a geocoded text query. A search switches to the loading view, empties the
 * adapter, resets the scroll listener and asks LocatorGeolocationController for a location. The
 * onLocationAcquired callback stores that location and calls the subclass's beginLoading for the
 * first 20 items, and onLocatorDataLoaded appends each page and rewrites the cache file. The
 * nested PaginationScrollListener calls loadNextPage with the next range as the user nears the
 * end, using the totalResults and currentSearchLocation kept on the fragment.
 */
package com.garmerex.storm.locator.lib;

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
import com.garmerex.storm.locator.lib.adapter.LocatorAdapter;
import com.garmerex.arc.locator.activity.HospitalDetailsActivity;
import com.garmerex.storm.locator.model.Hospital;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Fragment for displaying locations
 */
public abstract class LocatorFragment extends ListFragment implements AdapterView.OnItemClickListener, LocatorDataResponseHandler.LocatorDownloadListener, LocatorGeolocationController.LocatorGeolocationListener {
    /**
     * Bundle key for the adapter items kept across configuration changes; separate from the cache
     * file name below.
     */
    private static final String SAVED_INSTANCE_ITEMS = "savedInstanceListItems";
    /**
     * Default cache file name returned by filenameForPersistence unless a subclass overrides it.
     */
    private static final String SAVED_LOCATOR_RESULTS = "locator.save";

    /**
     * Visible while viewState is VIEW_STATE_INITIAL; flipViews hides it and shows progressBar in
     * its place.
     */
    @Views.InjectView
    private View initialView;
    @Views.InjectView
    private ProgressBar progressBar;

    /**
     * The two values viewState can hold; flipViews is the only method that switches between them.
     */
    protected static final int VIEW_STATE_INITIAL = 0;
    protected static final int VIEW_STATE_LOADING = 1;

    /**
     * showCurrentLocation and geocodeQuery flip this only when it is INITIAL, while
     * onLocationNotFound flips it unconditionally.
     */
    private int viewState = VIEW_STATE_INITIAL;

    private LocatorGeolocationController geolocationController;
    private LocatorAdapter adapter;

    /**
     * Total result count reported by the last loaded page. It starts at 1 and caps rangeStop both
     * here and in the scroll listener.
     */
    private int totalResults = 1;
    private PaginationScrollListener scrollListener;
    /**
     * Set in onLocationAcquired and reused for every later page; while it is null, loadNextPage
     * requests nothing.
     */
    private Location currentSearchLocation;
    /**
     * Cleared by checkLocationServices when no location provider is enabled. Nothing in this class
     * sets it back to true, so the menu stays empty afterwards.
     */
    private boolean allowUse = true;
    /**
     * Absolute path of the app cache directory, set in onActivityCreated; cache paths are this
     * value plus "/" plus filenameForPersistence().
     */
    private String cacheDirectory;

    /**
     * Size of the first page and of each later page step in PaginationScrollListener.
     */
    private static final int INITIAL_LOAD_COUNT = 20;

    /**
     * Returns true when any Wi-Fi or mobile network reports connected. Other network types are
     * ignored, and a null array from getAllNetworkInfo yields false.
     */
    public static boolean isInternetConnectionAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if(netInfo != null) {
            for (NetworkInfo ni : netInfo) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cacheDirectory = getActivity().getCacheDir().getAbsolutePath();

        // Instantiate location utilities and defaults
        geolocationController = new LocatorGeolocationController(getActivity(), this);

        // Setup list view and adapter
        adapter = new LocatorAdapter(getActivity());

        // Setup listeners
        scrollListener = new PaginationScrollListener(this, 2);
        // The threshold of 2 means the next page is requested once the last visible row is within
        // 2 rows of the end of the list.
        getListView().setOnItemClickListener(this);
        getListView().setOnScrollListener(scrollListener);

        adapter.clear();

        // A saved bundle takes priority. The cache file is read only on a fresh start, and only
        // when the subclass enables persistence and the file exists.
        if (savedInstanceState != null) {
            ArrayList<Hospital> models = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_ITEMS);
            if (models != null) {
                adapter.addAll(models);
            }
        } else {
            if (shouldPersistResults() && FileManager.getInstance().fileExists(cacheDirectory + "/" + filenameForPersistence())) {
                Object dataObject = FileManager.getInstance().readFileAsObject(cacheDirectory + "/" + filenameForPersistence());
                // The file holds what onLocatorDataLoaded wrote, which is the adapter's data list,
                // so it is cast back to a Hospital collection.
                adapter.addAll((Collection<? extends Hospital>) dataObject);
            }
        }

        setListAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as Parcelables so that onActivityCreated can restore the list without a new
        // request.
        outState.putParcelableArrayList(SAVED_INSTANCE_ITEMS, adapter.getData());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Once location services have been found off, no menu is inflated at all.
        if(allowUse) {
            inflater.inflate(R.menu.storm_locator_menu, menu);

            // The current-location action is hidden when neither the GPS nor the network provider
            // is enabled.
            if (!LocatorGeolocationController.isLocationServicesEnabled(getActivity())) {
                MenuItem locationItem = menu.findItem(R.id.action_current_location);
                if (locationItem != null) {
                    locationItem.setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for every menu selection, including ones passed to the superclass. It only shows a
        // dialog and does not stop the action.
        checkInternetConnectivity();
        if (item.getItemId() == R.id.action_search) {
            getActivity().onSearchRequested();
        } else if (item.getItemId() == R.id.action_current_location) {
             showCurrentLocation();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent showDetails = new Intent(getActivity(), HospitalDetailsActivity.class);
        // The tapped item is passed as a Parcelable extra, and the fragment's arguments are copied
        // onto the intent as well.
        showDetails.putExtra(HospitalDetailsActivity.EXTRA_LOCATION_MODEL, (Parcelable) getAdapter().getItem(position));
        showDetails.putExtras(this.getArguments());

        startActivity(showDetails);
    }

    /**
     * Starts a search at the device position: it records a statistic, switches to the loading view
     * if needed, and empties the list. It then asks the controller for a location, which leads to
     * onLocationAcquired or onLocationNotFound.
     */
    public void showCurrentLocation() {
        sendStat();

        getActivity().setTitle("Current location");

        if (viewState == VIEW_STATE_INITIAL) {
            flipViews();
        }

        // Clear adapter
        adapter.clear();
        // Reset so that paging restarts from item 20 and does not continue from the previous
        // search's count.
        scrollListener.reset();

        // Geocode the current location
        geolocationController.getLocationForCurrentLocation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Location services are checked each time the fragment becomes visible, so the dialog can
        // appear again on every visit.
        if(isVisibleToUser) {
            checkLocationServices();
        }
    }

    /**
     * Same flow as showCurrentLocation, but the location comes from geocoding the query text, and
     * no statistic is sent.
     */
    public void geocodeQuery(String query) {
        getActivity().setTitle(query);

        if (viewState == VIEW_STATE_INITIAL) {
            flipViews();
        }

        // Clear adapter
        adapter.clear();
        scrollListener.reset();

        // Geocode the query
        geolocationController.getLocationForQuery(query);
    }

    /**
     * Swaps the visibility of the initial view and the progress bar and inverts viewState to
     * match; two calls in a row restore the starting state.
     */
    public void flipViews() {
        if (viewState == VIEW_STATE_INITIAL) {
            initialView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            initialView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        viewState = (viewState == VIEW_STATE_INITIAL) ? VIEW_STATE_LOADING : VIEW_STATE_INITIAL;
    }

    /**
     * Controls only the reading of the cache file in onActivityCreated; onLocatorDataLoaded writes
     * the file on every load.
     */
    protected boolean shouldPersistResults() {
        return false;
    }

    protected String filenameForPersistence() {
        return SAVED_LOCATOR_RESULTS;
    }

    protected LocatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * The first page always covers items 0 up to INITIAL_LOAD_COUNT, that is 0 to 20 with
     * rangeStop exclusive.
     */
    private void loadFirstPage(float latitude, float longitude) {
        beginLoading(latitude, longitude, 0, INITIAL_LOAD_COUNT);
    }

    /**
     * Clamps rangeStop to totalResults and sends the stored location, cast to float, to
     * beginLoading. Example: range 20 to 40 with 33 results becomes 20 to 33.
     */
    private void loadNextPage(int rangeStart, int rangeStop) {
        if (rangeStop > totalResults) {
            rangeStop = totalResults;
        }

        if (currentSearchLocation != null) {
            beginLoading((float) currentSearchLocation.getLatitude(), (float) currentSearchLocation.getLongitude(), rangeStart, rangeStop);
        }
    }

    /**
     * Subclasses fetch the hospitals in rangeStart to rangeStop around the point; this fragment
     * handles the outcome in onLocatorDataLoaded or onLocatorDataNotAvailable.
     */
    public abstract void beginLoading(float latitude, float longitude, int rangeStart, int rangeStop);
    /**
     * Called at the start of each current-location search.
     */
    public abstract void sendStat();

    /**
     * When no location provider is enabled, turns off the menu through allowUse and shows a dialog
     * with a shortcut to the location settings.
     */
    private void checkLocationServices() {
        if (!LocatorGeolocationController.isLocationServicesEnabled(getActivity())) {
                allowUse = false;
                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                ab.setMessage("This service requires geolocation services.");
                ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                ab.setNeutralButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(settingsIntent);
                    }
                });

            ab.show();
        }
    }

    /**
     * Shows a dialog with a shortcut to the wireless settings when isInternetConnectionAvailable
     * reports no Wi-Fi or mobile connection.
     */
    protected void checkInternetConnectivity() {
        if (!isInternetConnectionAvailable(getActivity())) {
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setMessage("This service requires an internet connection.");
            ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            ab.setNeutralButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(settingsIntent);
                }
            });

            ab.show();
        }
    }


    /**
     * A null array counts as no results. Otherwise the page is appended and totalResults is
     * updated for paging, and the whole adapter list, not just this page, replaces the cache file.
     */
    public void onLocatorDataLoaded(Hospital[] locations, int totalResults) {
        if (locations == null) {
            onLocatorDataNotAvailable();
        } else {
            this.totalResults = totalResults;

            adapter.addAll(Arrays.asList(locations));
            adapter.notifyDataSetChanged();

            // Save results
            FileManager.getInstance().removeFile(cacheDirectory + "/" + filenameForPersistence());
            FileManager.getInstance().writeFile(cacheDirectory + "/" + filenameForPersistence(), adapter.getData());
        }
    }

    @Override
    public void onLocatorDataNotAvailable() {
        // Shows only a toast; viewState and the progress bar are left unchanged.
        Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
    }

    /**
     * The location is stored before the first page is requested so that every later page uses the
     * same point.
     */
    @Override
    public void onLocationAcquired(Location location) {
        // Keep hold of search location
        currentSearchLocation = location;

        // Execute data callback to the app
        loadFirstPage((float) location.getLatitude(), (float) location.getLongitude());
    }

    @Override
    public void onLocationNotFound() {
        Toast.makeText(getActivity(), "Location could not be acquired", Toast.LENGTH_SHORT).show();
        // Returns from the progress bar to the initial view, which showCurrentLocation or
        // geocodeQuery had switched to loading.
        flipViews();
    }

    /**
     * Requests the next page as scrolling nears the end of the list. loading stays true while a
     * request is pending and turns false only once the item count grows past previousTotal, so the
     * list has to grow before the next request.
     */
    private static class PaginationScrollListener implements AbsListView.OnScrollListener {
        /**
         * Each page step is 20 items.
         */
        private static int LOAD_STEP = INITIAL_LOAD_COUNT;
        private int preloadThreshold = 2;

        /**
         * Index of the next item to request; it starts at 20 because loadFirstPage fetches items 0
         * to 19.
         */
        private int currentItem = INITIAL_LOAD_COUNT;
        private int previousTotal = 0;
        /**
         * Starts true so that no page is requested until the first page has arrived and grown the
         * list.
         */
        private boolean loading = true;

        private LocatorFragment parentFragment;

        public PaginationScrollListener(LocatorFragment parentFragment, int preloadThreshold) {
            this.parentFragment = parentFragment;
            this.preloadThreshold = preloadThreshold;
        }

        /**
         * Restores the starting state for a new search; the fragment calls it right after clearing
         * the adapter.
         */
        public void reset() {
            currentItem = LOAD_STEP;
            previousTotal = 0;
            loading = true;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Example: when the first page arrives, totalItemCount is 20, so currentItem becomes 20.
         * With 8 visible rows, firstVisibleItem 10 satisfies 20 - 8 <= 10 + 2 and requests items
         * 20 to 40.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Check if we are done loading
            if (loading && totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentItem = totalItemCount;
            }

            // Check if we've reached the end of the list
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + preloadThreshold)) {
                // Calculate the new range and pass into data load request
                int rangeStart = currentItem;
                int rangeStop = currentItem + LOAD_STEP;
                // rangeStop is exclusive and kept to totalResults. Example: totalResults 45 and
                // currentItem 40 give rangeStop 45, not 60.
                if (rangeStop >= parentFragment.totalResults) {
                    rangeStop = parentFragment.totalResults;
                }
                parentFragment.loadNextPage(rangeStart, rangeStop);
                loading = true;
            }
        }
    }
}
