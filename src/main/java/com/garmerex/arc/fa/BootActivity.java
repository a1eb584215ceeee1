/*
 * Launch entry point that records campaign data from the launching Uri, may force a developer
 * login, runs content maintenance, then routes to the app's root page and finishes itself.
 * performContentChecks is the single continuation for both the login path and the direct path, and
 * it ends by calling startApp.
 */
package com.garmerex.arc.fa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.developer.lib.helper.DeveloperHelper;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

public class BootActivity extends Activity {

	//---------------------------------------------------------------
	// Lifecycle
	//---------------------------------------------------------------

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getIntent() != null && getIntent().getData() != null) {
			AnalyticsHelper.getTracker().setCampaignParamsOnNextHit(getIntent().getData());
		}

		// Check if we have a developer account
		if(DeveloperHelper.isInDeveloperMode(this) && !DeveloperHelper.isDeveloperTokenValid(this)) {
			// Content checks continue only if the login callback returns an activity that is not
			// finishing; otherwise they are skipped.
			DeveloperHelper.login(this, new DeveloperHelper.SimpleCallback() {
				@Override public void callback(Context context) {
					if(context != null && !((Activity) context).isFinishing()) {
						// Carry on
						performContentChecks();
					}
				}
			});
		} else {
			// Carry on
			performContentChecks();
		}
	}

	//---------------------------------------------------------------
	// Start app
	//---------------------------------------------------------------

	public void performContentChecks() {
		// Setup background updatecheck
		ContentSettings.getInstance().getUpdateManager().scheduleBackgroundUpdates();

		// Run database migrations
		if(ContentSettings.getInstance().getMigrationManager().migrate()) {
			// Reload content after a migration
			ContentSettings.getInstance().getUpdateListener().onUpdateDownloaded();
		}

		// Check the OTA bundle for updates
		ContentSettings.getInstance().getUpdateManager().checkForUpdatesToLocalContent();

		startApp();
	}

	private void startApp() {
		// Route normally
		Intent intent = new Intent(this, MainTabbedActivity.class);

		// Open the app's root now instead
		PageDescriptor root = UiSettings.getInstance()
				.getApp()
				.findPageDescriptor(Uri.parse(UiSettings.getInstance().getApp().getVector()));
		// A tabbed root is opened inside MainTabbedActivity, carrying over the extras the page
		// factory would have sent; any other root type uses the factory's own intent directly.
		if(root != null && "TabbedPageCollection".equals(root.getType())) {
			Intent root_intent = UiSettings.getInstance()
					.getIntentFactory()
					.getIntentForPageUri(this, Uri.parse(UiSettings.getInstance().getApp().getVector()));

			if(root_intent != null && root_intent.getExtras() != null) {
				intent.putExtras(root_intent.getExtras());
			}
		} else {
			intent = UiSettings.getInstance()
					.getIntentFactory()
					.getIntentForPageUri(this, Uri.parse(UiSettings.getInstance().getApp().getVector()));
		}

		// The factory may return no intent for the root Uri; the activity still finishes in that
		// case, so nothing is opened.
		if(intent != null) {
			startActivity(intent);
		}

		finish();
	}
}
