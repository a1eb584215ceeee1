/*
 * Plain stand-in for the Zendesk Support SDK's ZendeskFeedbackConfiguration (support service; not
 * served by any registry).
 */
package com.zendesk.sdk.feedback;

import java.util.List;

/**
 * What a contact request carries besides the user's message.
 */
public interface ZendeskFeedbackConfiguration
{
	List<String> getTags();

	String getAdditionalInfo();

	String getRequestSubject();
}
