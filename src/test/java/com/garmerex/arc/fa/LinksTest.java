/*
 * Checks link handling end to end: a launch intent carrying campaign parameters, taps on rows of
 * several link types in the second and third tabs, and direct calls to the link handler with built
 * link properties. Every tap goes through the tap helper. The helper resets the recorded toast and
 * notes how many analytics hits were already sent. It then checks the toast and the single new
 * event (or none), and returns the next started intent. Hits are read as maps keyed by measurement
 * protocol parameters: &t hit type, &cd screen name, &cn campaign, &ec event category, &ea event
 * action.
 */
package com.garmerex.arc.fa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.google.android.gms.analytics.Tracker;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AndroidRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LinksTest
{
	private static final String TOAST = "Opening link in your browser";

	/**
	 * Tapping each kind of link in the bundle's tabs starts what its type says, with the toast
	 * where it is due, and sends the hook's event; the page views carry the launch link's campaign.
	 */
	@Test public void eachLinkLeadsWhereItsTypeSays()
	{
		// Hits from earlier tests are cleared so that index 0 is the launch's first screen view.
		Tracker.clearSentHits();
		MainTabbedActivity main = (MainTabbedActivity)Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?utm_source=mail&utm_campaign=spring")));
		Map<String, String> first = Tracker.getSentHits().get(0);
		assertEquals("screenview", first.get("&t"));
		assertEquals("Learn first aid", first.get("&cd"));
		// The utm_campaign value of the launch URI reaches the first hit as its campaign name.
		assertEquals("spring", first.get("&cn"));

		main.selectTab(1);
		// Exactly one screen view names the second tab, so selecting it must report it once and no
		// more.
		assertEquals(1, Tracker.getSentHits().stream().filter(hit -> "screenview".equals(hit.get("&t")) && "Be prepared".equals(hit.get("&cd"))).count());
		Intent web = tap(main, "Visit the website", TOAST, "Visit URL", "https://www.example.org/prepare");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.org/prepare", web.getDataString());

		// A share link starts a chooser that wraps the send intent, so the text is read from the
		// inner intent in EXTRA_INTENT.
		Intent share = tap(main, "Share", TOAST, "Visit URL", "I am learning first aid with this app.");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("I am learning first aid with this app.", ((Intent)share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		assertEquals("mailto:help@example.org", tap(main, "E-mail us", TOAST, "Visit URL", "mailto:help@example.org").getDataString());

		// Null toast, category and action assert that the tap shows no toast and sends no new hit.
		Intent language = tap(main, "Change language", null, null, null);
		assertEquals(SettingsActivity.class.getName(), language.getComponent().getClassName());
		assertTrue(language.getBooleanExtra("edit_language", false));

		assertEquals(ContactZendeskActivity.class.getName(), tap(main, "Send feedback", null, null, null).getComponent().getClassName());
		// Both video rows report under the Video category, with the action built as Youtube -
		// followed by the link, whatever the host.
		assertEquals("https://www.youtube.com/watch?v=abc123", tap(main, "Watch: building a kit", null, "Video", "Youtube - https://www.youtube.com/watch?v=abc123").getDataString());
		assertEquals("https://video.example.org/blanket.mp4", tap(main, "Watch: using a blanket", null, "Video", "Youtube - https://video.example.org/blanket.mp4").getDataString());

		main.selectTab(2);
		Intent call = tap(main, "Call 911", null, "Call", "tel://911");
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:911", call.getDataString());
		Intent page = tap(main, "CPR", null, null, null);
		assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("cache://pages/7.json", page.getStringExtra("stormui.uri"));
		Activity cpr = Screens.start(page);
		// Starting the page sends its screen view as the latest hit, named from the page title.
		assertEquals("CPR", Tracker.getSentHits().get(Tracker.getSentHits().size() - 1).get("&cd"));
		assertEquals("CPR", cpr.getTitle().toString());
	}

	/**
	 * Videos (YouTube watch and short links, mp4/m4v files) open without the toast, other web links
	 * with it; any destination naming zendesk_app_feedback opens feedback and nothing else.
	 */
	@Test public void videoLinksSkipTheToastAndFeedbackDestinationsOpenFeedback()
	{
		Activity activity = Screens.launch();
		// Each case pairs a destination with the expected toast, where null means none. An
		// uppercase M4V extension still counts as a video, while a name that merely contains .mp4
		// before another extension does not.
		String[][] cases = {{"https://youtu.be/abc", null}, {"https://m.youtube.com/watch?v=abc", null}, {"https://cdn.example/clip.M4V", null},
			{"https://www.youtube.com/channel/abc", TOAST}, {"https://cdn.example/clip.mp4.html", TOAST}};
		for (String[] c : cases)
		{
			ShadowToast.reset();
			ExternalLinkProperty link = new ExternalLinkProperty();
			link.setDestination(c[0]);
			UiSettings.getInstance().getLinkHandler().handleLink(activity, link);
			// The destination is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			// With or without the toast, every destination starts an activity whose data is the
			// destination itself.
			assertEquals(c[0], shadowOf(activity).getNextStartedActivity().getDataString());
		}

		DestinationLinkProperty feedback = new DestinationLinkProperty();
		feedback.setDestination("storm://zendesk_app_feedback?from=menu");
		UiSettings.getInstance().getLinkHandler().handleLink(activity, feedback);
		assertEquals(ContactZendeskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A second poll returning null shows the feedback destination started nothing else.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static Intent tap(Activity activity, String text, String toast, String category, String action)
	{
		ShadowToast.reset();
		// The count before the tap marks where this tap's hits begin in the list.
		int hits = Tracker.getSentHits().size();
		Screens.tap(activity, text);
		assertEquals(text, toast, ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> sent = Tracker.getSentHits().subList(hits, Tracker.getSentHits().size());
		// A null category means the tap must send no hit; otherwise it must send exactly one.
		assertEquals(text, category == null ? 0 : 1, sent.size());
		if (category != null)
		{
			assertEquals(category, sent.get(0).get("&ec"));
			assertEquals(action, sent.get(0).get("&ea"));
		}
		// Each call consumes one recorded intent from the shadow; it returns null if the tap
		// started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}
}
