/*
 * Static entry points that start a feedback request, either through the Zendesk contact screen
 * configured by FeedbackHelper or through a chooser of apps that accept a shared HTML message.
 * Both paths take their subject and diagnostic text from FeedbackHelper.
 */
package com.garmerex.lib.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.garmerex.lib.helper.FeedbackHelper;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

@SuppressWarnings("unused")
public class Feedback
{
    private Feedback(){}

    public static class From
    {
        private From(){}

        /**
         * Launch feedback from the app
         * @param context Application context
         */
        public static void app(Context context)
        {
            ContactZendeskActivity.startActivity(context, FeedbackHelper.createFeedbackConfiguration(context));
        }

        /**
         * Launch feedback from the email app
         * @param context Application context
         */
        public static void email(Context context)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            // The newlines in the diagnostic body become <br /> before Html.fromHtml parses it,
            // because HTML parsing would otherwise collapse them into spaces.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(FeedbackHelper.createFeedbackBody(context).replaceAll("\n", "<br />")));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            intent.putExtra(Intent.EXTRA_CC, new String[]{"cc-hazard@studio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, FeedbackHelper.createFeedbackSubject(context));
            // The chooser makes the user pick the sending app instead of using a default.
            context.startActivity(Intent.createChooser(intent, "Send via"));
        }
    }
}
