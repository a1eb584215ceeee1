package com.garmerex.arc.locator.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.MainTabbedActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.arc.locator.activity.HospitalDetailsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import android.location.Address;
import android.location.Geocoder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.LocatorServer;

@RunWith(AndroidRunner.class)
@Config(shadows = HospitalFinderFragmentTest.PlaceGeocoder.class)
public class HospitalFinderFragmentTest
{
	/**
	 * The device's geocoding service: "Denver, United States" is found, other places are not.
	 */
	@Implements(Geocoder.class) public static class PlaceGeocoder
	{
		@Implementation protected static boolean isPresent()
		{
			return true;
		}

		@Implementation protected List<Address> getFromLocationName(String name, int results)
		{
			Address denver = new Address(Locale.US);
			denver.setLatitude(39.74);
			denver.setLongitude(-104.99);
			return name.equals("Denver, United States") ? Collections.singletonList(denver) : Collections.emptyList();
		}
	}

	private static final LocatorServer SERVER = new LocatorServer();

	@BeforeClass public static void startServer() throws Exception
	{
		System.setProperty("locator.baseUrl", "http://127.0.0.1:" + SERVER.start(0) + "/");
	}

	@AfterClass public static void stopServer()
	{
		SERVER.stop();
		System.clearProperty("locator.baseUrl");
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test public void findsHospitalsNearTheUserAndOpensOne() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ACCEPTED_TERMS_AND_CONDITIONS", true).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.9);
		here.setLongitude(-77.05);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
		MainTabbedActivity activity = Robolectric.buildActivity(MainTabbedActivity.class, new Intent(app, MainTabbedActivity.class)).setup().get();
		activity.selectTab(2);
		ShadowLooper.idleMainLooper();
		activity.selectTab(3);
		ShadowLooper.idleMainLooper();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		System.out.println("items " + list.getAdapter().getItemCount());
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		System.out.println(((TextView)row.findViewById(R.id.title)).getText() + " / " + ((TextView)row.findViewById(R.id.subtitle)).getText());
		row.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HospitalDetailsActivity.class.getName(), next.getComponent().getClassName());
		HospitalDetailsActivity details = Robolectric.buildActivity(HospitalDetailsActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println(details.getTitle() + " " + ((TextView)details.findViewById(R.id.phone)).getText()+ " " + ((TextView)details.findViewById(R.id.address)).getText());
		details.findViewById(R.id.phone_wrapper).performClick();
		System.out.println(shadowOf(details).getNextStartedActivity());
		androidx.appcompat.widget.SearchView search = ((HospitalFinderFragment)activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HospitalFinderFragment).findFirst().get()).searchView;
		System.out.println("search " + search);
		search.setQuery("Denver", true);
		View loading = activity.findViewById(R.id.loading_container);
		await(() -> loading.getVisibility() != View.VISIBLE);
		System.out.println("count " + list.getAdapter().getItemCount() + " empty " + activity.findViewById(R.id.empty_response_container).getVisibility()+ " err " + activity.findViewById(R.id.error_container).getVisibility());
		list.layout(0, 0, 480, 800);
		System.out.println("after search " + ((TextView)list.getChildAt(0).findViewById(R.id.title)).getText());
	}
}
