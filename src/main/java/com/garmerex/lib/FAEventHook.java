/*
 * Turns UI events from the framework's EventHook into analytics calls. onPageOpened reports the
 * processed page title. onViewLinkedClicked picks an event by checking the tapped model first and
 * then the kind of link, using isYoutubeVideo and isVideo to tell video links from others.
 * Failures in the model-specific branches are recorded with Crashlytics instead of being thrown.
 */
package com.garmerex.lib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.EventHook;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.descriptor.VideoPageDescriptor;
import com.garmerex.storm.ui.model.list.SpotlightListItem;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.InternalLinkProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.NativeLinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.view.item.Product;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class FAEventHook extends EventHook
{

	@Override
	public void onPageOpened(Context context, Fragment fragment, Page page)
	{
		String title = UiSettings.getInstance().getTextProcessor().process(page.getTitle());

		// A page whose processed title is null or empty is not reported.
		if (title != null && !title.isEmpty())
		{
			AnalyticsHelper.sendPage(title);
		}
	}

	@Override
	public void onViewLinkedClicked(View view, Model model, LinkProperty linkProperty)
	{
		if (linkProperty instanceof DestinationLinkProperty)
		{
			DestinationLinkProperty property = (DestinationLinkProperty)linkProperty;

			// A destination link with an empty destination sends nothing at all, before any model
			// check.
			if (TextUtils.isEmpty(property.getDestination()))
			{
				return;
			}
		}

		/**
		 * Products send their analytics code as a shop event
		 */
		if (model instanceof Product)
		{
			try
			{
				String analyticsCode = ((Product)model).getAnalyticsCode();
				if (!TextUtils.isEmpty(analyticsCode))
				{
					AnalyticsHelper.sendEvent("Shop", "Tapped Product", analyticsCode);
				}

				// Products stop here even without an analytics code. Only an exception, which is
				// recorded, lets them fall through to the link checks below.
				return;
			}
			catch (Exception exception)
			{
				FirebaseCrashlytics.getInstance().recordException(exception);
			}
		}

		if (model instanceof SpotlightListItem)
		{
			try
			{
				// The cast assumes a destination link; if it fails, the exception is recorded and
				// the tap falls through to the link checks.
				AnalyticsHelper
						.sendEvent("Spotlight",
								((DestinationLinkProperty)linkProperty).getDestination());
				return;
			}
			catch (Exception exception)
			{
				FirebaseCrashlytics.getInstance().recordException(exception);
			}
		}

		// Internal and native links are tested before the general DestinationLinkProperty branch
		// at the end, so a link matching both is reported here. For these links only video
		// destinations send an event.
		if (linkProperty instanceof InternalLinkProperty
				|| linkProperty instanceof NativeLinkProperty)
		{
			DestinationLinkProperty property = (DestinationLinkProperty)linkProperty;

			if (isYoutubeVideo(Uri.parse(property.getDestination())) || isVideo(
					Uri.parse(property.getDestination())))
			{
				AnalyticsHelper.sendEvent("Video", new VideoPageDescriptor().getName());
			}
		}
		else if (linkProperty instanceof ShareLinkProperty)
		{
			ShareLinkProperty property = (ShareLinkProperty)linkProperty;

			AnalyticsHelper
					.sendEvent("Visit URL", UiSettings.getInstance().getTextProcessor().process(property.getBody()));
		}
		else if (linkProperty instanceof UriLinkProperty)
		{
			UriLinkProperty property = (UriLinkProperty)linkProperty;

			if (property.getDestination().startsWith("tel://"))
			{
				AnalyticsHelper.sendEvent("Call", property.getDestination());
			}
			else
			{
				AnalyticsHelper.sendEvent("Visit URL", property.getDestination());
			}
		}
		else if (linkProperty instanceof ExternalLinkProperty)
		{
			ExternalLinkProperty property = (ExternalLinkProperty)linkProperty;

			if (isYoutubeVideo(Uri.parse(property.getDestination())) || isVideo(
					Uri.parse(property.getDestination())))
			{
				AnalyticsHelper.sendEvent("Video", "Youtube - " + property.getDestination());
			}
			else
			{
				AnalyticsHelper.sendEvent("Visit URL", property.getDestination());
			}
		}
		else if (linkProperty instanceof DestinationLinkProperty)
		{
			DestinationLinkProperty property = (DestinationLinkProperty)linkProperty;

			if (isYoutubeVideo(Uri.parse(property.getDestination())) || isVideo(
					Uri.parse(property.getDestination())))
			{
				AnalyticsHelper.sendEvent("Video", "Local");
			}
		}
	}

	public boolean isYoutubeVideo(Uri uri)
	{
		// A youtube.com host with a v query parameter matches, as does a youtu.be host with at
		// least one path segment. A youtube.com link without v does not match, and a URI with no
		// host is never a YouTube video.
		return uri != null && uri.getHost() != null && ((uri.getHost().endsWith("youtube.com") &&
				uri.getQueryParameter("v") != null) || (uri.getHost().endsWith("youtu.be") &&
				uri.getPathSegments().size() > 0));
	}

	public boolean isVideo(Uri uri)
	{
		// The whole lowercased URI string is tested, so a link ending in .MP4 matches but one with
		// a query after the extension does not. A URI without a host never matches.
		return uri != null && uri.getHost() != null && (
				uri.toString().toLowerCase(Locale.US).endsWith("mp4") ||
						uri.toString().toLowerCase(Locale.US).endsWith("m4v"));
	}
}
