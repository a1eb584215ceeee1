package com.garmerex.storm.util.lib.resolver;

import android.net.Uri;

import java.io.InputStream;

/**
 * Turns the URIs of one scheme into a loadable URI and into a stream. Registered by scheme.
 */
public abstract class Resolver
{
	/**
	 * Returns the URI that a loader such as the image loader can open, or the given URI unchanged
	 * when it is not this resolver's.
	 */
	public abstract Uri resolveUri(Uri uri);

	/**
	 * Returns the file's stream, or null when this resolver does not own the URI.
	 */
	public abstract InputStream resolveFile(Uri uri);
}
