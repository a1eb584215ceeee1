/*
 * Keeps one shared set of badge definitions, read from a JSON array through UiSettings' file
 * factory and view builder, and records earned badges in private shared preferences keyed by badge
 * id. Lookups use an id-keyed map that loadBadges swaps out whole. Earned state is read from and
 * written to preferences on each call, so it lasts across restarts and needs a Context every time.
 */
package com.garmerex.storm.ui.quiz.lib.manager;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the badges of cache://data/badges.json (a JSON array of BadgeProperty) by id, and the
 * badges earned on this device, stored in the "quiz_achievements" preferences as badge id to
 * quiz page id.
 */
public class BadgeManager
{
	private static final String PREFERENCES = "quiz_achievements";
	/**
	 * Created on the first getInstance call and shared from then on.
	 */
	private static BadgeManager instance;

	private Map<String, BadgeProperty> badges = new LinkedHashMap<>();

	public static BadgeManager getInstance()
	{
		if (instance == null)
		{
			instance = new BadgeManager();
		}

		return instance;
	}

	/**
	 * Replaces the badges with those of the file; keeps them when it cannot be read.
	 */
	public void loadBadges(Uri uri)
	{
		InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(uri);
		ArrayList<BadgeProperty> list = stream == null ? null : UiSettings.getInstance().getViewBuilder().<ArrayList<BadgeProperty>>build(stream, new TypeToken<ArrayList<BadgeProperty>>(){}.getType());

		if (list != null)
		{
			// Filled as a new map and assigned only at the end, so a failed read never mixes with
			// the old badges.
			Map<String, BadgeProperty> loaded = new LinkedHashMap<>();
			for (BadgeProperty badge : list)
			{
				if (badge != null && badge.getId() != null)
				{
					// A repeated id overwrites the earlier badge but keeps the first one's place
					// in the order.
					loaded.put(badge.getId(), badge);
				}
			}

			badges = loaded;
		}
	}

	/**
	 * The badge with the id, or null.
	 */
	public BadgeProperty getBadgeById(String id)
	{
		return id == null ? null : badges.get(id);
	}

	public Map<String, BadgeProperty> getBadges()
	{
		// This is the live map, so a reference held across loadBadges still points at the old
		// badges.
		return badges;
	}

	/**
	 * Stores the badge as earned by the quiz page.
	 */
	public void achieveBadge(Context context, String badgeId, String quizId)
	{
		if (badgeId != null)
		{
			// String.valueOf turns a null quizId into the text "null", so the key is still written
			// and hasAchieved then reports the badge as earned.
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(badgeId, String.valueOf(quizId)).apply();
		}
	}

	public boolean hasAchieved(Context context, String badgeId)
	{
		// Only the presence of the key counts; the stored quiz id is never read here.
		return badgeId != null && context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains(badgeId);
	}
}
