package com.garmerex.lib.resolver;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.InputStream;

/**
 * Maps app://native/{learn|prepare|emergency|test} URIs to the bundled drawables.
 */
public class NativeResolver extends Resolver
{

    /**
     * Used only by resolveFile, for the resource lookup and the package name, and held for the
     * resolver's lifetime.
     */
    private Context context;

    public NativeResolver(Context context)
    {
        this.context = context;
    }

    @Override
    public Uri resolveUri(Uri uri)
    {
        if ("app".equalsIgnoreCase(uri.getScheme()) && "native".equalsIgnoreCase(uri.getHost())) {
            String lastPathSegment = uri.getLastPathSegment();
            if ("learn".equalsIgnoreCase(lastPathSegment)) {
                return Uri.parse("drawable://2131165456");
            } else if ("prepare".equalsIgnoreCase(lastPathSegment)) {
                return Uri.parse("drawable://2131165468");
            } else if ("emergency".equalsIgnoreCase(lastPathSegment)) {
                return Uri.parse("drawable://2131165447");
            } else if ("test".equalsIgnoreCase(lastPathSegment)) {
                return Uri.parse("drawable://2131165481");
            }
        }
        return uri;
    }

    @Override
    public InputStream resolveFile(Uri uri)
    {
        if ("app".equalsIgnoreCase(uri.getScheme()) && "native".equalsIgnoreCase(uri.getHost())) {
            String lastPathSegment = uri.getLastPathSegment();
            if ("learn".equalsIgnoreCase(lastPathSegment)) {
                // getIdentifier returns 0 when no drawable has that name, and openRawResource then
                // throws Resources.NotFoundException instead of returning null.
                int resource = context.getResources().getIdentifier("ic_learn", "drawable", context.getPackageName());
                return context.getResources().openRawResource(resource);
            } else if ("prepare".equalsIgnoreCase(lastPathSegment)) {
                int resource = context.getResources().getIdentifier("ic_prep", "drawable", context.getPackageName());
                return context.getResources().openRawResource(resource);
            } else if ("emergency".equalsIgnoreCase(lastPathSegment)) {
                int resource = context.getResources().getIdentifier("ic_emergency", "drawable", context.getPackageName());
                return context.getResources().openRawResource(resource);
            } else if ("test".equalsIgnoreCase(lastPathSegment)) {
                int resource = context.getResources().getIdentifier("ic_tests", "drawable", context.getPackageName());
                return context.getResources().openRawResource(resource);
            }
        }
        // Null here means the URI is not handled, whereas resolveUri hands an unhandled URI back
        // unchanged.
        return null;
    }
}
