/*
 * Stands in for Google Cloud Messaging's GoogleCloudMessaging (the GCM library is not served by any
 * registry): only the members the app calls. Registration goes through Firebase instance ids
 * (firebase-iid, served), which took over GCM's tokens.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Reads a message's type and registers the app for messages from a sender.
 */
public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleCloudMessaging();
		}

		return instance;
	}

	/**
	 * The intent's "message_type" extra; a plain message has none.
	 */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/**
	 * Blocks until the token for the senders is had; call it off the main thread.
	 */
	public String register(String... senderIds) throws IOException
	{
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty())
		{
			throw new IOException("No sender id");
		}

		try
		{
			// Unlike the GCM library's own registration, this asks Firebase for a token. Several
			// sender ids become one comma-joined sender, scoped "GCM", and an empty first id fails
			// before Firebase is asked.
			return FirebaseInstanceId.getInstance().getToken(String.join(",", senderIds), "GCM");
		}
		catch (IllegalStateException e)
		{
			throw new IOException(e);
		}
	}
}
