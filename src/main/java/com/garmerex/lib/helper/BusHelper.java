/*
 * Keeps one Otto Bus whose register skips an object already in an identity set. Two equal but
 * distinct objects therefore both register, while the same object twice registers once. unregister
 * always calls Otto first and then drops the object from the set.
 */
package com.garmerex.lib.helper;

import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's one event bus (Otto; events are posted and handled on the main thread). Registering an
 * object that is already registered changes nothing: a fragment that a pager detaches and attaches
 * again registers once more in onActivityCreated, and unregisters only in onDestroy.
 */
public class BusHelper
{
	private static final Bus INSTANCE = new Bus()
	{
		private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

		@Override public void register(Object object)
		{
			if (!registered.contains(object))
			{
				super.register(object);
				registered.add(object);
			}
		}

		@Override public void unregister(Object object)
		{
			super.unregister(object);
			registered.remove(object);
		}
	};

	public static Bus getInstance()
	{
		return INSTANCE;
	}
}
