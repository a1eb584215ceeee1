package com.garmerex.storm.lib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Device utilities
 *
 */
public class DeviceUtils
{
	/**
	 * Get the device ID as a Base64 encoded MD5 hash of the Android ID
	 * @deprecated Use {@link DeviceUtils#getAndroidId(android.content.Context)} instead.
	 * @param context
	 * @return
	 */
	@Deprecated
	public static String getDeviceId(Context context)
	{
		String identifier = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		if (identifier == null)
		{
			identifier = "NOID"+System.currentTimeMillis();
		}

		String hashedIdentifier = "";

		// Get MD5 Hash
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Base64.DEFAULT ends the output with a newline, which the final trim removes;
			// replacing '/' with '.' leaves no path separator in the result.
			hashedIdentifier = Base64.encodeToString(digest.digest(identifier.getBytes()), Base64.DEFAULT);
			hashedIdentifier = hashedIdentifier.replace('/', '.');
		}
		catch (Exception e)
		{
			// If MD5 cannot be obtained, the raw identifier is only Base64-encoded, not hashed.
			hashedIdentifier = Base64.encodeToString(identifier.getBytes(), Base64.DEFAULT);
			hashedIdentifier = hashedIdentifier.replace('/', '.');
			e.printStackTrace();
		}

		// Return result
		return hashedIdentifier.trim();
	}

	/**
	 * Gets the Android Id combined with the device build information, hashed with SHA1
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		// first extract device information
		androidId += Build.BOARD;
		androidId += Build.BRAND;
		androidId += Build.CPU_ABI;
		androidId += Build.DEVICE;
		androidId += Build.DISPLAY;
		androidId += Build.HOST;
		androidId += Build.ID;
		androidId += Build.MANUFACTURER;
		androidId += Build.MODEL;
		androidId += Build.PRODUCT;
		androidId += Build.USER;
		// retrieve Android ID
		String serialDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Unlike getDeviceId, an empty Android ID also triggers the timestamp fallback.
		if(TextUtils.isEmpty(serialDeviceId)){
			serialDeviceId = "NOID" + System.currentTimeMillis();
		}

		// prepend the serial device id and SHA1 the whole string
		androidId = serialDeviceId + androidId;
		// The SHA1 input is the Android ID followed by the Build fields in the order appended
		// above; changing that order changes every ID.
		try {
			androidId = com.garmerex.lib.utils.DeviceUtils.SHA1(androidId);
		} catch (Exception e) {
			// If SHA1 fails, the unhashed string is Base64-encoded instead, with '/' replaced and
			// the trailing newline trimmed.
			androidId = Base64.encodeToString(androidId.getBytes(), Base64.DEFAULT);
			androidId = androidId.replace('/', '.');
			e.printStackTrace();
		}
		return androidId.trim();
	}
}
