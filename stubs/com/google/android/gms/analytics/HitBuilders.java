/*
 * Plain stand-in for Google Analytics v4's HitBuilders (play-services-analytics-impl is not served
 * by any registry).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hit maps: "&t" is the hit type ("event" or "screenview"); events add "&ec" (category),
 * "&ea" (action) and "&el" (label, when set).
 */
public class HitBuilders
{
	public static class EventBuilder
	{
		private final Map<String, String> hit = new HashMap<>();

		public EventBuilder(String category, String action)
		{
			hit.put("&t", "event");
			hit.put("&ec", category);
			hit.put("&ea", action);
		}

		public EventBuilder setLabel(String label)
		{
			if (label == null)
			{
				hit.remove("&el");
			}
			else
			{
				hit.put("&el", label);
			}
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<>(hit);
		}
	}

	public static class ScreenViewBuilder
	{
		public Map<String, String> build()
		{
			Map<String, String> hit = new HashMap<>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
