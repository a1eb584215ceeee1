/*
 * Starts the app the way the launcher does, follows it as far as it goes on its own, and prints
 * what that screen and any open dialog say. The content server and the system properties pointing
 * at it are set up before the test. AndroidRunner's putIfAbsent defaults leave those properties in
 * place.
 */
package com.garmerex.arc.fa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerex.stubs.content.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start (mvn -Pstart test): Android creates MainApplication, launches
 * BootActivity from the launcher intent and each activity it starts in turn; this prints the text
 * of the screen reached and of the dialog over it.
 */
@RunWith(AndroidRunner.class)
public class Start
{
	private static final ContentServer CONTENT_SERVER = new ContentServer();

	/**
	 * Before Android creates the application: the content server replacement, and the settings
	 * that point the app at it (its address, and an app id of the form the app splits on "-").
	 */
	@BeforeClass public static void startServers() throws Exception
	{
		// The port that start returns becomes part of the base URL the app reads.
		System.setProperty("storm.contentBaseUrl", "http://127.0.0.1:" + CONTENT_SERVER.start(0) + "/");
		System.setProperty("storm.appId", "1-2-3");
	}

	@Test public void start()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(org.robolectric.RuntimeEnvironment.getApplication(), BootActivity.class);
		// setup takes the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(BootActivity.class, intent).setup().get();

		// Follows each activity the current one started until one starts none. That last activity
		// is the screen reported.
		for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; )
		{
			activity = Screens.start(next);
		}

		StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n");
		texts(activity.getWindow().getDecorView(), screen);
		// Only the most recent dialog is checked, and only if it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			screen.append("Dialog:\n");
			texts(dialog.getWindow().getDecorView(), screen);
		}
		System.out.println(screen);
	}

	private static void texts(View view, StringBuilder out)
	{
		// An invisible or gone view hides its whole subtree, so none of its texts are printed.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Empty texts are skipped, unlike Screens.texts, which prints a blank line for them.
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
		{
			out.append("  ").append(((TextView)view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				texts(((ViewGroup)view).getChildAt(i), out);
			}
		}
	}
}
