/*
 * Event object carrying one BadgeProperty, which subscribers read through getBadge; it holds no
 * other state.
 */
package com.garmerex.lib.event;

import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;

/**
 * Posted on the bus when a quiz's badge is earned, so pages showing badges redraw. The
 * viewbuilder list and scroll pages redraw only for an event that names its badge.
 */
public class BadgeAchievedEvent
{
	private BadgeProperty badge;

	public BadgeProperty getBadge()
	{
		return badge;
	}
}
