/*
 * Drives the hospital finder end to end under Robolectric. A local LocatorServer answers the
 * locator requests, a shadowed Geocoder resolves a single place name, and each test gives the
 * device a GPS fix, with most tests also granting the location permission. Activities are started
 * through start or Robolectric.buildActivity, and their controllers are kept in started so that
 * close can tear them down. Responses arrive on other threads, so await polls while idling the
 * main looper. The assertions read the adapter's items, the row views, the started intents and the
 * meta file that the fragment caches between launches.
 */
package com.garmerex.arc.locator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.ContentActivity;
import com.garmerex.arc.fa.MainTabbedActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.arc.locator.activity.HospitalDetailsActivity;
import com.garmerex.lib.helper.SerialiseHelper;
import com.garmerex.model.Hospital;
import com.garmerex.model.HospitalMeta;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.locator.lib.LocatorDataResponseHandler;
import com.garmerex.storm.util.lib.manager.FileManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import server.LocatorServer;

/**
 * The hospital tab of the main screen against the locator replacement server; the device is in
 * Washington DC.
 */
@RunWith(AndroidRunner.class)
@Config(shadows = HospitalFinderFragmentTest.PlaceGeocoder.class)
public class HospitalFinderFragmentTest
{
	/**
	 * One server for the whole class: startServer starts it and stopServer stops it.
	 */
	private static final LocatorServer SERVER = new LocatorServer();
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager)app.getSystemService(Application.LOCATION_SERVICE);
	/**
	 * Controllers of every activity a test started, in start order. close pauses, stops and
	 * destroys each one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	/**
	 * The device's geocoding service: only "Denver, United States" is found.
	 */
	@Implements(Geocoder.class) public static class PlaceGeocoder
	{
		@Implementation protected static boolean isPresent()
		{
			return true;
		}

		/**
		 * The result count is ignored. Any name other than the exact string gives an empty list,
		 * which searchedPlacePagesToTheLastPageAndRefreshes relies on to get the none-found panel.
		 */
		@Implementation protected List<Address> getFromLocationName(String name, int results)
		{
			Address denver = new Address(Locale.US);
			denver.setLatitude(39.74);
			denver.setLongitude(-104.99);
			return name.equals("Denver, United States") ? Collections.singletonList(denver) : Collections.<Address>emptyList();
		}
	}

	@BeforeClass public static void startServer() throws Exception
	{
		// Port 0 lets the server pick a free port, which start returns. The resulting base URL is
		// published as a system property, which locatorDataHandlerReadsTheWholeTotal also reads
		// directly.
		System.setProperty("locator.baseUrl", "http://127.0.0.1:" + SERVER.start(0) + "/");
	}

	@AfterClass public static void stopServer()
	{
		SERVER.stop();
		// Clears the property so the stopped server's URL does not outlive this class.
		System.clearProperty("locator.baseUrl");
	}

	@Before public void device()
	{
		// commit writes synchronously, so the accepted flag is stored before any activity is set
		// up.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ACCEPTED_TERMS_AND_CONDITIONS", true).commit();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// The enabled GPS provider and the last-known fix set below are the device location for
		// every test. The directions URL in findsTheNearestHospitalsAndOpensOne starts with these
		// same coordinates.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.9);
		here.setLongitude(-77.05);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After public void close()
	{
		// Runs after every test. Some tests also call it mid-test and then clear started, so this
		// pass does not destroy the same controllers a second time.
		for (ActivityController<?> controller : started)
		{
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Starts the main screen and goes to the emergency tab (as the landing card does), then to the
	 * hospital tab; the hospital page is then made before its tab is selected. (A page made by the
	 * selection itself locates on Android's sticky connectivity broadcast, which Robolectric hands
	 * to the receiver with the base context instead of the activity.)
	 */
	private MainTabbedActivity start(boolean toHospitalTab)
	{
		ActivityController<MainTabbedActivity> controller = Robolectric.buildActivity(MainTabbedActivity.class, new Intent(app, MainTabbedActivity.class)).setup();
		started.add(controller);
		controller.get().selectTab(2);
		// Idling after each selection runs the fragment work posted by the tab change before the
		// next step.
		ShadowLooper.idleMainLooper();
		if (toHospitalTab)
		{
			controller.get().selectTab(3);
			ShadowLooper.idleMainLooper();
		}
		return controller.get();
	}

	/**
	 * Returns the first HospitalFinderFragment among the activity's fragments, or null when none
	 * is attached. Callers dereference the result without a check.
	 */
	private static HospitalFinderFragment finder(MainTabbedActivity activity)
	{
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
		{
			if (fragment instanceof HospitalFinderFragment)
			{
				return (HospitalFinderFragment)fragment;
			}
		}
		return null;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 250 times at 20 ms each, about five seconds, idling the main looper each
		// round so callbacks posted from network threads get delivered. The final assertTrue fails
		// the test if the condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Lays the list out on a phone-sized screen.
	 */
	private static void layout(RecyclerView list)
	{
		// Exact 320×470 specs give a fixed layout, so child views exist to click and getChildAt(0)
		// is the first adapter item.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 470);
	}

	/**
	 * Scrolls the list to its end, as a user's fling does.
	 */
	private static void scrollToEnd(RecyclerView list)
	{
		layout(list);
		// 100000 px overshoots any list length, so the RecyclerView clamps at its last row, which
		// reaches the end of the list where the tests expect the next page to be requested.
		list.scrollBy(0, 100000);
	}

	private static String text(View root, int id)
	{
		return ((TextView)root.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the tag labels in child order, so list equality checks both the labels and their
	 * order.
	 */
	private static List<String> tags(View root)
	{
		ViewGroup wrapper = root.findViewById(R.id.department_tag_wrapper);
		List<String> tags = new ArrayList<>();
		for (int i = 0; i < wrapper.getChildCount(); i++)
		{
			tags.add(((TextView)wrapper.getChildAt(i)).getText().toString());
		}
		return tags;
	}

	private HospitalMeta cachedMeta()
	{
		// Reads the meta file from the app's files directory and casts the deserialised object.
		// The cast throws if the file holds another type.
		return (HospitalMeta)SerialiseHelper.deserialize(FileManager.getInstance().readFile(app.getFilesDir() + "/" + HospitalFinderFragment.CACHE_FILE_META));
	}

	@Test public void findsTheNearestHospitalsAndOpensOne() throws Exception
	{
		// Granting before start lets the fragment locate at once instead of showing the rationale
		// dialog that deniedPermissionShowsItsPanelUntilGranted goes through.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainTabbedActivity activity = start(true);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		// 20 is the first page's size: the server is asked for indices 0–19.
		await(() -> list.getAdapter().getItemCount() == 20);
		layout(list);

		View row = list.getChildAt(0);
		assertEquals("Foggy Bottom University Hospital", text(row, R.id.title));
		assertEquals("Less than 10 miles", text(row, R.id.subtitle));
		assertEquals(Collections.singletonList("Emergency"), tags(row));
		row.findViewById(R.id.call_phone).performClick();
		// The row's call button dials the number as digits only, while the details screen shows
		// the formatted number.
		assertEquals("tel:2025550105", shadowOf(activity).getNextStartedActivity().getDataString());

		row.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(HospitalDetailsActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric records started intents without launching them, so the captured intent is
		// built into a HospitalDetailsActivity by hand and added to started for teardown.
		ActivityController<HospitalDetailsActivity> controller = Robolectric.buildActivity(HospitalDetailsActivity.class, open).setup();
		started.add(controller);
		HospitalDetailsActivity details = controller.get();
		ShadowLooper.idleMainLooper();
		assertEquals("Foggy Bottom University Hospital", details.getTitle());
		assertEquals("(202) 555-0105", text(details.getWindow().getDecorView(), R.id.phone));
		assertEquals("901 Elm Crescent NW, Washington, District of Columbia, DC, 20037", text(details.getWindow().getDecorView(), R.id.address));
		assertEquals(List.of("Emergency", "Medicare certified", "Ambulance", "Primary care"), tags(details.getWindow().getDecorView()));

		details.findViewById(R.id.phone_wrapper).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:2025550105", dial.getDataString());
		details.findViewById(R.id.website_wrapper).performClick();
		assertEquals("https://fbuh.hospital.example/", shadowOf(details).getNextStartedActivity().getDataString());
		assertEquals("Opening link in your browser", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.address_wrapper).performClick();
		// The address click may wait for a location before it starts the maps intent, so the
		// looper is idled first.
		ShadowLooper.idleMainLooper();
		// saddr is the device's fix and daddr is the hospital's position.
		assertEquals("http://maps.google.com/maps?saddr=38.9,-77.05&daddr=38.9005,-77.0500", shadowOf(details).getNextStartedActivity().getDataString());
	}

	/**
	 * A page link to the hospital page opens the finder in a content page, which locates at once.
	 */
	@Test public void hospitalPageLinkListsTheNearestHospitals() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Resolves the page URI through the app's intent factory as a link would, so this checks
		// routing to ContentActivity together with the finder.
		Intent link = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(app, Uri.parse("app://native/pages/hospital"));
		ActivityController<ContentActivity> page = Robolectric.buildActivity(ContentActivity.class, link).setup();
		started.add(page);
		RecyclerView list = page.get().findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 20);
		layout(list);
		assertEquals("Foggy Bottom University Hospital", text(list.getChildAt(0), R.id.title));
	}

	@Test public void searchedPlacePagesToTheLastPageAndRefreshes() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainTabbedActivity activity = start(true);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 20);
		HospitalFinderFragment finder = finder(activity);

		// A place the geocoder does not know: the "none found" panel, gone again on the next search
		finder.searchView.setQuery("Atlantis", true);
		// The panel appearing shows that the unknown place has been handled.
		await(() -> activity.findViewById(R.id.empty_response_container).getVisibility() == View.VISIBLE);
		finder.searchView.setQuery("Denver", true);
		// The count alone may still be 20 from the nearby search, so the list becoming visible
		// again marks the Denver results as shown.
		await(() -> list.getAdapter().getItemCount() == 20 && list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.empty_response_container).getVisibility());
		// items is the adapter's own list object, so later reads through it see the rows appended
		// by paging and replaced by refresh.
		List<Hospital> items = ((com.garmerex.arc.locator.adapter.HospitalAdapter)list.getAdapter()).getItems();
		assertEquals("Front Range Medical Center", items.get(0).getName());
		assertEquals("Reston Lakes Medical Center", items.get(12).getName());

		// Page 1 (Range indices=20-39) answers 20-24/25: the last page
		scrollToEnd(list);
		await(() -> list.getAdapter().getItemCount() == 25);
		assertEquals("Prince George's Lakeside Hospital", items.get(24).getName());
		// A set of ids that reaches 25 shows the second page added five new hospitals without
		// repeating any from the first.
		HashSet<Integer> ids = new HashSet<>();
		for (Hospital hospital : items)
		{
			ids.add(hospital.getId());
		}
		assertEquals(25, ids.size());
		HospitalMeta meta = cachedMeta();
		assertFalse(meta.isMore());
		assertEquals(1, meta.getPage());
		// The meta keeps the searched place's latitude, the geocoder's 39.74, rather than the
		// device's 38.9. The later tests depend on this to keep paging the searched place.
		assertEquals(39.74f, meta.getLat(), 0.0001f);

		// Nothing is asked past the last page
		scrollToEnd(list);
		// A fixed sleep rather than await, because the expectation is that nothing changes, so
		// there is no condition to poll for.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(25, list.getAdapter().getItemCount());
		assertEquals(1, cachedMeta().getPage());

		// Pull to refresh: page 0 again for the same place
		finder.onRefresh();
		// The count falls back to 20 because a refresh replaces the list with page 0 rather than
		// appending.
		await(() -> list.getAdapter().getItemCount() == 20);
		assertEquals("Front Range Medical Center", items.get(0).getName());
		assertEquals(0, cachedMeta().getPage());
		assertTrue(cachedMeta().isMore());
	}

	@Test public void cachedListComesBackOnTheNextStartAndPagesOn() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainTabbedActivity activity = start(true);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 20);
		finder(activity).searchView.setQuery("Denver", true);
		await(() -> list.getAdapter().getItemCount() == 20 && list.getVisibility() == View.VISIBLE);
		// Destroys the first activity and forgets its controllers, as leaving the app would, so
		// only the cache files remain for the next start.
		close();
		started.clear();

		// Next start: the hospital page is made (beside the emergency tab) from hospitals.bin/.meta
		MainTabbedActivity next = start(false);
		RecyclerView cached = next.findViewById(R.id.recycler_view);
		assertEquals(20, cached.getAdapter().getItemCount());
		List<Hospital> items = ((com.garmerex.arc.locator.adapter.HospitalAdapter)cached.getAdapter()).getItems();
		assertEquals("Front Range Medical Center", items.get(0).getName());
		// A hidden loading panel shows the list came from the cache, with no request in progress.
		assertEquals(View.GONE, next.findViewById(R.id.loading_container).getVisibility());

		// Scrolling goes on with the cached place and page, not the device's location
		scrollToEnd(cached);
		await(() -> cached.getAdapter().getItemCount() == 25);
		// Item 24 is the same last hospital as in the Denver search, so the second page was
		// fetched for the cached place.
		assertEquals("Prince George's Lakeside Hospital", items.get(24).getName());
	}

	@Test public void hospitalTabShownAgainClosesCleanly() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainTabbedActivity activity = start(true);
		// The tab's view is dropped and made again twice, as the tab is left and shown again
		for (int i = 0; i < 2; i++)
		{
			// Selecting another tab drops the hospital view; selecting tab 3 creates it again.
			activity.selectTab(0);
			ShadowLooper.idleMainLooper();
			activity.selectTab(3);
			ShadowLooper.idleMainLooper();
		}
		close();
		started.clear();
		// After teardown, no receiver still registered may belong to the fragment's class or to
		// one of its nested or anonymous classes, whose names start with the fragment's name.
		shadowOf(app).getRegisteredReceivers().forEach(wrapper -> assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(HospitalFinderFragment.class.getName())));
	}

	@Test public void refreshWhilePagingListsOnlyTheFirstPage() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainTabbedActivity activity = start(true);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 20);
		scrollToEnd(list);
		// The refresh is issued while the page-1 request started by the scroll may still be in
		// flight.
		finder(activity).onRefresh();
		// The sleep lets both responses arrive before the count is checked.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		await(() -> list.getAdapter().getItemCount() >= 20);
		// Exactly 20: a late page-1 answer must not be appended to the refreshed first page.
		assertEquals(20, list.getAdapter().getItemCount());
		assertEquals("Foggy Bottom University Hospital", ((com.garmerex.arc.locator.adapter.HospitalAdapter)list.getAdapter()).getItems().get(0).getName());
	}

	@Test public void leavingTheDetailsWhileLocatingOpensNothing() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainTabbedActivity activity = start(true);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 20);
		layout(list);
		list.getChildAt(0).performClick();
		// Not added to started, because this test destroys the activity itself.
		ActivityController<HospitalDetailsActivity> controller = Robolectric.buildActivity(HospitalDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		// No fix is known yet: the directions wait for one, and the user leaves meanwhile
		Location here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// With the last fix cleared, the directions click has no location and must wait for an
		// update.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		controller.get().findViewById(R.id.address_wrapper).performClick();
		controller.pause().stop().destroy();
		// The fix arrives only after destroy; idling delivers whatever callback is still pending.
		shadowOf(locationManager).simulateLocation(here);
		ShadowLooper.idleMainLooper();
		// No started intent means the pending directions request did not outlive the activity.
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test public void locatorDataHandlerReadsTheWholeTotal() throws Exception
	{
		// A one-element array, so the anonymous listener can write the result that the test thread
		// reads.
		int[] total = {0};
		// Asks the server directly for indices 0–19 near the device's position, bypassing the
		// fragment.
		new AsyncHttpClient(System.getProperty("locator.baseUrl")).get("v1.2//hospitals", List.of(new BasicNameValuePair("lat", "38.9"), new BasicNameValuePair("lng", "-77.05")),
				List.of(new BasicHeader("Range", "indices=0-19")), new LocatorDataResponseHandler(new LocatorDataResponseHandler.LocatorDownloadListener()
		{
			@Override public void onLocatorDataLoaded(com.garmerex.storm.locator.model.Hospital[] data, int totalResults)
			{
				total[0] = totalResults;
			}

			@Override public void onLocatorDataNotAvailable()
			{
			}
		}));
		// Waits for a non-zero total, so a response reporting zero would time out here instead of
		// failing the equality below.
		await(() -> total[0] != 0);
		// 25 is the full result count although only 20 rows were asked for, so the handler takes
		// the total from the response rather than counting rows.
		assertEquals(25, total[0]);
	}

	/**
	 * The system's answer to the location permission request, delivered as Android delivers it.
	 */
	private static void answerPermission(Activity activity, int result)
	{
		// The extras carry the requested permission names and their grant results side by side, in
		// the form the platform uses to return a permission request as an activity result.
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.ACCESS_FINE_LOCATION})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
		// receiveResult answers the activity's most recent start-for-result, which here is the
		// permission request.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
	}

	@Test public void deniedPermissionShowsItsPanelUntilGranted() throws Exception
	{
		MainTabbedActivity activity = start(true);
		// Without a prior grant, opening the hospital tab first shows this rationale dialog.
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("We need your current location to find your nearest hospitals", shadowOf(rationale).getMessage());
		// The positive button moves on to the system permission request, which the shadow records.
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		answerPermission(activity, PackageManager.PERMISSION_DENIED);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_container).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.floating_action_location).getVisibility());

		// "Allow" asks again; granted, the list loads
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.permission).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The grant is also made in the shadow, so any permission check after the result agrees
		// with the answer that is delivered.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		answerPermission(activity, PackageManager.PERMISSION_GRANTED);
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 20);
		assertEquals(View.GONE, activity.findViewById(R.id.permission_container).getVisibility());

		// Location services off: their panel, whose button opens the location settings
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Both providers are turned off, so neither GPS nor network location is available when the
		// location button is pressed.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		activity.findViewById(R.id.floating_action_location).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.services_container).getVisibility());
		activity.findViewById(R.id.settings).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
