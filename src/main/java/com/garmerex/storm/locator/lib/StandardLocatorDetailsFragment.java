package com.garmerex.storm.locator.lib;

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

import com.garmerex.storm.lib.helper.LocationHelper;
import com.garmerex.lib.Views;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.locator.model.LocatorModel;
import com.google.android.gms.common.ConnectionResult;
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
 * Fragment to display the details of a single Locator location.
 *
 * @see com.garmerex.storm.locator.lib.LocatorDetailsFragment
 */

public class StandardLocatorDetailsFragment extends LocatorDetailsFragment implements View.OnClickListener, GoogleMap.OnMapClickListener {

    @Views.InjectView
    private ImageView mapFallback;

    @Views.InjectView
    private TextView name;

    @Views.InjectView
    private TextView address;

    @Views.InjectView
    private TextView zip;

    @Views.InjectView
    private TextView distance;

    @Views.InjectView
    private TextView phone;

    @Views.InjectView
    private TextView website;

    @Views.InjectView
    private TextView serviceType;

    @Views.InjectView
    @Views.OnClick(method = "onCallPhone")
    private View phoneContainer;

    @Views.InjectView
    @Views.OnClick(method = "onGetDirections")
    private View directionsContainer;

    @Views.InjectView
    @Views.OnClick(method = "onVisitWebsite")
    private View websiteContainer;

    /** SupportMapFragment to embed for Google Maps */
    private SupportMapFragment mapFragment;

    /** Whether or not Google Play Services are available */
    private boolean googlePlayServicesAvailable;

    /*===============================================
        Lifecycle Methods
     ================================================*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. Views.inject fills every
        // annotated field and click binding here, and onPopulateView relies on that because it
        // runs later, in onActivityCreated.
        View content = inflater.inflate(R.layout.storm_locator_details_fragment, container, false);
        Views.inject(this, content);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Google Play Services SDK available
        googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;

        // mapFragment is only created when Play Services reports SUCCESS. Otherwise it stays null,
        // and onStart checks the same flag before touching it.
        if(googlePlayServicesAvailable)
        {
            try
            {
                // Create the mapFragment, unless the activity's fragment manager restored one
                mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance();
                    // The map goes into R.id.map through the activity's fragment manager. Any
                    // exception is only printed, so population below still runs.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.map, mapFragment)
                            .commit();
                }
            }
            catch (Exception ex){ex.printStackTrace();}
        }

        // In any case populate the view
        onPopulateView();
    }

    /**
     * Runs after onActivityCreated, so googlePlayServicesAvailable and mapFragment are already
     * set. The map is configured in the callback once it is ready.
     */
    @Override
    public void onStart() {
        super.onStart();

        // If google maps is available, embed the google maps mapFragment and set the data into it
        if(googlePlayServicesAvailable) {
            mapFragment.getMapAsync(map -> {
            if( map != null ) {
                map.setOnMapClickListener(this);

                LocatorModel.LocatorPosition position = location.getPosition();
                if(position != null) {
                    if(googlePlayServicesAvailable) {
                        // Zoom 15 matches the static fallback map and the geo: intent in onClick.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(position.getLat(), position.getLng()), 15);
                        map.moveCamera(cameraUpdate);
                        // onStart can run many times, for example after returning from another
                        // activity. Clearing first keeps a single marker.
                        map.clear();
                        map.addMarker(new MarkerOptions().position(new LatLng(position.getLat(), position.getLng())));
                    }
                    else {
                        StaticMapLoader.display(position.getLat(), position.getLng(), mapFallback);
                    }
                }

                // The built-in controls are turned off; a tap on the map opens an external maps
                // app through onMapClick instead.
                UiSettings settings = map.getUiSettings();
                if(settings != null) {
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
            // No google maps available, so display the fallback
            mapFallback.setVisibility(View.VISIBLE);
            // The fallback image and the live map share one click handler, onClick.
            mapFallback.setOnClickListener(this);

            LocatorModel.LocatorPosition position = location.getPosition();
            if(position != null) {
                // With no position, the fallback stays visible but nothing is loaded into it.
                StaticMapLoader.display(position.getLat(), position.getLng(), mapFallback);
            }
        }
    }

    /*===============================================
        View Population
     ================================================*/

    protected void onPopulateView() {

        name.setText(location.getName());

        // Parts are joined with single spaces and null parts are skipped. A number of 0 is treated
        // as absent. Example: 12, "High St", null, "CA" gives "12 High St CA". The zip is only set
        // when an address exists.
        LocatorModel.LocatorAddress locatorAddress = location.getAddress();
        if(locatorAddress != null) {
            StringBuilder builder = new StringBuilder();
            if(locatorAddress.getNumber() != 0) {
                builder.append(locatorAddress.getNumber());
            }
            if(locatorAddress.getRoad() != null) {
                builder.append(" ").append(locatorAddress.getRoad());
            }
            if( locatorAddress.getCity() != null ) {
                builder.append(" ").append(locatorAddress.getCity());
            }
            if(locatorAddress.getState() != null) {
                builder.append(" ").append(locatorAddress.getState());
            }
            address.setText(builder.toString());
            zip.setText(locatorAddress.getZip());
        }

        String distanceString = null;
        // Format the distance to miles & display in Ui
        float dist = location.getDistance() * 0.0006213712F;
        if(dist < 0.1)  {
            distanceString = getActivity().getString(R.string.small_distance);
        }
        else
        {
            distanceString = (String.format("%.2f", dist))+" miles";
        }
        distance.setText(distanceString);

        LocatorModel.LocatorContact contact = location.getContact();
        if(contact != null) {
            String telephone = contact.getTelephone();
            // Only the first ten characters are used: "5551234567" becomes "(555) 123-4567", and
            // anything after the tenth character is dropped. Shorter numbers are shown unchanged.
            if(telephone != null && telephone.length() >= 10) {
                telephone = String.format("(%s) %s-%s", telephone.substring(0, 3), telephone.substring(3, 6), telephone.substring(6, 10));
            }
            phone.setText(telephone);
            website.setText(contact.getWeb());
        }

        LocatorModel.LocatorService service = location.getService();
        if(service != null) {
            serviceType.setText(service.getDetail());
        }
    }

    /*===============================================
        Action Methods
     ================================================*/

    /**
     * Launch an activity based on an {@link android.content.Intent} to view Google Maps directions to launch from the users
     * current location to a particular {@link com.garmerex.storm.locator.model.Hospital locator
     * location}.
     *
     * @param v the clicked {@link android.view.View}
     */
    public void onGetDirections(View v) {
        // Without a position there is nowhere to direct to.
        if (location.getPosition() == null) return;

        // A cached fix is used directly. Otherwise a coarse fix is requested with a 3000 limit,
        // and the progress dialog is dismissed in both callbacks.
        final LocationHelper helper = new LocationHelper(getActivity());
        final Location cachedLocation = helper.getCachedLocation();

        if(cachedLocation == null) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Acquiring location..");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            helper.fetchLocation(3000, LocationHelper.Accuracy.COARSE, new LocationHelper.LocationResponse() {
                @Override
                public void onLocationAquired(Location location) {
                    // Once the user has left the screen, nothing is opened.
                    if (!isAdded()) return;
                    progressDialog.dismiss();
                    openDirectionsTo(location);
                }

                @Override
                public void onLocationFailed(String type, int code) {
                    super.onLocationFailed(type, code);
                    if (!isAdded()) return;
                    // On failure the cache is read again. If it is still empty, no directions are
                    // opened.
                    Location location = helper.getCachedLocation();
                    if(location != null) {
                        openDirectionsTo(location);
                    }
                    progressDialog.dismiss();
                }
            });
        }
        else {
            openDirectionsTo(cachedLocation);
        }
    }

    /**
     * saddr is the device location and daddr is the locator's position, so location.getPosition()
     * must be non-null here.
     */
    private void openDirectionsTo(Location l) {
        // Build a single string with the required directions uri
        StringBuilder builder = new StringBuilder();
        builder.append("http://maps.google.com/maps?");
        builder.append("saddr=").append(l.getLatitude()).append(",").append(l.getLongitude());
        builder.append("&daddr=").append(location.getPosition().getLat()).append(",").append(location.getPosition().getLng());
        // Launch it as an activity on the stack
        Intent getDirections = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        startActivity(getDirections);
    }

    /**
     * Launch an activity based on an {@link android.content.Intent} to call the given telephone
     * number associated with a particular {@link com.garmerex.storm.locator.model.Hospital locator location}.
     *
     * @param v the clicked {@link android.view.View}
     */
    public void onCallPhone(View v) {
        if (location.getContact() == null || location.getContact().getTelephone() == null) return;
        Intent dialNumber = new Intent(Intent.ACTION_DIAL);
        // Dials the raw trimmed number, not the formatted text shown in the view.
        dialNumber.setData(Uri.parse("tel:"+location.getContact().getTelephone().trim()));
        startActivity(dialNumber);
    }

    /**
     * Launch an activity based on an {@link android.content.Intent} to view the website
     * associated with a particular {@link com.garmerex.storm.locator.model.Hospital locator location}.
     *
     * @param v the clicked {@link android.view.View}
     */
    public void onVisitWebsite(View v) {
        if (location.getContact() == null || location.getContact().getWeb() == null) return;
        Intent viewWebsite = new Intent(Intent.ACTION_VIEW);
        viewWebsite.setData(Uri.parse(location.getContact().getWeb()));
        startActivity(viewWebsite);
    }

    /*===============================================
        Click Listeners
     ================================================*/

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap reuses the fallback-image click path; the view argument is never read.
        onClick(null);
    }

    @Override
    public void onClick(View v) {
        if (location.getPosition() == null) return;
        try {
            // Locale.ENGLISH keeps '.' as the decimal separator, so the coordinates stay parseable
            // on devices whose locale uses a comma. If no app handles geo:, the web maps URL is
            // opened instead.
            String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d", location.getPosition().getLat(), location.getPosition().getLng(), 15);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com?q=%f,%f", location.getPosition().getLat(), location.getPosition().getLng());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }

    /*===============================================
        Private Classes
     ================================================*/

    /**
     * Staticmap loader for Google's static maps api.
     * <p/>
     * Used to load a map of the given coordinates into an {@link ImageView}
     */
    private static class StaticMapLoader {

        private static final String BASE_URL = "http://maps.googleapis.com/maps/api/staticmap?";

        /**
         * The request size uses the view's current size. Before layout (width or height 0) or with
         * a null target, it falls back to 800x600. A red marker sits at the centre, and the image
         * is loaded through the shared ImageLoader.
         */
        public static void display(float lat, float lng, ImageView target) {
            StringBuilder builder = new StringBuilder();
            builder.append(BASE_URL);
            builder.append("center=").append(lat).append(',').append(lng);                       // Center coordinates
            builder.append("&zoom=").append(15);                                             // The zoom level of the map
            builder.append("&size=").append(target != null && target.getWidth() > 0 ? target.getWidth() : 800).append('x').append(target != null && target.getHeight() > 0 ? target.getHeight() : 600); // The size of the map to return
            builder.append("&markers=").append("color:red").append('|')
                    .append(lat).append(',').append(lng);                                   // Configure markers on the map
            builder.append("&sensor=").append(false);                                        // If the location was provided by a device sensor

            ImageLoader.getInstance().displayImage(builder.toString(), target);
        }

    }
}
