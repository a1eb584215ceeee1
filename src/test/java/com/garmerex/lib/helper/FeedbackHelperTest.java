/*
 * Checks that FeedbackHelper.launchFeedback chooses between two feedback routes depending on
 * whether ZendeskConfig has been initialised, and that both use the subject from
 * createFeedbackSubject. Before init it starts ContactZendeskActivity; after init it starts an
 * email chooser.
 */
package com.garmerex.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garmerex.AndroidRunner;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AndroidRunner.class)
public class FeedbackHelperTest
{
	@Test public void feedbackUsesZendeskOnceInitialisedElseEmail()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Before ZendeskConfig.init is called in this test, the helper starts
		// ContactZendeskActivity with the subject as an extra.
		FeedbackHelper.launchFeedback(activity);
		Intent zendesk = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactZendeskActivity.class.getName(), zendesk.getComponent().getClassName());
		assertEquals(FeedbackHelper.createFeedbackSubject(activity), zendesk.getStringExtra(ContactZendeskActivity.EXTRA_SUBJECT));

		// Initialising with null arguments switches the next launch to the email route.
		ZendeskConfig.INSTANCE.init(activity, null, null, null);
		FeedbackHelper.launchFeedback(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("feedback@support.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(FeedbackHelper.createFeedbackSubject(activity), email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body starts with the feedback prompt and includes a preferences dump. Passing body
		// as the assertion message prints the full text on failure.
		assertTrue(body, body.startsWith("Type feedback here") && body.contains("Preferences: {"));
	}
}
