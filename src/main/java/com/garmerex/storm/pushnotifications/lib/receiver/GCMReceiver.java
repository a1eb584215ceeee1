package com.garmerex.storm.pushnotifications.lib.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.garmerex.storm.lib.D;
import com.garmerex.storm.lib.event.UpdateContentEvent;
import com.garmerex.storm.pushnotifications.ModuleSettings;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

/**
 * Handles the reception of Google Cloud Messaging  events.
 */
public class GCMReceiver extends BroadcastReceiver
{
	public static final String TYPE_DEFAULT = "default";

	// The IDs of all recently handled notifications
	protected static final Set<String> RECIEVED_IDS = new LinkedHashSet<>();

	private Context context;

	public Context getContext()
	{
		return context;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The application context is stored so that later calls, including those from overriding
		// subclasses, use it through getContext().
		this.context = context.getApplicationContext();

		// Determine the Gcm type of this message
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);

		// Ignore send errors and deleted messages
		if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
		{
			// Deliver the appropriate notification to the user
			String type = intent.getExtras().getString("type");

			// Send-error and deleted messages never reach handleNotification. All other types,
			// including a null type, do.
			handleNotification(type, intent.getExtras());
		}
	}

	/**
	 * Determine what type of notification we received and handle it appropriately. Calling applications should
	 * override this method and pass any unaccounted notifications to super.handleNotification(String, Bundle)
	 * @param type  The type of notification as contained in the GCM bundle
	 * @param data  The GCM bundle
	 * @return Whether the notification was handled successfully
	 */
	public boolean handleNotification(String type, Bundle data)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		// If notifications need to be ignored
		if (prefs.contains("notifications_enabled") && prefs.getBoolean("notifications_enabled", true) == false)
		{
			// A suppressed notification still returns true, so an overriding subclass treats it as
			// handled and does not act on it.
			return true;
		}
		else
		{
			StormApplication application = getContext().getApplicationContext() instanceof StormApplication ? (StormApplication) getContext().getApplicationContext() : null;

			if (application != null)
			{
				// This content update fires before the duplicate check, so repeated ids still
				// trigger it.
				application.onContentUpdate(new UpdateContentEvent());
			}

			// If this is a duplicate
			if (data.containsKey("id"))
			{
				if (RECIEVED_IDS.contains(data.getString("id")))
				{
					return true;
				}
				else
				{
					RECIEVED_IDS.add(data.getString("id"));
				}
			}

			// If this is a default push message
			if (TYPE_DEFAULT.equals(type))
			{
				String message = data.getString("message");

				// Get a big text stylized notification
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				style.bigText(message);

				Intent startingIntent = null;
				if (data.containsKey("url") && getContext().getApplicationContext() instanceof StormApplication)
				{
					IntentHelper helper = ((StormApplication) getContext().getApplicationContext()).getIntentHelper();

					if (helper != null)
					{
						PageDescriptor pageDescriptor = helper.getPageDescriptorFrom(getContext(), data.getString("url"));
						if (pageDescriptor != null)
						{
							startingIntent = helper.getActivityForPageDescriptor(getContext(), pageDescriptor);
						}
					}
				}

				// This covers a missing "url", a missing helper or an unresolved page. The app's
				// launch intent is used instead.
				if (startingIntent == null)
				{
					startingIntent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
				}

				// Build the notification
				NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
				builder.setContentIntent(PendingIntent.getActivity(getContext(), new Random().nextInt(), startingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
				builder.setTicker(message);
				builder.setContentText(message);
				builder.setStyle(style);
				builder.setContentTitle(getContext().getString(R.string.app_name));
				builder.setSmallIcon(R.drawable.ic_notification);
				builder.setDefaults(Notification.DEFAULT_ALL);
				builder.setAutoCancel(true);

				// Display the notification
				NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// A random notification id gives each message its own slot, so a new message does
				// not normally replace an earlier one.
				manager.notify(new Random().nextInt(), builder.build());

				// Handled
				return true;
			}

			// Not handled
			return false;
		}
	}

	/**
	 * Should be called to register for push notifications
	 * @param context   The context to use for registering for push notifications
	 */
	public void register(final Context context)
	{
		// Don't allow sending of web requests on main thread
		new AsyncTask<Void, Void, String>()
		{
			// Registration does network I/O, so it runs off the main thread.
			@Override
			protected String doInBackground(Void... voids)
			{
				String regid = "";
				String msg = "";

				GoogleCloudMessaging gcm = null;
				try
				{
					gcm = GoogleCloudMessaging.getInstance(context);
					regid = gcm.register(ModuleSettings.GDM_ID);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					// On failure regid stays "", so onPostExecute stores nothing and
					// registerCallback is not called.
					msg = "Error :" + ex.getMessage();
				}

				D.out(msg + " : " + regid);
				return regid;
			}

			@Override
			protected void onPostExecute(String id)
			{
				// If we got a new id
				if(!TextUtils.isEmpty(id))
				{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					// "push_id_time" records when the id was obtained, in milliseconds since the
					// epoch.
					prefs.edit()
							.putString("push_id", id)
							.putLong("push_id_time", System.currentTimeMillis())
							.apply();

					// Called on the main thread after the id has been saved. The base
					// implementation does nothing.
					registerCallback(id);
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Should be overriden by the implementing class and should be used to send the
	 * registered Id back to the server
	 * @param id    The push notification id registered for
	 */
	public void registerCallback(String id)
	{
		// Ovveride this method
		// Use StatsManager.registerForPush(Context context, String id)
	}
}
