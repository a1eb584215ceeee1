/*
 * Checks which analytics hits FAEventHook sends for page opens and link clicks, reading them back
 * from Tracker's list of sent hits. Each test clears that list first. Each check counts the hits
 * before and after a call, then reads fields of the last hit: &t is the hit type, &cd the screen
 * name, and &ec, &ea and &el the event category, action and label.
 */
package com.garmerex.lib;

import android.view.View;

import com.garmerex.AndroidRunner;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.list.SpotlightListItem;
import com.garmerex.storm.ui.model.list.TextListItem;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.InternalLinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.view.item.Product;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(AndroidRunner.class)
public class FAEventHookTest
{
	private final FAEventHook hook = new FAEventHook();
	/**
	 * One plain view is reused for every click; no assertion depends on it.
	 */
	private final View view = new View(RuntimeEnvironment.getApplication());

	/**
	 * Page opens send the localised title as a screen view, untitled pages nothing.
	 */
	@Test public void pageOpensSendTheirTitle()
	{
		Tracker.clearSentHits();
		// The first two arguments are null. An empty title must send nothing, and it is checked
		// first so the count is exactly zero.
		hook.onPageOpened(null, null, page(""));
		assertEquals(0, Tracker.getSentHits().size());
		hook.onPageOpened(null, null, page("_PAGE_LEARN"));
		assertEquals("screenview", last().get("&t"));
		// The screen name is the localised text for the _PAGE_LEARN key, not the key itself.
		assertEquals("Learn first aid", last().get("&cd"));
	}

	/**
	 * Link clicks: none for an empty destination or a product without code; products, spotlights
	 * and videos by their own category; other internal or plain destination links none.
	 */
	@Test public void linkClicksSendTheirCategory()
	{
		Tracker.clearSentHits();
		// An empty destination sends nothing.
		hook.onViewLinkedClicked(view, new TextListItem(), link(new InternalLinkProperty(), ""));
		// A product with no analytics code sends nothing.
		hook.onViewLinkedClicked(view, new Product(), link(new InternalLinkProperty(), "cache://pages/7.json"));
		// An ordinary internal page link sends nothing.
		hook.onViewLinkedClicked(view, new TextListItem(), link(new InternalLinkProperty(), "cache://pages/7.json"));
		// An ordinary destination link sends nothing.
		hook.onViewLinkedClicked(view, new TextListItem(), link(new DestinationLinkProperty(), "app://feedback"));
		assertEquals(0, Tracker.getSentHits().size());

		Product product = new Product();
		product.setAnalyticsCode("kit");
		// A product with a code sends the Shop category and the Tapped Product action, with the
		// code as the label.
		assertEvent(product, new InternalLinkProperty(), "cache://pages/7.json", "Shop", "Tapped Product", "kit");
		// A spotlight uses its destination as the action and sends no label.
		assertEvent(new SpotlightListItem(), new InternalLinkProperty(), "cache://pages/7.json", "Spotlight", "cache://pages/7.json", null);
		// An internal link to a hosted video counts as a Video event, with Video as the action.
		assertEvent(new TextListItem(), new InternalLinkProperty(), "https://youtu.be/abc", "Video", "Video", null);
		// A destination link to a local file counts as a Video event, with Local as the action.
		assertEvent(new TextListItem(), new DestinationLinkProperty(), "file://videos/clip.mp4", "Video", "Local", null);
	}

	private void assertEvent(Model model, DestinationLinkProperty link, String destination, String category, String action, String label)
	{
		// Counting before the click makes the check "exactly one hit added" rather than "some hit
		// exists".
		int hits = Tracker.getSentHits().size();
		hook.onViewLinkedClicked(view, model, link(link, destination));
		assertEquals(hits + 1, Tracker.getSentHits().size());
		assertEquals(category, last().get("&ec"));
		assertEquals(action, last().get("&ea"));
		// A null expected label means the hit has no &el value.
		assertEquals(label, last().get("&el"));
	}

	private static DestinationLinkProperty link(DestinationLinkProperty link, String destination)
	{
		// Sets the destination on the given instance and returns it, so the link can be built
		// inline.
		link.setDestination(destination);
		return link;
	}

	private static ListPage page(String title)
	{
		ListPage page = new ListPage();
		page.setTitle(new TextProperty());
		page.getTitle().setContent(title);
		return page;
	}

	private static Map<String, String> last()
	{
		// The last element is the most recent hit. This throws if nothing has been sent.
		return Tracker.getSentHits().get(Tracker.getSentHits().size() - 1);
	}
}
