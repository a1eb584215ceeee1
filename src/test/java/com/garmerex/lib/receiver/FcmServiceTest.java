/*
 * Tests the push service under Robolectric by handing FcmService messages built the way Firebase
 * delivers them, then reading what it leaves behind. That can be posted notifications and their
 * saved tap intents, the reloaded app model, or the token bodies recorded by the local
 * ContentServer. One ContentServer runs for the whole class. The app reaches it through the
 * storm.contentBaseUrl and storm.appId system properties, which are set before any test and
 * cleared after the last one. Every test shares the server's token list, so tokenRule counts from
 * the size it finds.
 */
package com.garmerex.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.arc.fa.BootActivity;
import com.garmerex.arc.fa.StreamedContentActivity;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.App;
import com.garmerex.stubs.content.ContentServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Push: messages as Firebase hands them to the service, and the token registration with the
 * content server replacement.
 */
@RunWith(AndroidRunner.class)
public class FcmServiceTest
{
	/**
	 * Shared by all tests in the class; its recorded token list only grows during the run.
	 */
	private static final ContentServer SERVER = new ContentServer();

	@BeforeClass public static void startServer() throws Exception
	{
		// start(0) picks a free port, so the base URL is built from the port it returns rather
		// than a fixed one.
		System.setProperty("storm.contentBaseUrl", "http://127.0.0.1:" + SERVER.start(0) + "/");
		// tokenRule expects appId "3" in the registration body sent under this value.
		System.setProperty("storm.appId", "1-2-3");
	}

	@AfterClass public static void stopServer()
	{
		// Both properties are cleared before the server stops, so later test classes do not read a
		// URL whose server is gone.
		System.clearProperty("storm.contentBaseUrl");
		System.clearProperty("storm.appId");
		SERVER.stop();
	}

	/**
	 * A default message posts a notification on the "default" channel; its tap opens the streamed
	 * page of its url, or the app when it has none.
	 */
	@Test public void defaultMessagePostsNotification()
	{
		receive("type", "default", "message", "Storm warning: check your kit", "url", "cache://pages/streamed.json");
		receive("type", "default", "message", "New guides");

		List<Notification> notifications = shadowOf((NotificationManager)RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, notifications.size());
		// The order of getAllNotifications is not relied on: the notification whose text starts
		// with "Storm" is the one that had a url.
		Notification streamed = notifications.get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Storm") ? notifications.get(0) : notifications.get(1);
		Notification plain = streamed == notifications.get(0) ? notifications.get(1) : notifications.get(0);
		assertEquals("default", streamed.getChannelId());
		assertEquals("Storm warning: check your kit", streamed.extras.getString(Notification.EXTRA_TEXT));

		// getSavedIntent returns the Intent inside the PendingIntent, so the tap target is checked
		// without firing it.
		Intent tap = shadowOf(streamed.contentIntent).getSavedIntent();
		assertEquals(StreamedContentActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("cache://pages/streamed.json", tap.getStringExtra("stormui.uri"));
		// The message without a url must open BootActivity instead of a streamed page.
		assertEquals(BootActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Two messages with different pages: each notification's tap opens its own page.
	 */
	@Test public void eachNotificationOpensItsOwnPage()
	{
		receive("type", "default", "message", "First", "url", "cache://pages/first.json");
		receive("type", "default", "message", "Second", "url", "cache://pages/second.json");

		for (Notification notification : shadowOf((NotificationManager)RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
		{
			// The expected page is chosen by text because notification order is not fixed; if both
			// taps carried the same uri extra, one check fails.
			String page = "First".equals(notification.extras.getString(Notification.EXTRA_TEXT)) ? "cache://pages/first.json" : "cache://pages/second.json";
			assertEquals(page, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("stormui.uri"));
		}
	}

	/**
	 * A background message runs a content update: the server's newer bundle is applied and the app
	 * reloaded.
	 */
	@Test public void backgroundMessageRunsUpdate() throws Exception
	{
		// Kept so that the reload can be checked by identity: a new App instance means the model
		// was rebuilt.
		App shipped = UiSettings.getInstance().getApp();
		receive("type", "background");
		// Runs the work queued on the main looper by the update before anything is checked.
		ShadowLooper.idleMainLooper();

		assertNotSame(shipped, UiSettings.getInstance().getApp());
		// Read back through the app's file factory, so the text can only come from the downloaded
		// bundle.
		assertTrue(ContentSettings.getInstance().getFileFactory().loadStringFromUri(Uri.parse("cache://pages/2.json")).contains("Updated: learn first aid"));
	}

	/**
	 * A token is sent once; the same token is sent again when a location is known, with it; a
	 * failed registration clears the stored token.
	 */
	@Test public void tokenRule() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Earlier tests may already have registered tokens, so positions are counted from this
		// size.
		int sent = SERVER.getTokens().size();

		FcmService.sendToken(app, "token-1");
		// waitFor polls until the registration has stored the token in the default preferences.
		Screens.waitFor(() -> "token-1".equals(prefs.getString("firebase_token", null)));
		// Compared as parsed JSON so key order and spacing do not matter; no location is known
		// yet, so the body has none.
		assertEquals(new JsonParser().parse("{\"appId\":\"3\",\"token\":\"token-1\",\"idiom\":\"android\"}"), new JsonParser().parse(SERVER.getTokens().get(sent)));

		// A repeat of the stored token with no location; the later check for exactly sent + 2
		// bodies shows this call sent nothing.
		FcmService.sendToken(app, "token-1");

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(38.9);
		location.setLongitude(-77.04);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		FcmService.sendToken(app, "token-1");
		Screens.waitFor(() -> SERVER.getTokens().size() > sent + 1);
		// Leaves time for any late extra request to arrive before the exact count below.
		Thread.sleep(200);
		assertEquals(sent + 2, SERVER.getTokens().size());
		// GeoJSON points list longitude before latitude, so -77.04 comes first.
		assertEquals(new JsonParser().parse("{\"type\":\"Point\",\"coordinates\":[-77.04,38.9]}"), new JsonParser().parse(SERVER.getTokens().get(sent + 1)).getAsJsonObject().get("location"));

		// A server started and stopped at once gives a base URL with nothing listening, so this
		// registration fails.
		ContentServer down = new ContentServer();
		ContentSettings.getInstance().setContentBaseUrl("http://127.0.0.1:" + down.start(0) + "/");
		down.stop();
		FcmService.sendToken(app, "token-2");
		Screens.waitFor(() -> !prefs.contains("firebase_token"));
		// token-2 must never have reached the class's server.
		assertFalse(SERVER.getTokens().toString().contains("token-2"));
	}

	/**
	 * Reads the arguments as key/value pairs, two at a time; an odd count throws on the last key.
	 * Each call creates a new FcmService through its lifecycle.
	 */
	private static void receive(String... keysAndValues)
	{
		Bundle data = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			data.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		Robolectric.buildService(FcmService.class).create().get().onMessageReceived(new RemoteMessage(data));
	}
}
