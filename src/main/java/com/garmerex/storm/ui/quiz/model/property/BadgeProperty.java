/*
 * Model of one badge, with Lombok getters. Its earned state is not kept here; each hasAchieved
 * call reads it from BadgeManager's preferences.
 */
package com.garmerex.storm.ui.quiz.model.property;

import android.content.Context;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;

import java.util.ArrayList;

import lombok.Getter;

/**
 * A badge of cache://data/badges.json, earned by winning the quiz whose badgeId is its id.
 */
@Getter
public class BadgeProperty extends Model
{
	protected String id;
	protected TextProperty title;
	protected TextProperty completion;
	protected TextProperty shareMessage;
	/**
	 * A list of images, which the quiz tile holders pass whole to ImageView.populate.
	 */
	protected ArrayList<ImageProperty> icon;

	/**
	 * Whether the badge is stored on this device as earned.
	 */
	public boolean hasAchieved(Context context)
	{
		// A null id makes this false.
		return BadgeManager.getInstance().hasAchieved(context, id);
	}
}
