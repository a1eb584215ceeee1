/*
 * Receives push messages and registration tokens from Firebase Cloud Messaging. A new token is
 * kept in a static field and posted to the content server's push/token endpoint, with the device
 * location when fine-location permission is granted. The last token the server accepted is stored
 * in default shared preferences, so an unchanged token is not sent again unless a location comes
 * with it. Incoming messages are routed by their "type" data value: "default" shows a notification
 * opening a given URL or the app, "background" goes to the content push handler, and anything else
 * is recorded to Crashlytics.
 */
package com.garmerex.lib.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.garmerex.arc.fa.R;
import com.garmerex.arc.fa.StreamedContentActivity;
import com.garmerex.lib.helper.PermissionHelper;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.push.ContentAvailablePushHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.location.Accuracy;
import net.atomcode.bearing.location.LocationListener;
import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.obj.JsonBody;
import net.callumtaylor.asynchttp.response.BasicResponseHandler;

public class FcmService extends FirebaseMessagingService
{
	public static final String CHANNEL_ID_DEFAULT = "default";
	public static final String TYPE_DEFAULT = "default";

	/**
	 * Holds the last token passed to sendToken, whether or not the server accepted it; empty until
	 * the first call.
	 */
	private static String TOKEN = "";

	public static String getPushToken()
	{
		return TOKEN;
	}

	/**
	 * From Android 8.0 (API 26) notifications need a channel, and creating one with an existing id
	 * is allowed by the platform, so handleDefaultNotification calls this before every
	 * notification; older versions skip it.
	 */
	public static void createChannel(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID_DEFAULT, "Default", NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.enableVibration(true);
			channel.setLightColor(Color.RED);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			if (notificationManager != null)
			{
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	public static void sendToken(final Context context, final String token)
	{
		try
		{
			// Set before the location lookup, so getPushToken returns the new token while the send
			// is pending or even if it fails.
			TOKEN = token;

			if (PermissionHelper.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION))
			{
				// Asks for a low-accuracy fix and accepts a cached one up to a day
				// old. A timeout is handled as a failure, and both send the token without a
				// location.
				Bearing.with(context)
					.locate()
						.fallback(0, 5000)
						.accuracy(Accuracy.LOW)
						.cache(true, DateUtils.DAY_IN_MILLIS)
						.listen(new LocationListener()
						{
							@Override
							public void onUpdate(Location location)
							{
								sendToken(context, token, location);
							}

							@Override
							public void onTimeout()
							{
								onFailure();
							}

							@Override
							public void onFailure()
							{
								sendToken(context, token, null);
							}
					})
						.start();
			}
			else
			{
				// Without the permission the token is sent at once with no location.
				sendToken(context, token, null);
			}
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private static void sendToken(final Context context, final String token, Location location)
	{
		// Sends only a non-empty token, and only when it differs from the stored "firebase_token"
		// value or a location is available.
		if (!TextUtils.isEmpty(token) && (!PreferenceManager.getDefaultSharedPreferences(context).getString("firebase_token", "").equalsIgnoreCase(token) || location != null))
		{
			// The base URL is the content base URL joined directly to the content version, and the
			// request path push/token is relative to it.
			AsyncHttpClient client = new AsyncHttpClient(ContentSettings.getInstance().getContentBaseUrl() + ContentSettings.getInstance().getContentVersion());

			try
			{
				// Takes the third dash-separated part of the app id, e.g. "a-b-c" gives "c"; an id
				// with fewer than two dashes throws here and is recorded to Crashlytics, so
				// nothing is posted.
				String appId = ContentSettings.getInstance().getAppId().split("-")[2];

				JsonObject obj = new JsonObject();
				obj.addProperty("appId", appId);
				obj.addProperty("token", token);
				obj.addProperty("idiom", "android");

				if (location != null)
				{
					// Coordinates go longitude first, then latitude, the order a GeoJSON Point
					// uses.
					JsonArray coords = new JsonArray();
					coords.add(new JsonPrimitive(location.getLongitude()));
					coords.add(new JsonPrimitive(location.getLatitude()));

					JsonObject loc = new JsonObject();
					loc.addProperty("type", "Point");
					loc.add("coordinates", coords);

					obj.add("location", loc);
				}

				client.post("push/token", JsonBody.create(obj), new BasicResponseHandler()
				{
					@Override
					public void onFinish()
					{
						// Integer division groups status codes by class: 201 / 100 is 2, so the
						// token is saved as sent. 404 / 100 is 4, so the saved token is removed
						// and the next call sends again even without a location.
						if (getConnectionInfo().responseCode / 100 != 2)
						{
							PreferenceManager.getDefaultSharedPreferences(context).edit().remove("firebase_token").apply();
						}
						else
						{
							PreferenceManager.getDefaultSharedPreferences(context).edit().putString("firebase_token", token).apply();
						}
					}
				});
			}
			catch (Exception e)
			{
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);

		// Each missing piece is recorded to Crashlytics as a NullPointerException, and the message
		// is dropped rather than thrown.
		if (remoteMessage == null)
		{
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("remoteMessage was unexpectedly null"));
			return;
		}

		Map<String, String> data = remoteMessage.getData();

		if (data == null)
		{
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("remoteMessage payload was unexpectedly null"));
			return;
		}

		String type = data.get("type");

		if (type == null)
		{
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("remoteMessage type was unexpectedly null"));
			return;
		}

		switch (type)
		{
			case "default":
				handleDefaultNotification(getApplicationContext(), data);
				break;
			case "background":
				ContentAvailablePushHandler.handleContentAvailablePush(data);
				break;
			default:
				FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Received unexpected message type: " + type));
		}
	}

	private void handleDefaultNotification(final Context context, Map<String, String> data)
	{
		createChannel(context);

		String body = data.get("message");
		String url = data.get("url");
		String id = data.get("id");

		NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
		textStyle.bigText(body);

		Intent intent = null;

		// A url opens StreamedContentActivity on that URI; with no url the app's launcher intent
		// is used instead.
		if (url != null)
		{
			intent = new Intent(context, StreamedContentActivity.class);
			intent.putExtra("stormui.uri", url);
		}

		if (intent == null)
		{
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT);
		// A random request code gives each notification its own PendingIntent, so a newer
		// notification does not replace the extras of an older one.
		builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;

		try
		{
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException ignored)
		{
			ai = null;
		}

		// Appending an empty string turns the label CharSequence into a String; if the package
		// info lookup fails, a fixed title is used.
		builder.setContentTitle((ai != null ? pm.getApplicationLabel(ai) : "First Aid") + "");
		builder.setTicker(body);
		builder.setContentText(body);
		builder.setStyle(textStyle);
		builder.setSmallIcon(R.drawable.ic_notification);
		// Default sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A random id means each notification is added alongside earlier ones instead of replacing
		// one with the same id.
		notificationManager.notify(new Random().nextInt(), builder.build());
	}

	@Override
	public void onNewToken(String token)
	{
		// Every token refresh reaches the server through the same path as an explicit sendToken
		// call.
		sendToken(getApplicationContext(), token);
	}
}
