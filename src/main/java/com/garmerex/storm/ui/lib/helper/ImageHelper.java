/*
 * Picks the first usable image source from a list and rewrites it through the scheme-keyed URI
 * resolvers in UiSettings. It then hands the result to the shared image loader. displayImage calls
 * getImageSrc, which calls resolve.
 */
package com.garmerex.storm.ui.lib.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.util.lib.resolver.Resolver;

import java.util.List;

/**
 * Finds the loadable URI of a content image and shows it through the image loader.
 */
public class ImageHelper
{
	/**
	 * The first image's src (or its fallback) passed through the URI resolvers of its scheme, or
	 * null when there is no image.
	 */
	public static String getImageSrc(List<ImageProperty> images)
	{
		if (images == null)
		{
			return null;
		}

		for (ImageProperty image : images)
		{
			// Null entries are skipped and an empty src falls back to fallbackSrc; the first entry
			// with either one wins, so later entries are never tried.
			String src = image == null ? null : !TextUtils.isEmpty(image.getSrc()) ? image.getSrc() : image.getFallbackSrc();
			if (!TextUtils.isEmpty(src))
			{
				return resolve(Uri.parse(src)).toString();
			}
		}

		return null;
	}

	/**
	 * Returns the src shown (getImageSrc), or null when the view was cleared.
	 */
	public static String displayImage(ImageView view, List<ImageProperty> images)
	{
		String src = getImageSrc(images);
		// Cancelling first keeps a still-pending load for this view from landing after this call.
		UiSettings.getInstance().getImageLoader().cancelDisplayTask(view);

		if (src == null)
		{
			// Clearing the drawable keeps a reused view from still showing its previous image.
			view.setImageDrawable(null);
			return null;
		}

		UiSettings.getInstance().getImageLoader().displayImage(src, view);
		return src;
	}

	private static Uri resolve(Uri uri)
	{
		// A resolver may hand back another content scheme (app:// to drawable://, cache:// to file://)
		for (int depth = 0; depth < 5 && uri.getScheme() != null; depth++)
		{
			Resolver resolver = UiSettings.getInstance().getUriResolvers().get(uri.getScheme());
			Uri resolved = resolver == null ? null : resolver.resolveUri(uri);
			// Stops when the scheme has no resolver, the resolver gives null, or it gives the same
			// URI; the depth cap of five stops a cycle.
			if (resolved == null || resolved.equals(uri))
			{
				break;
			}

			uri = resolved;
		}

		return uri;
	}
}
