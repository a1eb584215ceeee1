package com.garmerex.storm.lib.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garmerex.storm.util.lib.manager.FileManager;

import java.io.File;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class URIHelper
{
	public static Uri getUriForAutoFile(Context c, String path)
	{
		if (path != null)
		{
			// Uses contains, so the marker is matched anywhere in the path, not only at its start.
			if (path.toLowerCase(Locale.getDefault()).contains("cache://"))
			{
				return getUriForAutoFile(c, Uri.parse(path));
			}
			else if (path.toLowerCase(Locale.getDefault()).startsWith("http") || (path.toLowerCase().startsWith("https")))
			{
				return Uri.parse(path);
			}
			else if (path.toLowerCase(Locale.getDefault()).contains("app://"))
			{
				String bundlePath = path.substring("app://".length());
				String[] parts = bundlePath.split("/");
				
				String idString = parts[parts.length-1];
				int pos = idString.indexOf(".");
				if (pos > -1)
				{
					idString = idString.substring(0, pos);
					idString = idString.toLowerCase().replaceAll("[^a-z0-9_]", "");
					int res = c.getResources().getIdentifier(idString, "drawable", c.getPackageName());
					return Uri.parse("drawable://" + res);
				}
			}

			return getUriForAutoFile(c, Uri.parse("cache://" + path));
		}
		// A null path yields this fixed file Uri instead of null.
		return Uri.parse("file:///null");
	}

	public static Uri getUriForAutoFile(Context c, Uri u)
	{
		if (!u.getScheme().equals("app"))
		{
			File f = new File(FileManager.getCachePath() + "/" + u.getHost() + "/" + u.getPath());
			if (f.exists())
			{
				return Uri.fromFile(f);
			}
			else
			{
				try
				{
					String path = "";
					if (!TextUtils.isEmpty(u.getHost())) path += u.getHost();
					if (!TextUtils.isEmpty(u.getPath())) path += u.getPath();
					return Uri.parse("assets://" + path);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}
		}
		else
		{
			return u;
		}
	}
}
