/*
 * Plain stand-in for the Zendesk Support SDK's ZendeskConfig (a support service; not served by any
 * registry, not rebuilt): keeps the desk settings it is given and contacts nothing.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zendesk.sdk.model.access.Identity;

/**
 * The support desk settings.
 */
public enum ZendeskConfig
{
	INSTANCE;

	private String url;
	private String appId;
	private String clientId;

	/**
	 * Keeps the desk URL, app id and client id; the config counts as initialised once all three
	 * are given.
	 */
	public void init(Context context, String url, String appId, String clientId)
	{
		this.url = url;
		this.appId = appId;
		this.clientId = clientId;
	}

	public boolean isInitialized()
	{
		return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(clientId);
	}

	/**
	 * Ignored: no request is sent, so it comes from no one.
	 */
	public void setIdentity(Identity identity)
	{
	}
}
