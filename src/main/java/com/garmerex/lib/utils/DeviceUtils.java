/*
 * Builds a device identifier from the Settings.Secure Android ID, several Build fields and a value
 * stored under device_id in private shared preferences. The combined string is hashed with SHA-1
 * and written as lowercase hex. SHA1 and its hex helper can also be called on their own.
 */
package com.garmerex.lib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils
{

    public static String getAndroidId(Context context) {
        //Using the build constants here so that differentiate the device with the same AndroidID
        String deviceId = Build.BOARD;
        deviceId += Build.BRAND;
        deviceId += Build.DEVICE;
        deviceId += Build.MANUFACTURER;
        deviceId += Build.MODEL;
        deviceId += Build.PRODUCT;

        // When the Android ID is missing or empty, a timestamped placeholder is used, so the
        // result then depends on the call time.
        String androidId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "NOID" + System.currentTimeMillis();
        }

        deviceId = androidId + deviceId;

        // Only read here; if nothing is stored, the empty default adds nothing to the hashed
        // input.
        String androidInstallationUUID = context.getSharedPreferences("device_id", Context.MODE_PRIVATE).getString("device_id", "");

        deviceId += androidInstallationUUID;

        try {
            // On success this is a 40-character lowercase hex string, since SHA-1 yields 20 bytes.
            deviceId = SHA1(deviceId);
        } catch (Exception e) {
            // Base64.DEFAULT appends a newline; the trim below removes it.
            deviceId = Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT).replace('/','.');

            e.printStackTrace();
        }

        return deviceId.trim();
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first; 0xA5 gives a then 5, so 20
     * bytes give 40 characters.
     */
    private static String convertToHex(byte[] data)
    {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The mask after the shift keeps only the high nibble of the sign-extended byte, so
            // 0xF0 gives 15 rather than a negative value.
            int halfByte = (b >>> 4) & 0x0F;
            int twoHalfsCount = 0;
            // The body runs twice: first for the high nibble, then for the low nibble set at its
            // end.
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (twoHalfsCount++ < 1);
        }

        return buf.toString();
    }

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;

        // ISO-8859-1 maps each character to one byte, so text.length() equals the byte count;
        // characters outside that set become '?' before hashing.
        messageDigest.update(text.getBytes("iso-8859-1"), 0, text.length());
        sha1hash = messageDigest.digest();

        return convertToHex(sha1hash);
    }

}
