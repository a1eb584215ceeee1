/*
 * Opens a content link by building an Intent that depends on the link's class and starting it from
 * the given context. Only DestinationLinkProperty links with a non-empty destination do anything.
 * Internal and native links go through the IntentFactory in UiSettings, and share links wrap
 * ACTION_SEND in a chooser. tel: URIs dial, and everything else uses ACTION_VIEW. The two URI
 * tests at the end stand apart; handleLink does not call them.
 */
package com.garmerex.storm.ui.lib.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.InternalLinkProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.NativeLinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;

import java.util.Locale;

/**
 * Opens the links of the content: pages of the bundle and the app's own pages through the intent
 * factory, shares through a chooser, and other destinations through ACTION_VIEW (tel: dials).
 */
public class LinkHandler
{
	public void handleLink(Context context, LinkProperty link)
	{
		// Plain LinkProperty and ButtonProperty-style links without a destination are ignored, as
		// is the default empty destination.
		if (!(link instanceof DestinationLinkProperty) || TextUtils.isEmpty(((DestinationLinkProperty)link).getDestination()))
		{
			return;
		}

		String destination = ((DestinationLinkProperty)link).getDestination();
		Intent intent;

		if (link instanceof InternalLinkProperty || link instanceof NativeLinkProperty)
		{
			// Null when the page is unknown or no provider claims it; the null check below then
			// drops the tap.
			intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(context, Uri.parse(destination));
		}
		else if (link instanceof ShareLinkProperty)
		{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, UiSettings.getInstance().getTextProcessor().process(((ShareLinkProperty)link).getBody()));
			intent = Intent.createChooser(share, UiSettings.getInstance().getTextProcessor().process(link.getTitle()));
		}
		else if (link instanceof UriLinkProperty && destination.startsWith("tel:"))
		{
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + destination.replaceFirst("^tel:(//)?", "")));
		}
		else
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
		}

		if (intent == null)
		{
			return;
		}

		// Starting an activity from a non-Activity context, such as the application context,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// No installed app handles the intent, e.g. a mailto: link with no mail app; the tap
			// only logs.
			e.printStackTrace();
		}
	}

	/**
	 * A youtube.com URI with a v parameter, or a youtu.be URI with a path.
	 */
	public boolean isYoutubeVideo(Uri uri)
	{
		return uri != null && uri.getHost() != null && ((uri.getHost().endsWith("youtube.com") && uri.getQueryParameter("v") != null)
			|| (uri.getHost().endsWith("youtu.be") && uri.getPathSegments().size() > 0));
	}

	/**
	 * A URI whose path ends in mp4 or m4v.
	 */
	public boolean isVideo(Uri uri)
	{
		// Lower-cases the path so ".MP4" matches; a null URI or path never matches.
		String path = uri == null || uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
		return path.endsWith("mp4") || path.endsWith("m4v");
	}
}
