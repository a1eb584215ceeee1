/*
 * Shows a paged list of hospitals near a point, where the point comes from the device location or
 * from a geocoded search query. A location fix or a search result sets lastLat/lastLng and calls
 * onRefresh, which clears the list and asks LocatorApiHelper for page 0. Each HospitalResponse
 * arrives on the event bus, is matched against the latest request id, appended to the adapter and
 * written to two cache files that onActivityCreated restores on the next start. Scrolling to the
 * end loads the next page while isMore holds. setViewState switches among overlay containers for
 * loading, errors, missing location services, missing permission and empty search results.
 */
package com.garmerex.arc.locator.fragment;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmerex.arc.fa.MainTabbedActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.arc.locator.adapter.HospitalAdapter;
import com.garmerex.arc.locator.helper.LocatorApiHelper;
import com.garmerex.arc.locator.response.HospitalResponse;
import com.garmerex.lib.Views;
import com.garmerex.lib.event.PermissionEvent;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.helper.PermissionHelper;
import com.garmerex.lib.helper.SerialiseHelper;
import com.garmerex.model.Hospital;
import com.garmerex.model.HospitalMeta;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.geocoding.GeocodingTask;
import net.atomcode.bearing.location.LocationListener;

import okhttp3.Headers;

/**
 * Acts as both the swipe-to-refresh listener and the search box's query listener, so pulling down
 * and submitting a search both end in onRefresh.
 */
@Views.Injectable
public class HospitalFinderFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener
{
	/**
	 * Cache of the adapter's full hospital list under the app's files directory, rewritten after
	 * every received page.
	 */
	public final static String CACHE_FILE = "hospitals.bin";
	/**
	 * Holds a HospitalMeta with isMore, page and the coordinates used, so a restored list can keep
	 * paging around the same point.
	 */
	public final static String CACHE_FILE_META = "hospitals.meta";
	// Layout
	@Views.InjectView(R.id.recycler_view)
	private RecyclerView recyclerView;
	@Views.InjectView(R.id.refresh_view)
	private SwipeRefreshLayout refreshView;
	@Views.InjectView(R.id.empty_container)
	private View emptyContainer;
	@Views.InjectView(R.id.loading_container)
	private View loadingContainer;
	@Views.InjectView(R.id.services_container)
	private View servicesContainer;
	@Views.InjectView(R.id.permission_container)
	private View permissionContainer;
	@Views.InjectView(R.id.error_container)
	private View errorContainer;
    @Views.InjectView(R.id.error_internet_container)
    private View errorInternetContainer;
	@Views.InjectView(R.id.empty_response_container)
	protected ViewGroup emptyResponseContainer;
	@Views.InjectView(R.id.floating_action_location)
	protected FloatingActionButton floatingActionLocation;
	// Fields
	private BroadcastReceiver receiver = null;
	private HospitalAdapter adapter;
	/**
	 * Index of the last page requested; 0 is the first page, and the scroll listener asks for page
	 * + 1.
	 */
	private int page = 0;
	/**
	 * Id returned by the latest LocatorApiHelper.getHospitals call; responses carrying any other
	 * id are dropped.
	 */
	private int request = 0;
	/**
	 * True while a location fix or page request is in flight; it blocks further page loads until a
	 * response or failure clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Whether the server reported rows beyond the last one received; set from the Content-Range
	 * header.
	 */
	private boolean isMore    = true;
	public SearchView searchView;
	/**
	 * Coordinates for the hospital query; both being 0 is treated by onRefresh as having no
	 * location yet.
	 */
	private float lastLat, lastLng;
	// View states
	public static final int STATE_ERROR = 2;
	/**
	 * Each state is a single bit, so setViewState tests them with masks; -1 means no overlay, only
	 * the list.
	 */
	public static final int STATE_LOADING = 4;
	public static final int STATE_NO_SERVICES = 8;
	public static final int STATE_NO_PERMISSION = 16;
	public static final int STATE_EMPTY_RESPONSE = 32;
	// Receiver registration
	private Intent receiverStickyIntent = null;
	/**
	 * Set when the tab becomes visible, so the next onCreateView builds and registers the
	 * broadcast receiver.
	 */
	private boolean initializeReceiver = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View thisView = inflater.inflate(R.layout.hospital_list_view, container, false);
		// Fills the InjectView fields from the inflated layout; the button and receiver setup
		// below depend on them being set first.
		Views.inject(this, thisView);
		LocalisationHelper.localise(thisView);

		floatingActionLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initiateUserLocationRequest();
			}
		});
		floatingActionLocation.setContentDescription(LocalisationHelper.localise("_LOCATOR_HOSPITAL_LOCATION"));

		// setUserVisibleHint sets this flag, so the receiver is built only for a view created
		// after the tab was shown, and only once. The flag is cleared once the receiver is registered.
		if (initializeReceiver && receiver == null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			receiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Casts the registering context to MainTabbedActivity to read its selected
					// tab, and re-requests a location only when that tab is the hospital page, so
					// provider or connectivity changes while another tab is shown start nothing.
					MainTabbedActivity activity = (MainTabbedActivity) context;
					PageDescriptor page = activity.getTabPages().get(activity.getSelectedTab());
					String thisTab = "app://native/pages/hospital";
					if (thisTab.equalsIgnoreCase(page.getSrc()))
					{
						initiateUserLocationRequest();
					}
				}
			};
			if (receiverStickyIntent == null && getContext() != null)
			{
				// The outer receiver == null check keeps this to one registration until onDestroy
				// unregisters it and clears the field.
				receiverStickyIntent = getContext().registerReceiver(receiver, filter);
				initializeReceiver = false;
			}
		}

		return thisView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Events
		BusHelper.getInstance().register(this);
		setHasOptionsMenu(true);
		// Adapter
		adapter = new HospitalAdapter();

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
		refreshView.setOnRefreshListener(this);
		// Needs the layout manager set just above; setupPagination adds no scroll listener if none
		// is found.
		setupPagination();
		// Shows the loading overlay until the cache is restored below or the first response
		// arrives.
		setViewState(STATE_LOADING);
		if (getActivity() == null) return;

		// Restores the list written by onHospitalResponse; if either file yields null or the list
		// is empty, the loading overlay stays until a new request completes.
		ArrayList<Hospital> hospitals = (ArrayList<Hospital>) SerialiseHelper.deserialize(FileManager.getInstance().readFile(getActivity().getFilesDir().getAbsolutePath() + "/" + CACHE_FILE));
		HospitalMeta meta = (HospitalMeta) SerialiseHelper.deserialize(FileManager.getInstance().readFile(getActivity().getFilesDir().getAbsolutePath() + "/" + CACHE_FILE_META));
		if (hospitals == null || meta == null || hospitals.size() <= 0) return;
		setViewState(-1);
		adapter.setItems(hospitals);
		// Restoring page and coordinates lets the scroll listener request the next page for the
		// same point as the cached list.
		isMore     = meta.isMore();
		lastLat    = meta.getLat();
		lastLng    = meta.getLng();
		page       = meta.getPage();
	}

    private void setupPagination()
    {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (isLoading || !isMore)
                {
                    return;
                }

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // When every item is already visible the first position is taken as 0; for example
                // 5 visible of 5 total gives 5 + 0 >= 5 and loads the next page.
                int firstVisibleItem = visibleItemCount < totalItemCount ? layoutManager.findFirstVisibleItemPosition() : 0;

                // Fires once the last item is on screen: with 5 visible, first visible at 15 and
                // 20 in total, 5 + 15 = 20 reaches the total and page + 1 is requested.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount)
                {
                    loadFromApi(page + 1);
                }
            }
        });
    }

	/**
	 * Records the requested page and the new request id together; a call while another load runs
	 * is ignored, which keeps page and request paired.
	 */
	private void loadFromApi(int page)
	{
		if (!isLoading)
		{
			this.page = page;
			isLoading = true;
			request = LocatorApiHelper.getHospitals(lastLat, lastLng, page);
		}
	}

	private void initiateUserLocationRequest()
	{
        if (getContext() != null) {
            // Marked before the fix so scrolling cannot start a page request with old coordinates;
            // each early exit and failure below resets it.
            isLoading = true;
            if (!Bearing.isLocationServicesAvailable(getContext()))
            {
                isLoading = false;
                setViewState(STATE_NO_SERVICES);
                return;
            }

            // Uses request code 1; when the check returns false the no-permission overlay shows,
            // and a later grant, delivered through onRequestPermissionsResult or a
            // PermissionEvent, calls this method again.
            if (PermissionHelper.doPermissionCheck(this, Manifest.permission.ACCESS_FINE_LOCATION, 1, "We need your current location to find your nearest hospitals")) {
                // Get user location
                Bearing.with(getActivity()).locate().fallback(1, 3000L)
                        .listen(new LocationListener() {
                            @Override
                            public void onUpdate(Location location) {
                                // A fix replaces the search point, and onRefresh reloads page 0
                                // around it.
                                lastLat = (float) location.getLatitude();
                                lastLng = (float) location.getLongitude();

                                onRefresh();
                                floatingActionLocation.setEnabled(true);
                                AnalyticsHelper.sendEvent("Hospital Locator", "Current Location");
                            }

                            @Override
                            public void onFailure() {
                                isLoading = false;
                                setViewState(STATE_ERROR);
                                floatingActionLocation.setEnabled(false);
                            }

                            @Override
                            public void onTimeout() {
                                if (getActivity() == null) {
                                    return;
                                }

                                // The timeout path posts its UI changes to the main thread and
                                // skips them when the fragment has no activity.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        isLoading = false;
                                        setViewState(STATE_ERROR);
                                        floatingActionLocation.setEnabled(false);
                                    }
                                });
                            }
                        })
                        .start();
            } else {
                isLoading = false;
                setViewState(STATE_NO_PERMISSION);
            }
        }
	}

    /**
     * Counts only Wi-Fi and mobile networks: true when any network of either type reports
     * connected, false with no activity or no ConnectivityManager.
     */
    private boolean isInternetConnectionAvailable() {
        FragmentActivity activity = getActivity();
        if(activity == null) return false;
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifi = false, mobileNetworkConnected = false;
        if (conMgr != null) {
            NetworkInfo info[] = conMgr.getAllNetworkInfo();
            for (NetworkInfo selected : info) {
                if (selected.getType() == ConnectivityManager.TYPE_WIFI && selected.isConnected()) {
                    isWifi = true;
                }
                if (selected.getType() == ConnectivityManager.TYPE_MOBILE && selected.isConnected()) {
                    mobileNetworkConnected = true;
                }
            }
        }
        return isWifi || mobileNetworkConnected;
    }


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters only a receiver that onCreateView registered, then leaves the bus that
		// onActivityCreated joined.
		if (receiver != null && getContext() != null)
		{
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
		BusHelper.getInstance().unregister(this);
	}

	@Override
	public void onRefresh()
	{
		// Resets paging before choosing a source: with no coordinates it asks for a location,
		// whose fix calls back here with them set.
		isMore = true;
		// Cleared so loadFromApi(0) is not blocked by a load still running; that older load's
		// response is then dropped by the request id check.
		isLoading = false;

		page = 0;

		adapter.clear();
		adapter.notifyDataSetChanged();
		recyclerView.scrollToPosition(0);

		if (lastLat == 0f && lastLng == 0f)
		{
			initiateUserLocationRequest();
		}
		else
		{
			setViewState(STATE_LOADING);
			loadFromApi(0);
		}
	}

	@Subscribe
	public void onHospitalResponse(HospitalResponse response)
	{
		// A response to a request made before a refresh or search is stale
		if (response.getRequest() != request) return;
		refreshView.setRefreshing(false);
		isLoading = false;
		// Parse pagination from header
		Headers headers = response.getConnectionInfo().responseHeaders;
		if (headers != null)
		{
			String header = headers.get("Content-Range");
			if (!TextUtils.isEmpty(header))
			{
				String[] split = header.split("/");
				// For a header such as 0-19/45, total becomes 44 (the last index) and last becomes
				// 19, so isMore is true; once a range ends at 44 it turns false.
				int total      = Integer.parseInt(split[1]) - 1;
				int last       = Integer.parseInt(split[0].split("\\-")[1]);
				isMore         = last < total;
			}
			else
			{
				// A response with headers but no Content-Range is taken as the last page; with no
				// headers at all isMore keeps its previous value.
				isMore = false;
			}
		}
		// Do we have items?
		if (response.getHospitals() == null || getActivity() == null)
		{
			// A null list, or a fragment no longer attached, shows the error overlay; the paging
			// flags were already updated above.
			setViewState(STATE_ERROR);
			return;
		}
		// Append results to the adapter
		int adapterCount = adapter.getItemCount();
		adapter.addItems(response.getHospitals());
		// Notifies only the inserted range, starting at the old count, so rows already shown stay
		// in place.
		adapter.notifyItemRangeInserted(adapterCount, response.getHospitals().size());
		setViewState(-1);
		// Save the hospital to the cache
		FileManager.getInstance().writeFile(getActivity().getFilesDir().getAbsolutePath() + "/" + CACHE_FILE, adapter.getItems());
		// The meta records the page just loaded, so a restored list resumes scrolling at page + 1.
		FileManager.getInstance().writeFile(getActivity().getFilesDir().getAbsolutePath() + "/" + CACHE_FILE_META, new HospitalMeta(isMore, page, lastLat, lastLng));
	}

	@Views.OnClick
	public void onSettingsClick(View view)
	{
		// Opens the system location settings from the no-services overlay; the provider change
		// broadcast then retries on this tab.
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

    @Views.OnClick
    public void onInternetSettingsClick(View view)
    {
        // Opens the wireless settings from the no-internet error overlay.
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

	@Views.OnClick
	public void onPermissionClick(View view)
	{
		// Retries the whole location flow from the permission overlay, including the services and
		// permission checks.
		initiateUserLocationRequest();
	}

	private void setViewState(int state)
	{
		// Starts from the plain list with every overlay hidden, then shows one overlay chosen by
		// the first matching bit in the order services, permission, loading, empty response,
		// error.
		recyclerView.setVisibility(View.VISIBLE);
		floatingActionLocation.setVisibility(View.VISIBLE);
		emptyContainer.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.GONE);
		servicesContainer.setVisibility(View.GONE);
		permissionContainer.setVisibility(View.GONE);
		errorContainer.setVisibility(View.GONE);
        errorInternetContainer.setVisibility(View.GONE);
		emptyResponseContainer.setVisibility(View.GONE);
		// Reset
		if (state == -1) return;
		// Set new state
		if ((state & STATE_NO_SERVICES) == STATE_NO_SERVICES)
		{
			recyclerView.setVisibility(View.GONE);
			floatingActionLocation.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
			servicesContainer.setVisibility(View.VISIBLE);
		}
		else if ((state & STATE_NO_PERMISSION) == STATE_NO_PERMISSION)
		{
			recyclerView.setVisibility(View.GONE);
			floatingActionLocation.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
			permissionContainer.setVisibility(View.VISIBLE);
		}
		else if ((state & STATE_LOADING) == STATE_LOADING)
		{
			recyclerView.setVisibility(View.GONE);
			floatingActionLocation.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.VISIBLE);
		}
		else if ((state & STATE_EMPTY_RESPONSE) == STATE_EMPTY_RESPONSE)
		{
			recyclerView.setVisibility(View.GONE);
			floatingActionLocation.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.VISIBLE);
			emptyResponseContainer.setVisibility(View.VISIBLE);
		}
		else if ((state & STATE_ERROR) == STATE_ERROR)
		{
			recyclerView.setVisibility(View.GONE);
			floatingActionLocation.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.VISIBLE);
			// The error overlay depends on connectivity: with a Wi-Fi or mobile connection the
			// general error shows, otherwise the internet-settings one; both disable the location
			// button.
			if (isInternetConnectionAvailable()) {
                errorContainer.setVisibility(View.VISIBLE);
                floatingActionLocation.setEnabled(false);
            } else {
                errorInternetContainer.setVisibility(View.VISIBLE);
                floatingActionLocation.setEnabled(false);
            }
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof AppCompatActivity)
		{
			if ((((AppCompatActivity) getActivity()).getSupportActionBar()) != null)
			{
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Hospital");
			}

			inflater.inflate(R.menu.menu_locator, menu);
			// Search is wired only when the activity is an AppCompatActivity and a SearchManager
			// exists; otherwise searchView stays null, which receiveOnNewIntent checks.
			SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			if (manager != null)
			{
				MenuItem searchItem = menu.findItem(R.id.action_search);

				searchView = (SearchView) searchItem.getActionView();
				searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
				searchView.setOnQueryTextListener(this);
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Typing does nothing; only a submitted query triggers geocoding.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Geocodes the query with a country suffix, asking for up to 100 matches and using only
		// the first as the new search point.
		setViewState(STATE_LOADING);

		Bearing.with(getActivity())
				.geocode(query + ", United States")
				.results(100)
				.listen(new GeocodingTask.Listener() {
					@Override
					public void onSuccess(List<Address> addresses)
					{
						// No match leaves the current coordinates untouched and shows the
						// empty-response overlay.
						if (addresses.size() > 0)
						{
							lastLat = (float) addresses.get(0).getLatitude();
							lastLng = (float) addresses.get(0).getLongitude();

							onRefresh();
						}
						else
						{
							setViewState(STATE_EMPTY_RESPONSE);
						}
						searchView.clearFocus();
					}

					@Override
					public void onFailure()
					{
						setViewState(STATE_ERROR);
						searchView.clearFocus();
					}
				})
				.start();

		return true;
	}

	@Subscribe
	public void onPermissionEvent(PermissionEvent event)
	{
		// Reads only the first grant result, for the single location permission this fragment
		// requests.
		if (event.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED)
		{
			initiateUserLocationRequest();
		}
		else
		{
			setViewState(STATE_NO_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Guards against an empty result array, which comes back when the request is interrupted;
		// a denial leaves the current overlay as it is.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			// Permission granted, request the user location again
			initiateUserLocationRequest();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		if (isVisibleToUser)
		{
			AnalyticsHelper.sendPage("Hospital");

			// Setting the flag here means the receiver is built on the next onCreateView, not at
			// once.
			initializeReceiver = true;
			initiateUserLocationRequest();
		}
	}

	public void receiveOnNewIntent(Intent i)
	{
		// Passing true as the submit flag to setQuery routes the search intent's query through
		// onQueryTextSubmit.
		if (Intent.ACTION_SEARCH.equals(i.getAction()))
		{
			String query = i.getStringExtra(SearchManager.QUERY);
			if(searchView != null) {
				searchView.setQuery(query, true);
			}
		}
	}
}
