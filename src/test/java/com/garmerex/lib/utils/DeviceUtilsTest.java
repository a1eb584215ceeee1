package com.garmerex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(com.garmerex.AndroidRunner.class)
@Config(application = android.app.Application.class)
public class DeviceUtilsTest
{
	@Test public void deviceIdIsAStableSha1() {
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
		String id = DeviceUtils.getAndroidId(RuntimeEnvironment.getApplication());
		assertTrue(id, id.matches("[0-9a-f]{40}"));
		assertEquals(id, DeviceUtils.getAndroidId(RuntimeEnvironment.getApplication()));
	}
}
