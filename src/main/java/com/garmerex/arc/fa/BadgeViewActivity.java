/*
 * Shows one badge, chosen by the "badgeId" intent extra, and lets the user share it. onCreate
 * looks the badge up through BadgeManager and fills in the title, completion text and icon. The
 * badge is kept in a field that the share menu action reads later. Sharing builds an ACTION_SEND
 * intent with a message and, when saveBadgeToTemp succeeds, a content Uri pointing to a PNG copy
 * of the icon. That PNG is written to the external cache directory and exposed through the app's
 * FileProvider authority.
 */
package com.garmerex.arc.fa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;

import com.garmerex.lib.Views;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@Views.Injectable
public class BadgeViewActivity extends AppCompatActivity {

	//---------------------------------------------------------------
	// Members
	//---------------------------------------------------------------

	private BadgeProperty badge;

	// Resources
	@Views.InjectView(R.id.badge) ImageView badgeIcon;
	@Views.InjectView(R.id.badge_text) TextView badgeText;

	//---------------------------------------------------------------
	// Lifecycle
	//---------------------------------------------------------------

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The up arrow enabled here is handled in onOptionsItemSelected under android.R.id.home.
		if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Load view content
		setContentView(R.layout.badge_view);
		// Injection must follow setContentView so the annotated badgeIcon and badgeText views can
		// be found in the inflated layout.
		Views.inject(this);

		// Grab badge from ID
		String badgeId = getIntent().getStringExtra("badgeId");
		// Without the extra, badge stays null and the views keep their layout defaults apart from
		// the toast; the share action then does nothing because it checks badge for null.
		if(badgeId != null) {
			badge = BadgeManager.getInstance().getBadgeById(badgeId);

			// Setup views
			setTitle(UiSettings.getInstance().getTextProcessor().process(badge.getTitle()));
			badgeText.setText(UiSettings.getInstance().getTextProcessor().process(badge.getCompletion()));
			ImageHelper.displayImage(badgeIcon,badge.getIcon());
		} else {
			Toast.makeText(this, R.string.badge_fail_message, Toast.LENGTH_LONG).show();
		}
	}

	//---------------------------------------------------------------
	// Menu Lifecycle
	//---------------------------------------------------------------

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.share) {
			if(badge != null) {
				String title;
				if(badge.getTitle() != null) {
					title = UiSettings.getInstance().getTextProcessor().process(badge.getTitle());
				} else {
					title = "a badge";
				}
				// This is only the default message; a non-null share message on the badge replaces
				// it entirely, so the title is then not part of the text.
				String message = String.format("I've just earned %s on the Example Org's First Aid app!", title);
				if(badge.getShareMessage() != null) {
					message = UiSettings.getInstance().getTextProcessor().process(badge.getShareMessage());
				}

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// The wildcard type lets one intent carry both text and an image stream.
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_TEXT, message);

				Uri uri = saveBadgeToTemp(badge);
				// If the image could not be saved, the text is still shared on its own.
				if(uri != null) {
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				}

				startActivity(intent);

				// Send analytics
				AnalyticsHelper.sendEvent("Badge", String.format("Shared %s badge", title));
			}
		} else if(item.getItemId() == android.R.id.home) {
			// If navigating up throws, the activity is finished instead, so the button still
			// leaves the screen.
			try {
				NavUtils.navigateUpFromSameTask(this);
			} catch (Exception e) {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns a content Uri for a PNG of the badge icon, or null when writing the file or building
	 * the Uri throws; the exception is reported to Crashlytics. Badges with the same hash code
	 * share one file name, so a later share overwrites the earlier file.
	 */
	protected Uri saveBadgeToTemp(BadgeProperty badge) {
		// Load the bitmap
		InputStream is = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(ImageHelper.getImageSrc(badge.getIcon())));
		Bitmap badgeBitmap = null;
		if(is != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // Disable density readjustment of the density offset to make drawable pixel perfect
			badgeBitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
		}

		try {
			if(is != null) {
				is.close();
			}
			// Save image to cache for sharing to other apps
			File badgeFile = new File(getExternalCacheDir(), "badge." + badge.hashCode() + ".png");
			FileOutputStream fos = new FileOutputStream(badgeFile);
			// When decoding fails or no stream was opened, an empty file is still created and its
			// Uri is returned.
			if(badgeBitmap != null) {
				badgeBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}
			fos.close();

			// Convert to a Uri
			return FileProvider.getUriForFile(this, "com.garmerex.arc.fa.provider", badgeFile);
		} catch (Exception e) {
			FirebaseCrashlytics
					.getInstance()
					.recordException(e);
			e.printStackTrace();
		}

		return null;
	}
}
