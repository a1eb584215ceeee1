/*
 * Plain stand-in for the Zendesk Support SDK's BaseZendeskFeedbackConfiguration (support service;
 * not served by any registry).
 */
package com.zendesk.sdk.feedback;

import java.util.Collections;
import java.util.List;

/**
 * A configuration with no tags and no additional info unless overridden.
 */
public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration
{
	@Override public List<String> getTags()
	{
		return Collections.emptyList();
	}

	@Override public String getAdditionalInfo()
	{
		return null;
	}
}
