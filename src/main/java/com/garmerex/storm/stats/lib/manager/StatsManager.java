package com.garmerex.storm.stats.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.garmerex.storm.lib.D;
import com.garmerex.storm.lib.Dimension;
import com.garmerex.storm.lib.helper.LocationHelper;
import com.garmerex.lib.utils.DeviceUtils;
import com.garmerex.storm.stats.ModuleSettings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.obj.entity.JsonEntity;
import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Tracks stats for the app. Page, location and push requests made before the device is registered
 * are kept in statsActions and replayed by executeQueue. The constructor is public, so each
 * separate instance keeps its own queue and registration flag.
 */
public class StatsManager
{
	private static StatsManager             instance;
	private boolean                         deviceRegistered = false;
	private ArrayList<Action>               statsActions;
	private ArrayList<JsonObject>           payloads;
	private long                            lastSent = System.currentTimeMillis();

	public StatsManager()
	{
		statsActions = new ArrayList<Action>();
		payloads = new ArrayList<JsonObject>();
	}

	public static StatsManager getInstance()
	{
		if(instance == null)
		{
			instance = new StatsManager();
		}
		return instance;
	}

	/**
	 * Should be called to register the device with the stats service. This must be called before
	 * any other tracking methods to ensure that the tracking objects have been initialised.
	 * @param context
	 */
	public void registerDevice(final Context context)
	{
		try
		{
			if(ModuleSettings.MODULE_GANALYTICS_ENABLED)
			{
				// Register the context with ganalytics
				EasyTracker.getInstance().setContext(context);
			}

			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

			// Get the app version number
			final String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			// Check if we have registered this version and device with the stats service
			final String registered = prefs.getString("stats_registered", "");

			// If the app version numbers don't match, meaning we have not registered this version
			if(!registered.equals(appVersion))
			{
				// Gather the necessary information for registration
				String deviceHash = DeviceUtils.getAndroidId(context);
				String locale = context.getResources().getConfiguration().locale.getCountry();
				String osVersion = Build.VERSION.RELEASE;
				Dimension dimension = new Dimension(context);
				// Screen metrics are sent as strings, not numbers.
				String screenWidth = dimension.getScreenWidth()+"";
				String screenHeight = dimension.getScreenHeight()+"";
				String screenDensity = dimension.getScreenDensity()+"";
				String deviceManufacturer = Build.MANUFACTURER;
				String deviceModel = Build.MODEL;

				// device_id is saved before the request, so it is present even when registration
				// fails.
				prefs.edit().putString("device_id", deviceHash).apply();

				final String push = prefs.getString("push", "");

				JsonObject postJson = new JsonObject();
				postJson.addProperty("deviceId", deviceHash);

				JsonObject appJson = new JsonObject();
				// This is fully qualified because the stats package has its own ModuleSettings
				// with no APP_ID.
				appJson.addProperty("id", com.garmerex.storm.ModuleSettings.APP_ID);
				appJson.addProperty("version", appVersion);

				JsonObject payloadJson = new JsonObject();
				payloadJson.addProperty("event", (TextUtils.isEmpty(registered) ? "registration" : "upgrade"));

				JsonObject deviceJson = new JsonObject();
				deviceJson.addProperty("model", deviceModel);
				deviceJson.addProperty("manufacturer", deviceManufacturer);

				JsonObject idiomJson = new JsonObject();
				idiomJson.addProperty("type", "Android");
				idiomJson.addProperty("version", osVersion);

				JsonObject userJson = new JsonObject();
				userJson.addProperty("locale", locale);

				JsonObject screenJson = new JsonObject();
				screenJson.addProperty("width", screenWidth);
				screenJson.addProperty("height", screenHeight);
				screenJson.addProperty("density", screenDensity);

				payloadJson.add("idiom", idiomJson);
				payloadJson.add("user", userJson);
				payloadJson.add("screen", screenJson);
				payloadJson.add("device", deviceJson);

				JsonArray payloadsJson = new JsonArray();
				payloadsJson.add(payloadJson);

				postJson.add("app", appJson);
				postJson.add("payloads", payloadsJson);

				new AsyncHttpClient(ModuleSettings.STATS_BASE_URL).post(ModuleSettings.STATS_VERSION, new JsonEntity(postJson), new JsonResponseHandler()
				{
					@Override
					public void onSuccess()
					{
						// deviceRegistered stays false if the POST fails, so later page and push
						// requests keep queueing.
						deviceRegistered = true;

						D.out(getConnectionInfo());

						SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

						JsonElement resp = this.getContent();

						// Check if registered correctly
						if(resp != null && resp.isJsonArray() && resp.getAsJsonArray().size() > 0)
						{
							// The registration id is the "_id" of the first element of the
							// response array. Location updates are sent only once it exists.
							String id = resp.getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
							prefs.edit().putString("registration_id", id).apply();
						}

						// Replayed once the registration id is stored, so queued locations are sent.
						executeQueue();

						// The version is saved only after a successful POST, so a failed request
						// is retried on the next registerDevice call.
						prefs.edit().putString("stats_registered", appVersion).apply();
					}
				});
			}
			else
			{
				deviceRegistered = true;
				executeQueue();
			}
		}
		catch (Exception e1)
		{
			// Any failure, including an unknown package name, is only logged, and the device stays
			// unregistered.
			e1.printStackTrace();
		}
	}

	/**
	 * Once the device has been registered this method is used to execute any queued actions
	 * such as page registration.
	 */
	private void executeQueue()
	{
		try
		{
			for(Action action : statsActions)
			{
				if(action.mode == Action.Mode.PAGE)
				{
					registerPage((String)action.params[0], (Context)action.params[1]);
				}
				else if(action.mode == Action.Mode.LOCATION)
				{
					registerLocation((Context)action.params[0], (Boolean)action.params[1]);
				}
				else if(action.mode == Action.Mode.PUSH)
				{
					registerForPush((Context)action.params[0], (String)action.params[1]);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The queue is cleared even when an action throws, so actions after a failing one are
		// dropped.
		statsActions.clear();
	}

	/**
	 * Registers your current location
	 * @param c     Context used for fetching location
	 */
	public void registerLocation(Context c)
	{
		// Requests full address data by default.
		registerLocation(c, true);
	}

	/**
	 * Fetches the current location and attempts to parse the address if required.
	 * @param c                 Context used for fetching locaiton
	 * @param getLocationData   Set to false if you do NOT want the full location data (reverse lookup) resolving
	 */
	public void registerLocation(Context c, final boolean getLocationData)
	{
		SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);

		final Context context = c;

		// Whether to queue depends on the stored registration_id, not on deviceRegistered.
		if(prefs.contains("registration_id"))
		{

			final LocationHelper helper = new LocationHelper(context);
			helper.fetchLocation(10000, LocationHelper.Accuracy.COARSE, new LocationHelper.LocationResponse()
			{
				@Override
				public void onLocationFailed(String msg, int errCode)
				{
					// A failure falls back to the cached location. If there is none, nothing is
					// registered.
					onTimeout();
				}

				@Override
				public void onTimeout()
				{
					Location location = helper.getCachedLocation();

					if(location != null)
					{
						onLocationAquired(location);
					}
				}

				@Override
				public void onLocationAquired(Location location)
				{
					// If geo coding is enabled and getLocationData is true
					if(getLocationData && Geocoder.isPresent())
					{
						// Start the reverse look up
						new ReverseLookup(context, location).execute();
					}
					else
					{
						// Register location
						registerLocation(context, location.getLatitude(), location.getLongitude());
					}
				}
			});
		}
		else
		{
			statsActions.add(new Action(Action.Mode.LOCATION, c, getLocationData));
		}
	}

	/**
	 * Registers the location address with the device based on available service information
	 * @param c         Context used for requesting location
	 * @param address   The raw address as fetched through reverse geo coding lookup
	 */
	public void registerLocation(Context c, Address address)
	{
		SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);

		final String registrationId = prefs.getString("registration_id", "");

		// Without a registration id nothing is sent and nothing is queued.
		if(!TextUtils.isEmpty(registrationId))
		{
			try
			{
				JsonObject postJson    = new JsonObject();
				JsonObject locationJson = new JsonObject();

				// Add all the location information that can be found
				locationJson.addProperty("lat", address.getLatitude());
				locationJson.addProperty("lng",      address.getLongitude());
				// Optional address fields are added only when present, so absent ones are left out
				// of the JSON.
				if(address.getCountryName() != null) locationJson.addProperty("country",      address.getCountryName());
				if(address.getAdminArea() != null)   locationJson.addProperty("adminArea",    address.getAdminArea());
				if(address.getFeatureName() != null) locationJson.addProperty("feature",      address.getFeatureName());
				if(address.getPostalCode() != null)  locationJson.addProperty("postalCode",   address.getPostalCode());
				if(address.getSubAdminArea() != null)locationJson.addProperty("subAdminArea", address.getSubAdminArea());
				if(address.getLocality() != null)    locationJson.addProperty("locality",     address.getLocality());
				if(address.getSubLocality() != null) locationJson.addProperty("subLocality",  address.getSubLocality());

				postJson.add("location", locationJson);

				// Send the location data and log the response
				new AsyncHttpClient(ModuleSettings.STATS_BASE_URL).put(ModuleSettings.STATS_VERSION + registrationId, new JsonEntity(postJson), new JsonResponseHandler()
				{
					@Override
					public void onSuccess()
					{
						D.out(getConnectionInfo());
						D.out(getContent());
					}
				});

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers location with the device based on lat and lng
	 * @param c         Context used for requesting location
	 * @param lat       The latitude of the current location
	 * @param lng       The longitude of the current location
	 */
	public void registerLocation(Context c, double lat, double lng)
	{

		SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);

		final String registrationId = prefs.getString("registration_id", "");

		if(!TextUtils.isEmpty(registrationId))
		{
			try
			{
				JsonObject postJson    = new JsonObject();
				JsonObject locationJson = new JsonObject();

				// Register the basic location information
				locationJson.addProperty("lat", lat);
				locationJson.addProperty("lng",      lng);

				postJson.add("location", locationJson);

				// Register the data and set the callback handler
				new AsyncHttpClient(ModuleSettings.STATS_BASE_URL).put(ModuleSettings.STATS_VERSION + registrationId, new JsonEntity(postJson), new JsonResponseHandler()
				{
					@Override
					public void onSuccess()
					{
						D.out(getConnectionInfo());
						D.out(getContent());
					}
				});

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues the push notification id while the device has not yet been registered with the stats service.
	 * @param context   Context used for registering push notifications
	 * @param id        Push notification id from google
	 */
	public void registerForPush(Context context, String id)
	{
		Context applicationContext = context.getApplicationContext();

		if(!deviceRegistered)
		{
			// The application context is queued so the stored action does not hold the caller's
			// context.
			statsActions.add(new Action(Action.Mode.PUSH, applicationContext, id));
		}
	}

	/**
	 * Stop the trackers or services that are in use (ganalytics)
	 */
	public void stopTrackers()
	{
		if(ModuleSettings.MODULE_GANALYTICS_ENABLED)
		{
			// Sends any pending analytics hits now.
			EasyTracker.getInstance().dispatch();
		}
	}

	/**
	 * If you want to submit a ganalytics event
	 * @param category  The category for the event
	 * @param action    The action that occured
	 * @param label     The label used to identify the event
	 */
	public void registerEvent(String category, String action, String label)
	{
		if(ModuleSettings.MODULE_GANALYTICS_ENABLED)
		{
			// The event value is always 1, and it is dispatched immediately.
			EasyTracker.getTracker().sendEvent(category, action, label, 1L);
			EasyTracker.getInstance().dispatch();
		}
	}

	/**
	 * If you want to register the page and the path for the time being, this is used with ganalytics
	 * @param label     The label to identify the viewed page
	 */
	public void registerPage(String label, Context context)
	{
		if(!deviceRegistered)
		{
			// The context is kept in the queue until executeQueue replays this page view.
			statsActions.add(new Action(Action.Mode.PAGE, label, context));
		}
		else
		{
			try
			{
				// Get ready to build the data
				JsonObject postJson    = new JsonObject();
				JsonObject typeJson = new JsonObject();

				if(ModuleSettings.MODULE_GANALYTICS_ENABLED)
				{
					EasyTracker.getTracker().sendView(label);
				}

				// Add all the necessary information for the post
				typeJson.addProperty("name", label);
				typeJson.addProperty("src", "");
				// The timestamp is in whole seconds. For example 12345678 ms becomes 12345.
				postJson.addProperty("timestamp", (System.currentTimeMillis()/1000));
				postJson.addProperty("event", "pageView");
				postJson.add("page", typeJson);

				payloads.add(postJson);

				dispatch(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void dispatch(Context context)
	{
		dispatch(false, context);
	}

	public void dispatch(boolean force, Context context)
	{
		try
		{
			Context applicationContext = context.getApplicationContext();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * AsyncTask used for running the reverse geo lookup
	 */
	private class ReverseLookup extends AsyncTask<Void, Void, Address>
	{
		private Context context;
		private Location location;

		public ReverseLookup(Context context, Location location)
		{
			this.context = context;
			this.location = location;
		}

		@Override
		protected Address doInBackground(Void... voids)
		{
			// Checked again here because the task does the lookup itself.
			if(Geocoder.isPresent())
			{
				try
				{
					// Perform reverse geo coding to get the address information
					Geocoder coder = new Geocoder(context);
					// Only the best single match is requested. An empty result or an IOException
					// yields null, and nothing is registered.
					List<Address> addrs = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

					if(addrs != null && addrs.size() > 0)
					{
						return addrs.get(0);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Address address)
		{
			// onPostExecute runs on the main thread after the background lookup finishes.
			if(address != null)
			{
				// Register the address once the reverse lookup has been performed
				StatsManager.this.registerLocation(context, address);
			}
		}
	}

	/**
	 * Params order must match the casts in executeQueue: PAGE is (label, Context), LOCATION is
	 * (Context, Boolean) and PUSH is (Context, id).
	 */
	private static class Action
	{
		public Mode mode;
		public Object[] params;

		public Action(Mode mode, Object ... params)
		{
			this.mode = mode;
			this.params = params;
		}

		public static enum Mode
		{
			PAGE,
			LOCATION,
			PUSH;
		}
	}
}
