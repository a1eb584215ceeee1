/*
 * Sets up process-wide state when the app starts: device ids, content density, cache path, the app
 * entry parsed from app.json, an intent helper and the shared image loader. Most values live in
 * static fields, so other classes read them through static getters without a reference to the
 * application. The intent helper belongs to the instance and is reached through the application
 * context, as StormFragment.getIntentHelper does. onContentUpdate re-reads app.json, so later
 * getAppEntry calls see the new entry.
 */
package com.garmerex.storm.viewbuilder.base.application;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;

import com.garmerex.storm.lib.Constants;
import com.garmerex.storm.lib.event.UpdateContentEvent;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.garmerex.storm.lib.util.DeviceUtils;
import com.garmerex.storm.viewbuilder.ModuleSettings;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;
import com.garmerex.storm.viewbuilder.lib.parser.ViewParser;
import com.garmerex.storm.ui.model.App;
import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class StormApplication extends Application {

    /**
     * Filled once in onCreate; it is static so getAndroidId needs no instance.
     */
    private static String androidId;
    /**
     * Built in onCreate and also given to the image loader as its default display options;
     * StormNavigationFragment passes it when loading tab icons.
     */
    private static DisplayImageOptions imageOptions;
    private IntentHelper intentHelper;
    /**
     * Parsed from app.json in onCreate, then replaced by onContentUpdate or setAppEntry; whichever
     * writes last is what getAppEntry returns.
     */
    private static App appEntry;
    /**
     * Computed from the device in onCreate; setDensity can overwrite it afterwards.
     */
    private static Constants.ContentDensity density;
    private static String deviceId;

    public static DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    public IntentHelper getIntentHelper() {
        return intentHelper;
    }

    public void setIntentHelper(IntentHelper intentHelper) {
        this.intentHelper = intentHelper;
    }

    public static App getAppEntry() {
        return appEntry;
    }

    public static void setAppEntry(App appEntry) {
        StormApplication.appEntry = appEntry;
    }

    public static Constants.ContentDensity getDensity() {
        return density;
    }

    public static void setDensity(Constants.ContentDensity density) {
        StormApplication.density = density;
    }

    @Override public void onCreate () {
        super.onCreate();

        // Set the device ids
        deviceId = DeviceUtils.getDeviceId(this);
        androidId = DeviceUtils.getAndroidId(this);

        // Set the content density
        density = Constants.ContentDensity.getDensityForSize(this);

        // Set the internal cache path
        if (getCacheDir() != null) {
            // The cache path is set only when getCacheDir returns a directory; otherwise
            // FileManager keeps whatever path it already had.
            FileManager.setCachePath(getCacheDir().getAbsolutePath());
        }
        //Check if must migrate bundles
        BundleManager.getInstance().checkMigration(this);

        // Read after checkMigration has run, so app.json comes from the bundle as it stands after
        // any migration.
        JsonElement entry = BundleManager.getInstance().readFileAsJson(getApplicationContext(), "app.json");
        appEntry = ViewParser.buildGson(entry, App.class);

        // Initialise helpers
        intentHelper = new IntentHelper();

        // resetViewBeforeLoading clears the target view before each load, so a reused view does
        // not keep showing its old image; IN_SAMPLE_POWER_OF_2 decodes images at a power-of-two
        // subsample.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // Three loader threads, one cached size per image in memory, a weak-reference memory cache
        // the garbage collector may clear, and a disc cache of 15 * 1024 * 1024 = 15,728,640
        // bytes.
        ImageLoaderConfiguration.Builder imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(15 * 1024 * 1024) // 15MB
                .defaultDisplayImageOptions(imageOptions);

        // From API 11 on, both loading and cached-image tasks run on AsyncTask's shared thread
        // pool; below that the builder's own executors apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageLoaderConfig.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            imageLoaderConfig.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(imageLoaderConfig.build());
    }

    /**
     * Returns the device ID
     * @return The device ID
     */
    @Deprecated public static String getHashedDeviceId() {
        // Returns the value DeviceUtils.getDeviceId gave in onCreate, or null before onCreate.
        return deviceId;
    }

    /**
     * Returns the android ID
     * @return The android id
     */
    public static String getAndroidId() {
        return androidId;
    }

    /**
     * The event argument is not read. The method re-reads app.json, replaces the static app entry
     * and then, only when the language module is enabled, reloads the language.
     */
    public void onContentUpdate(UpdateContentEvent event) {
        JsonElement entry = BundleManager.getInstance().readFileAsJson(getApplicationContext(), "app.json");
        setAppEntry(ViewParser.buildGson(entry, App.class));
        if (ModuleSettings.MODULE_LANGUAGE_ENABLED){
            ModuleSettings.MODULE_LANGUAGE_MANAGER.loadLanguage(this);
        }
    }
}
