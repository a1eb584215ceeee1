package com.garmerex.lib.event;

/**
 * Posted on the bus when a quiz's badge is earned, so pages showing badges redraw.
 */
public class BadgeAchievedEvent
{
}
