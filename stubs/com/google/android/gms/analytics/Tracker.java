/*
 * Plain stand-in for Google Analytics v4's Tracker (play-services-analytics-impl is not served by
 * any registry): keeps every hit it is sent in memory and logs it, sending nothing.
 */
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits: each hit map gets "&tid" (tracking id), "&cd" (screen name, when set) and, on the
 * hit after setCampaignParamsOnNextHit, "&cs", "&cm", "&cn" from the URI's utm_source,
 * utm_medium and utm_campaign. getSentHits() returns every hit sent so far.
 */
public class Tracker
{
	/**
	 * Shared by every tracker and kept until clearSentHits. The library's Tracker keeps no such
	 * record and hands each hit on for dispatch to Google Analytics instead.
	 */
	private static final List<Map<String, String>> SENT = new ArrayList<>();

	private final String trackingId;
	private String screenName;
	private Uri campaign;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	/**
	 * Every hit any tracker was sent, oldest first.
	 */
	public static synchronized List<Map<String, String>> getSentHits()
	{
		return new ArrayList<>(SENT);
	}

	public static synchronized void clearSentHits()
	{
		SENT.clear();
	}

	/**
	 * The tracker's options below change nothing here: no hit is sent anywhere.
	 */
	public void enableAdvertisingIdCollection(boolean enabled)
	{
	}

	public void enableAutoActivityTracking(boolean enabled)
	{
	}

	public void enableExceptionReporting(boolean enabled)
	{
	}

	public void setSessionTimeout(long seconds)
	{
	}

	/**
	 * The screen name that every later hit carries; null clears it.
	 */
	public void setScreenName(String screenName)
	{
		this.screenName = screenName;
	}

	public void setCampaignParamsOnNextHit(Uri uri)
	{
		campaign = uri;
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new HashMap<>(params);
		hit.put("&tid", trackingId);
		if (screenName != null)
		{
			hit.put("&cd", screenName);
		}
		if (campaign != null && campaign.isHierarchical())
		{
			putIfSet(hit, "&cs", campaign.getQueryParameter("utm_source"));
			putIfSet(hit, "&cm", campaign.getQueryParameter("utm_medium"));
			putIfSet(hit, "&cn", campaign.getQueryParameter("utm_campaign"));
		}
		campaign = null;

		synchronized (Tracker.class)
		{
			SENT.add(hit);
		}
		Log.i("GAv4", "hit " + hit);
	}

	private static void putIfSet(Map<String, String> hit, String key, String value)
	{
		if (value != null)
		{
			hit.put(key, value);
		}
	}
}
