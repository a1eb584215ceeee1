/*
 * Assembles diagnostic feedback and starts a feedback request through one of two channels.
 * createFeedbackBody gathers device, app, push and preference details into newline-separated text,
 * and createFeedbackSubject builds the matching subject line. Both feed the two Zendesk
 * configuration factories and the share intent. launchFeedback opens the Zendesk contact screen
 * when the Zendesk SDK reports it is initialised, and otherwise falls back to a chooser for
 * sending an HTML message. The Zendesk path sets an anonymous identity before it opens the screen.
 */
package com.garmerex.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;

import com.garmerex.arc.fa.R;
import com.garmerex.lib.receiver.FcmService;
import com.garmerex.lib.utils.DeviceUtils;
import com.garmerex.storm.ContentSettings;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Arrays;
import java.util.List;

public final class FeedbackHelper
{
    private FeedbackHelper()
    {
    }

    /**
     * Returns a configuration built on the SDK's base class. Its getters call back into this
     * helper on every call, so the body and subject are computed when the SDK asks for them, using
     * the captured context.
     */
    public static ZendeskFeedbackConfiguration createFeedbackConfiguration(final Context context)
    {
        return new BaseZendeskFeedbackConfiguration()
        {
            @Override
            public List<String> getTags()
            {
                // Four tags: the platform, the app name from resources, the content app id, and a
                // fixed tag.
                return Arrays.asList("android", context.getString(R.string.app_name), ContentSettings.getInstance().getAppId(), "ARC");
            }

            @Override
            public String getAdditionalInfo()
            {
                return FeedbackHelper.createFeedbackBody(context);
            }

            @Override
            public String getRequestSubject()
            {
                return FeedbackHelper.createFeedbackSubject(context);
            }
        };
    }

    /**
     * Builds plain text with one "Label: value" pair per line. Callers that send it as HTML must
     * convert the newlines themselves.
     */
    public static String createFeedbackBody(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuilder builder = new StringBuilder();
        String deviceId = DeviceUtils.getAndroidId(context);

        builder.append("Legacy Device id: ").append(deviceId).append("\n");
        builder.append("Device id: ").append(deviceId).append("\n");
        builder.append("Push id: ").append(FcmService.getPushToken()).append("\n");

        // If getPackageInfo throws, for example when the package is not found, only the three
        // package lines are left out and the rest of the body is still built.
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            builder.append("App version: ").append(info.versionName).append("\n");
            builder.append("Build number: ").append(info.versionCode).append("\n");
            builder.append("Package name: ").append(context.getPackageName()).append("\n");
        }
        catch(Exception ignored)
        {

        }

        // The two extra newlines leave a blank line between the app block and the device block.
        builder.append('\n');
        builder.append('\n');

        builder.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        builder.append("OS Version: ").append(Build.VERSION.RELEASE).append("\n");
        // The preference map is appended through its toString, so every key and value in the
        // default shared preferences is included, such as {key=value, other=true}.
        builder.append("Preferences: ").append(prefs.getAll()).append("\n");

        return builder.toString();
    }

    public static String createFeedbackSubject(Context context)
    {
        // Example: app id "abc" and app name "Guide" give "ARC abc (Guide) : Feedback request".
        return String.format("ARC %s (%s) : Feedback request", ContentSettings.getInstance().getAppId(), context.getString(R.string.app_name));
    }

    /**
     * Gives the same tags, body and subject as createFeedbackConfiguration but implements the SDK
     * interface directly. launchZendeskFeedback uses this one.
     */
    public static ZendeskFeedbackConfiguration createZendeskFeedback(final Context context)
    {
        return new ZendeskFeedbackConfiguration()
        {
            @Override
            public List<String> getTags()
            {
                return Arrays.asList("android", context.getString(R.string.app_name), ContentSettings.getInstance().getAppId(), "ARC");
            }

            @Override
            public String getAdditionalInfo()
            {
                return FeedbackHelper.createFeedbackBody(context);
            }

            @Override
            public String getRequestSubject()
            {
                return FeedbackHelper.createFeedbackSubject(context);
            }
        };
    }

    public static void launchFeedback(Context context)
    {
        // Zendesk must be initialised elsewhere before this call. Without it, the share-intent
        // fallback still lets the user send feedback.
        if (ZendeskConfig.INSTANCE.isInitialized())
        {
            launchZendeskFeedback(context);
        }
        else
        {
            launchShareFeedback(context);
        }
    }

    public static void launchShareFeedback(Context context)
    {
        String body = FeedbackHelper.createFeedbackBody(context);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // A prompt line comes first, then a divider, then the diagnostics. Line breaks are written
        // as <br /> so that fromHtml keeps them.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Type feedback here<br /><br /><br />----------------------<br /><br />" + body.replaceAll("\n", "<br />")));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        intent.putExtra(Intent.EXTRA_CC, new String[]{"cc-firstaid@studio.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, FeedbackHelper.createFeedbackSubject(context));
        context.startActivity(Intent.createChooser(intent, "Send via"));
    }

    public static void launchZendeskFeedback(Context context)
    {
        // The identity is set before the contact screen opens, using an anonymous identity built
        // with no fields.
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());    //Simplified anonymous auth
        ContactZendeskActivity.startActivity(context, createZendeskFeedback(context));
    }
}
