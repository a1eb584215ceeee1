/*
 * Plain stand-in for Firebase Crashlytics' FirebaseCrashlytics: the served Crashlytics needs a
 * newer Firebase than the app's firebase-messaging 20.1.5 brings. It logs what it is given and
 * sends nothing.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Records non-fatal exceptions to the log.
 */
public class FirebaseCrashlytics
{
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance()
	{
		return INSTANCE;
	}

	public void recordException(Throwable throwable)
	{
		Log.e("FirebaseCrashlytics", "Non-fatal exception recorded", throwable);
	}
}
