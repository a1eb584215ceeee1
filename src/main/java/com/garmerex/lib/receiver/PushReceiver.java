package com.garmerex.lib.receiver;

import android.os.Bundle;

import com.garmerex.lib.manager.APIManager;
import com.garmerex.storm.lib.D;
import com.garmerex.storm.pushnotifications.lib.receiver.GCMReceiver;

import net.callumtaylor.asynchttp.response.JsonResponseHandler;

public class PushReceiver extends GCMReceiver
{
	/**
	 * Handle the push notification
	 */
	@Override
	public boolean handleNotification(String type, Bundle data)
	{
		// Defers entirely to GCMReceiver, so notifications are handled exactly as the superclass
		// handles them.
		return super.handleNotification(type, data);
	}

	/**
	 * Send the push id to the server
	 *
	 * @param pushId The push id from GCM
	 */
	@Override
	public void registerCallback(String pushId)
	{
		// Only onSuccess is overridden, so any other outcome of the upload gets the handler's
		// default behaviour.
		APIManager.getInstance().registerPushToken(pushId, new JsonResponseHandler() {

			@Override
			public void onSuccess()
			{
				D.out(getContent());
				D.out(getConnectionInfo());
			}
		});
	}
}
