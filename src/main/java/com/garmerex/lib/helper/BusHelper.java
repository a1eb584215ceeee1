package com.garmerex.lib.helper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus (Otto; events are posted and handled on the main thread).
 */
public class BusHelper
{
	private static final Bus INSTANCE = new Bus();

	public static Bus getInstance()
	{
		return INSTANCE;
	}
}
