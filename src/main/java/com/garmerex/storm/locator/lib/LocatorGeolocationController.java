/*
 * Turns the device's current position or a free-text place query into a Location and reports it to
 * one LocatorGeolocationListener. For the current position it shows a progress dialog and asks
 * LocationHelper for a coarse fix, passing 5000. If that fails, it falls back to the helper's
 * cached location. A query is geocoded in a background AsyncTask, using the platform Geocoder when
 * present, and the Google Geocoding web API when no Geocoder exists or when it throws an
 * IOException. The result comes back on the main thread through GeocodingCallback and is passed on
 * as onLocationAcquired or onLocationNotFound when a listener is set.
 */
package com.garmerex.storm.locator.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import com.garmerex.storm.lib.helper.LocationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the context and the listener; each request builds its own helper, dialog or task, so
 * requests share no other state.
 */
public class LocatorGeolocationController {
    private LocatorGeolocationListener geolocationListener;
    private Context context;

    /**
     * True when either the GPS or the network provider is enabled. A null context or missing
     * LocationManager gives false, and an exception from a provider check counts that provider as
     * disabled.
     */
    public static boolean isLocationServicesEnabled(Context c){
        LocationManager lm = null;
        if(c != null) {
            lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean gps_enabled = false;
        boolean network_enabled = false;
        if(lm != null) {
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {

            }
        }
        if(lm != null) {
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {

            }
        }

        return gps_enabled || network_enabled;

    }

    public LocatorGeolocationController(Context c, LocatorGeolocationListener listener) {
        context = c;
        geolocationListener = listener;
    }

    /**
     * With no provider enabled, the listener gets onLocationNotFound at once, and no dialog is
     * shown.
     */
    public void getLocationForCurrentLocation() {
        if (isLocationServicesEnabled(context)) {
            final LocationHelper locationHelper = new LocationHelper(context);
            // Dismissed in both callbacks before the listener is called.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Acquiring location..");
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            locationHelper.fetchLocation(5000, LocationHelper.Accuracy.COARSE, new LocationHelper.LocationResponse() {
                @Override
                public void onLocationAquired(Location l) {
                    progressDialog.dismiss();
                    if (geolocationListener != null) {
                        geolocationListener.onLocationAcquired(l);
                    }
                }

                @Override
                public void onLocationFailed(String message, int messageId) {
                    // After the helper's own failure handling runs, the last cached location is
                    // used if there is one, so a failed fresh fix can still produce results.
                    super.onLocationFailed(message, messageId);

                    Location location = locationHelper.getCachedLocation();
                    progressDialog.dismiss();

                    if (location != null) {
                        if (geolocationListener != null) {
                            geolocationListener.onLocationAcquired(location);
                        }
                    } else {
                        if (geolocationListener != null) {
                            geolocationListener.onLocationNotFound();
                        }
                    }
                }
            });
        } else {
            if (geolocationListener != null) {
                geolocationListener.onLocationNotFound();
            }
        }
    }

    /**
     * Geocodes with the device's current locale, and the resulting Address becomes a Location that
     * holds only latitude and longitude.
     */
    public void getLocationForQuery(String query) {
        Locale currentLocale = context.getResources().getConfiguration().locale;
        GeocodingTask task = new GeocodingTask(context, new GeocodingTask.GeocodingCallback() {
            @Override
            public void onGeocodingComplete(Address address) {
                if (address != null) {
                    // The provider name is only a label; the coordinates come from the geocoder.
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(address.getLatitude());
                    location.setLongitude(address.getLongitude());
                    if (geolocationListener != null) {
                        geolocationListener.onLocationAcquired(location);
                    }
                } else {
                    if (geolocationListener != null) {
                        geolocationListener.onLocationNotFound();
                    }
                }
            }
        }, currentLocale);
        // Runs asynchronously, so this method returns before the listener is called.
        task.execute(query);
    }

    /**
     * An AsyncTask instance can be executed only once, so getLocationForQuery creates a new task
     * for each query.
     */
    private static class GeocodingTask extends AsyncTask<String, Void, Address> {
        private Context ctx;
        private GeocodingCallback callback;
        private Locale locale;

        /**
         * Constructor taking Context and a Callback method as parameters
         * A new instance of the task should be executed with each call to {@link #execute(Object[])}
         *
         * @param ctx      context
         * @param callback callback behavior method
         */
        @Deprecated
        public GeocodingTask(Context ctx, GeocodingCallback callback) {
            this(ctx, callback, Locale.US);
        }

        public GeocodingTask(Context ctx, GeocodingCallback callback, Locale locale) {
            this.ctx = ctx;
            this.callback = callback;
            this.locale = locale;
        }

        /**
         * Only the first query string is used. The device Geocoder is asked for one match. An
         * IOException from it falls back to the web API, while an empty match list returns null
         * without trying the web.
         */
        @Override
        protected Address doInBackground(String... params) {
            //Check we have a query
            if (params.length > 0) {
                String query = params[0];
                try {
                    if(!Geocoder.isPresent()) {
                        //Use Google geocoding API
                        return getAddressFromWebApi(query);
                    } else {
                        Geocoder geocoder = new Geocoder(ctx, locale);
                        List<Address> listAddresses = geocoder.getFromLocationName(query, 1);
                        //Simply return the first result
                        if (listAddresses != null && listAddresses.size() > 0) {
                            return listAddresses.get(0);
                        }
                    }
                } catch (IOException e) {
                    return getAddressFromWebApi(query);
                }
            }
            //Return null if we arrive here
            return null;
        }

        /**
         * Sends a GET request with the URL-encoded address, reads the whole body into one string,
         * and takes lat and lng from geometry.location of the first result. A network error, an
         * empty results array or any missing field yields null.
         */
        private Address getAddressFromWebApi(String query) {
            //Google Geocoding API gateway
            StringBuilder apiResponse = new StringBuilder();

            try {
                //Encode query for use in the URL (whitespace becomes plus)
                query = URLEncoder.encode(query, "UTF-8");
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet("http://maps.googleapis.com/maps/api/geocode/json?address=" + query + "&sensor=false");
                HttpResponse response;
                try {
                    response = client.execute(request);
                } catch (ClientProtocolException ex) {
                    ex.printStackTrace();
                    return null;
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line;
                while((line=bufferedReader.readLine()) != null){
                    apiResponse.append(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }

            //Parse result
            Address newAddress = null;
            try {
                //Extract lat, long and return as an Address
                JSONObject jsonObject = new JSONObject(apiResponse.toString());
                JSONObject resultObject = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONObject locationObject = resultObject.getJSONObject("geometry").getJSONObject("location");
                // The locale here is fixed to US, unlike the Geocoder path, which uses the
                // caller's locale.
                newAddress = new Address(Locale.US);
                newAddress.setLatitude(locationObject.getDouble("lat"));
                newAddress.setLongitude(locationObject.getDouble("lng"));
            } catch (JSONException ex) {
                Log.e("StormLocator", "Invalid Geocoding response from Google");
                ex.printStackTrace();
                newAddress = null;
            }

            return newAddress;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);

            callback.onGeocodingComplete(address);
        }

        /**
         * Receives the found address, or null when nothing was found.
         */
        public interface GeocodingCallback {
            public void onGeocodingComplete(Address address);
        }
    }

    /**
     * Implemented by LocatorFragment; receives either a found location or onLocationNotFound when
     * none could be obtained.
     */
    public interface LocatorGeolocationListener {
        public void onLocationAcquired(Location location);

        public void onLocationNotFound();
    }
}
