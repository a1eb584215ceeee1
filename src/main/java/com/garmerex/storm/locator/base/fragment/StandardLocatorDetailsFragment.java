/*
 * Shows one hospital's details (name, address, ZIP, distance in miles, phone, website and service
 * type) and a map of its position. onActivityCreated checks for Google Play services, attaches a
 * map fragment when they are present, and fills the text views. onStart then either sets up the
 * live map asynchronously or loads a static map image into the fallback view. Taps on the
 * directions, ZIP, phone and website containers, and on either map, open external apps through
 * intents built from the inherited location model.
 */
package com.garmerex.storm.locator.base.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.lib.helper.LocationHelper;
import com.garmerex.lib.Views;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.locator.model.Hospital;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Listens for clicks on the fallback image and for taps on the live map; both lead to onClick.
 */
public class StandardLocatorDetailsFragment extends LocatorDetailsFragment implements View.OnClickListener, GoogleMap.OnMapClickListener
{
	// Views
	@Views.InjectView private TextView name;
	@Views.InjectView private TextView address;
	@Views.InjectView private TextView zip;
	@Views.InjectView private TextView phone;
	@Views.InjectView private TextView website;
	@Views.InjectView private TextView serviceType;
	@Views.InjectView private TextView distance;
	@Views.InjectView private ImageView mapFallback;

	@Views.InjectView private View directionsContainer;
	@Views.InjectView private View phoneContainer;
	@Views.InjectView private View websiteContainer;

	/**
	 * Null when Play services are missing, or when looking up or adding the fragment threw.
	 */
	private SupportMapFragment mapFragment;
	/**
	 * Set once in onActivityCreated and read by onStart to choose between the live map and the
	 * static image.
	 */
	private boolean googlePlayServicesAvailable;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.storm_locator_details_fragment, container, false);
		// The annotated view fields are used by onPopulateView and onStart, and both run after
		// this.
		Views.inject(this, v);

		LocalisationHelper.localise(v);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Only ConnectionResult.SUCCESS counts as available; any other status sends onStart down
		// the static-image path.
		googlePlayServicesAvailable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == com.google.android.gms.common.ConnectionResult.SUCCESS);

		if (googlePlayServicesAvailable)
		{
			try
			{
				// The map fragment goes into R.id.map through the activity's fragment manager, unless
				// it restored one there. If adding it throws, the error is only logged.
				mapFragment = (SupportMapFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
				if (mapFragment == null)
				{
					mapFragment = SupportMapFragment.newInstance();
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.map, mapFragment)
							.commit();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Runs after super.onActivityCreated and after the map setup, and reads the inherited
		// location field.
		onPopulateView();
	}

	@Override public void onStart()
	{
		super.onStart();

		if (googlePlayServicesAvailable)
		{
			// The map comes to the callback once it is ready; the listener, marker and UI settings
			// are set then.
			mapFragment.getMapAsync(map -> {

			if (map != null)
			{
				map.setOnMapClickListener(this);

				Hospital.HospitalPosition position = location.getPosition();

				if (position != null)
				{
					if (googlePlayServicesAvailable)
					{
						// Zoom level 15 matches the static image and the geo intent in onClick.
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(position.getLat(), position.getLng()), 15);
						map.moveCamera(cameraUpdate);

						// The callback is requested on every onStart, so clearing first keeps
						// repeated starts from stacking markers on the same map.
						map.clear();
						map.addMarker(new MarkerOptions()
							.position(new LatLng(position.getLat(), position.getLng())));

					}
					else
					{
						StaticMapLoader.display(position.getLat(), position.getLng(), mapFallback);
					}
				}

				// The map's own location button, tilt, compass and zoom controls are turned off;
				// taps go to onMapClick instead.
				UiSettings settings = map.getUiSettings();

				if (settings != null)
				{
					map.getUiSettings().setMyLocationButtonEnabled(false);
					map.getUiSettings().setTiltGesturesEnabled(false);
					map.getUiSettings().setCompassEnabled(false);
					map.getUiSettings().setZoomControlsEnabled(false);
				}
			}
			});
		}
		else
		{
			// Without Play services the image view stands in for the map and, when tapped, uses
			// the same onClick as a map tap.
			mapFallback.setVisibility(View.VISIBLE);
			mapFallback.setOnClickListener(this);

			Hospital.HospitalPosition position = location.getPosition();
			if (position != null)
			{
				// If the view has not been laid out yet, its size is 0 and StaticMapLoader falls
				// back to 800x600.
				StaticMapLoader.display(position.getLat(), position.getLng(), mapFallback);
			}
		}
	}

	/**
	 * Copies the model into the views; a null address, contact or service leaves those views as
	 * inflated.
	 */
	protected void onPopulateView()
	{
		this.name.setText(location.getName());

		Hospital.HospitalAddress hospitalAddress = location.getAddress();
		if (hospitalAddress != null)
		{
			StringBuilder builder = new StringBuilder();

			// A house number of 0 is treated as absent. For example, number 12, road "High St",
			// null city and state "CA" give "12 High St CA".
			if (hospitalAddress.getNumber() != 0)
			{
				builder.append(hospitalAddress.getNumber());
			}

			if (hospitalAddress.getRoad() != null)
			{
				builder.append(" ").append(hospitalAddress.getRoad());
			}

			if (hospitalAddress.getCity() != null)
			{
				builder.append(" ").append(hospitalAddress.getCity());
			}

			if (hospitalAddress.getState() != null)
			{
				builder.append(" ").append(hospitalAddress.getState());
			}

			address.setText(builder.toString());

			zip.setText(hospitalAddress.getZip());
		}

		// Translate to miles
		float distance = location.getDistance() * 0.000621371192f;

		String formattedDistance = "";

		// Below 0.1 miles (about 161 metres), the localised small_distance string replaces the
		// number.
		if (distance < 0.1)
		{
			formattedDistance = getActivity().getString(R.string.small_distance);
		}
		else
		{
			formattedDistance = String.format("%.2f", distance) + " miles";
		}

		this.distance.setText(formattedDistance);

		Hospital.HospitalContact c = location.getContact();
		if (c != null)
		{
			String number = c.getTelephone();
			// The number is reformatted only for the US default locale and at least 10 characters:
			// "5551234567" becomes "(555) 123-4567", and characters after the tenth are dropped.
			if (number != null && number.length() >= 10 && Locale.US.equals(Locale.getDefault()))
			{
				number = String.format("(%s) %s-%s", number.substring(0, 3), number.substring(3, 6), number.substring(6, 10));
			}

			phone.setText(number);
			website.setText(c.getWeb());
		}

		Hospital.HospitalService s = location.getService();
		if (s != null)
		{
			serviceType.setText(s.getDetail());
		}
	}

	@Views.OnClick public void onZipContainerClick(View v)
	{
		// Tapping the ZIP behaves exactly like tapping the directions row.
		onDirectionsContainerClick(v);
	}

	@Views.OnClick public void onDirectionsContainerClick(View v)
	{
		// Without a position there is nowhere to direct to.
		if (location.getPosition() == null) return;

		LocationHelper helper = new LocationHelper(getActivity());

		// A cached fix opens directions at once; otherwise a progress dialog stays up while a
		// coarse fetch with 3000 is requested.
		final Location cachedLocation = helper.getCachedLocation();
		if (cachedLocation == null)
		{
			final ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Acquiring location..");
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			helper.fetchLocation(3000, LocationHelper.Accuracy.COARSE, new LocationHelper.LocationResponse()
			{
				@Override public void onLocationAquired(Location l)
				{
					// Once the user has left the screen, nothing is opened.
					if (!isAdded()) return;
					progressDialog.dismiss();

					openDirectionsTo(l);
				}

				@Override public void onLocationFailed(String message, int messageId)
				{
					if (!isAdded()) return;
					// Directions still open, without a start point, but only while the dialog is
					// showing.
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();

						openDirectionsTo(null);
					}
				}
			});
		}
		else
		{
			openDirectionsTo(cachedLocation);
		}
	}

	/**
	 * Requires location.getPosition() to be non-null; onDirectionsContainerClick checks this
	 * before any path reaches here.
	 */
	private void openDirectionsTo(Location l)
	{
		// Directions to the location, starting from the given position when one is known
		String mapsUri = "http://maps.google.com/maps?daddr="
				+ location.getPosition().getLat()
				+ "," + location.getPosition().getLng();

		// With l null, the URI carries only daddr and the maps app picks the start; otherwise
		// saddr is the user's latitude and longitude.
		if (l != null)
		{
			mapsUri = "http://maps.google.com/maps?saddr=" + l.getLatitude() + "," + l.getLongitude() + "&daddr="
					+ location.getPosition().getLat() + "," + location.getPosition().getLng();
		}


		Intent getDirections = new Intent(Intent.ACTION_VIEW,
				Uri.parse(mapsUri));

		startActivity(getDirections);
	}

	@Views.OnClick public void onPhoneContainerClick(View v)
	{
		if (location.getContact() == null || location.getContact().getTelephone() == null) return;

		Intent dialNumber = new Intent(Intent.ACTION_DIAL);
		// trim removes surrounding whitespace so the tel: URI holds just the stored number.
		dialNumber.setData(Uri.parse("tel:" + location.getContact().getTelephone().trim()));
		startActivity(dialNumber);
	}

	@Views.OnClick public void onWebsiteContainerClick(View v)
	{
		if (location.getContact() == null || location.getContact().getWeb() == null) return;

		Intent viewWebsite = new Intent(Intent.ACTION_VIEW);
		// The stored web value is used unchanged as the URI.
		viewWebsite.setData(Uri.parse(location.getContact().getWeb()));
		startActivity(viewWebsite);
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		// Any tap on the live map opens the same external view as the fallback image; the view
		// argument is not read.
		onClick(null);
	}

	@Override
	public void onClick(View v)
	{
		if (location.getPosition() == null) return;

		try
		{
			// Locale.ENGLISH keeps a dot as the decimal separator so the geo URI parses in every
			// locale; an ActivityNotFoundException switches to a web maps URL with the same
			// coordinates.
			String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=15", location.getPosition().getLat(), location.getPosition().getLng());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			String uri = String.format(Locale.ENGLISH, "http://maps.google.com?q=%f,%f", location.getPosition().getLat(), location.getPosition().getLng());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	}


	/**
	 * Builds a static map URL sized to the target view and hands it to the shared ImageLoader
	 * instance.
	 */
	private static class StaticMapLoader
	{
		private static final String BASE_URL = "http://maps.googleapis.com/maps/api/staticmap?";

		public static void display(float lat, float lng, ImageView target)
		{
			// Load a static map image from google into the target view
			StringBuilder url = new StringBuilder();

			// Append the base url
			url.append(BASE_URL);
			url.append("center=").append(lat).append(',').append(lng);
			url.append("&zoom=").append(15);
			// Width and height fall back to 800 and 600 when the target is null or not yet
			// measured.
			url.append("&size=").append(target != null && target.getWidth() > 0 ? target.getWidth() : 800)
					.append('x').append(target != null && target.getHeight() > 0 ? target.getHeight() : 600);
			// A red marker is placed at the same point as the centre.
			url.append("&markers=").append("color:red")
					.append('|').append(lat).append(',').append(lng);
			url.append("&sensor=").append("false");

			ImageLoader.getInstance().displayImage(url.toString(), target);
		}
	}
}
