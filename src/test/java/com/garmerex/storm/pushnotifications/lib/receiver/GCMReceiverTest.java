/*
 * Checks that a second default message received by GCMReceiver leaves the first notification's tap
 * usable.
 */
package com.garmerex.storm.pushnotifications.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garmerex.AndroidRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The GCM push receiver: default messages as GCM delivers them.
 */
@RunWith(AndroidRunner.class)
public class GCMReceiverTest
{
	/**
	 * Two default messages: the first notification's tap still opens the app.
	 */
	@Test public void earlierNotificationKeepsItsTap()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Message fields arrive as plain string extras on the Intent, as GCM delivers them.
		new GCMReceiver().onReceive(app, new Intent().putExtra("type", "default").putExtra("message", "First").putExtra("url", "cache://pages/2.json"));
		new GCMReceiver().onReceive(app, new Intent().putExtra("type", "default").putExtra("message", "Second").putExtra("url", "cache://pages/3.json"));

		List<Notification> notifications = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, notifications.size());
		for (Notification notification : notifications)
		{
			// If the second notification's PendingIntent had replaced or cancelled the first
			// one's, the first would report canceled here.
			assertFalse(shadowOf(notification.contentIntent).isCanceled());
		}
	}
}
