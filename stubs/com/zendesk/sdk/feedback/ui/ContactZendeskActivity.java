/*
 * Plain stand-in for the Zendesk Support SDK's ContactZendeskActivity (support service; not served
 * by any registry, not rebuilt): nothing is sent to a desk; the request goes to an e-mail intent.
 */
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

import java.util.ArrayList;

/**
 * The contact screen: the request's subject, a text box and a send button that hands the message,
 * the additional info and the tags to an e-mail app.
 */
public class ContactZendeskActivity extends Activity
{
	public static final String EXTRA_SUBJECT = "zendesk.subject";
	public static final String EXTRA_INFO = "zendesk.info";
	public static final String EXTRA_TAGS = "zendesk.tags";

	public static void startActivity(Context context, ZendeskFeedbackConfiguration configuration)
	{
		Intent intent = new Intent(context, ContactZendeskActivity.class);
		intent.putExtra(EXTRA_SUBJECT, configuration.getRequestSubject());
		intent.putExtra(EXTRA_INFO, configuration.getAdditionalInfo());
		intent.putStringArrayListExtra(EXTRA_TAGS, configuration.getTags() == null ? null : new ArrayList<>(configuration.getTags()));
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
		final String info = getIntent().getStringExtra(EXTRA_INFO);
		final ArrayList<String> tags = getIntent().getStringArrayListExtra(EXTRA_TAGS);
		int padding = (int)(16 * getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(this);
		title.setText(subject);
		layout.addView(title);

		final EditText message = new EditText(this);
		message.setHint("How can we help?");
		message.setMinLines(5);
		layout.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(v -> {
			if (TextUtils.isEmpty(message.getText()))
			{
				message.setError("Please enter a message");
				return;
			}

			StringBuilder body = new StringBuilder(message.getText()).append("\n\n");
			if (!TextUtils.isEmpty(info))
			{
				body.append(info).append("\n");
			}
			if (tags != null && !tags.isEmpty())
			{
				body.append("Tags: ").append(TextUtils.join(", ", tags)).append("\n");
			}

			// Unlike the SDK's screen, which files the request with the support desk, this hands
			// it to whatever app the user picks. The intent names no recipient, and the screen
			// closes at once whether or not anything is sent.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
			startActivity(Intent.createChooser(intent, "Send via"));
			finish();
		});
		layout.addView(send);

		setContentView(layout);
	}
}
