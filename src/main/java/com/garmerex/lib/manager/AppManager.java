/*
 * Loads a JSON map of app identifiers to app records through the UI settings' file factory, then
 * looks up each app's localized name and Android package name in it. One shared instance holds the
 * map, so loadApps must run before the lookups; they return null until a load has succeeded.
 */
package com.garmerex.lib.manager;

import android.content.Context;
import android.net.Uri;

import com.garmerex.model.AppIdentifier;
import com.garmerex.storm.UiSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

public class AppManager
{
    private static final String FILE_URI = "cache://data/identifiers.json";
    private static AppManager instance;
    /**
     * Null until a load succeeds; if a later load fails while reading or parsing, the assignment
     * never runs and the previous map stays in place.
     */
    private HashMap<String, AppIdentifier> apps;

    public HashMap<String, AppIdentifier> getApps()
    {
        return apps;
    }

    /**
     * Singleton implementation
     */
    public static AppManager getInstance()
    {
        if(instance == null)
        {
            synchronized(AppManager.class)
            {
                if(instance == null)
                {
                    instance = new AppManager();
                }
            }
        }

        return instance;
    }

    public void loadApps(Context context)
    {
        // Try-with-resources closes the stream, and any read or parse error is only printed, never
        // rethrown.
        try (InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(FILE_URI)))
        {
            if (stream != null)
            {
                Gson gson = new Gson();
                apps = gson.fromJson(new InputStreamReader(stream),
                        new TypeToken<HashMap<String, AppIdentifier>>(){}.getType());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getAppName(String identifier)
    {
        try
        {
            // An identifier absent from the map makes apps.get return null, so the chained call
            // throws and the catch returns an empty string; null comes back only when nothing has
            // been loaded.
            return apps == null
                    ? null
                    : apps.get(identifier).getName().get(Locale.getDefault().getLanguage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public String getAppPackageName(String identifier)
    {
        try
        {
            // Follows the same split as getAppName: null before loading, empty string for an
            // unknown identifier; the value is read from the "packageName" key of the record's
            // Android entry.
            return apps == null
                    ? null
                    : apps.get(identifier).getAndroid().get("packageName");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
