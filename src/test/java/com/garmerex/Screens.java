/*
 * Drives the app in Robolectric tests. launch builds BootActivity and hands the intent it started
 * to start, which builds the named activity and drains the main looper. The view helpers walk the
 * window's view tree depth first, skipping invisible subtrees, to find, read or tap what a user
 * would see. waitFor and image poll the main looper for work that finishes later.
 */
package com.garmerex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Test support: starts the app as the launcher does and looks up what the screen shows.
 */
public class Screens
{
	/**
	 * Launches BootActivity with the launcher intent and starts the activity it opens.
	 */
	public static Activity launch()
	{
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/**
	 * Launches BootActivity with the intent (e.g. a link into the app) and starts the activity it
	 * opens.
	 */
	public static Activity launch(Intent launcher)
	{
		// Any component already in the intent is replaced by BootActivity.
		launcher.setClass(RuntimeEnvironment.getApplication(), com.garmerex.arc.fa.BootActivity.class);
		Activity boot = Robolectric.buildActivity(com.garmerex.arc.fa.BootActivity.class, launcher).setup().get();
		// BootActivity must have started an activity by the end of setup; a null intent makes
		// start fail.
		return start(Shadows.shadowOf(boot).getNextStartedActivity());
	}

	/**
	 * Starts the activity an intent names, as Android would.
	 */
	public static Activity start(Intent intent)
	{
		try
		{
			// The intent needs an explicit component. A class that is not an Activity makes
			// asSubclass throw ClassCastException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Runs the work that setup posted to the main looper before the activity is returned.
			ShadowLooper.idleMainLooper();
			return activity;
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown unchecked so that callers need not declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The visible view whose text is the given one, or null.
	 */
	public static View find(View view, String text)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return null;
		}
		// An exact, case-sensitive match on the characters; the first match in depth-first order
		// wins.
		if (view instanceof TextView && text.contentEquals(((TextView)view).getText()))
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			View found = find(((ViewGroup)view).getChildAt(i), text);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * The texts of the visible text views under the view, one a line.
	 */
	public static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Every visible TextView counts, buttons included, and an empty one still adds a blank
		// line.
		if (view instanceof TextView)
		{
			out.append(((TextView)view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			texts(((ViewGroup)view).getChildAt(i), out);
		}
	}

	/**
	 * Runs the main looper until the condition holds; fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// The condition is checked before each round, and each round drains the main looper and
		// then sleeps 20 ms. A condition that first holds at the third check returns after about
		// 40 ms of sleep.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20))
		{
			if (System.currentTimeMillis() > end)
			{
				// fail throws an AssertionError, which ends both the loop and the test.
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * The list row that shows the text.
	 */
	public static View row(Activity activity, String text)
	{
		View row = find(activity.getWindow().getDecorView(), text);
		// Climbs from the text view up to the child of the RecyclerView. The text must exist and
		// sit inside a RecyclerView, or the climb throws.
		while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
		{
			row = (View)row.getParent();
		}
		return row;
	}

	/**
	 * The image of a list row, once the image loader has set it (or after five seconds).
	 */
	public static android.graphics.drawable.Drawable image(View row) throws InterruptedException
	{
		android.widget.ImageView image = row.findViewById(com.garmerex.arc.fa.R.id.image);
		// At most 100 polls of 50 ms, about five seconds; a drawable still missing then is
		// returned as null. The row must contain an R.id.image view.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++)
		{
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return image.getDrawable();
	}

	/**
	 * Taps the visible view showing the text, or the nearest clickable parent of it.
	 */
	public static void tap(Activity activity, String text)
	{
		View view = find(activity.getWindow().getDecorView(), text);
		// Climbs to the nearest clickable ancestor. The text must be visible and some ancestor
		// must be clickable.
		while (!view.isClickable())
		{
			view = (View)view.getParent();
		}
		view.performClick();
		// Drains the main looper so that whatever the click posted has run before the caller looks
		// again.
		ShadowLooper.idleMainLooper();
	}
}
