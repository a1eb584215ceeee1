/*
 * Plays two quizzes through the UI. The test page is started from its cache URI, and a quiz row
 * opens QuizContentActivity. Answers are picked by tapping their text or moving controls, Next
 * advances, and Finish starts the results activity. The pass test follows the state the win leaves
 * behind: BadgeManager records the badge, the still-open test page redraws its tile and progress,
 * and the badge screen shares text and an image through the content provider. The fail test checks
 * the lose fragment and that Try again restarts the same quiz URI.
 */
package com.garmerex.arc.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.AndroidRunner;
import com.garmerex.Screens;
import com.garmerex.arc.fa.fragment.CustomStormQuizLoseFragment;
import com.garmerex.arc.fa.fragment.CustomStormQuizWinFragment;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Quizzes as a user meets them: the Test page's quiz rows open a quiz, the questions are
 * answered, Finish shows the result, a won badge opens and shares from BadgeViewActivity.
 */
@RunWith(AndroidRunner.class)
public class QuizContentActivityTest
{
	@Test public void passQuizThenViewAndShareBadge() throws Exception
	{
		Tracker.clearSentHits();
		Activity page = Screens.start(testPage());
		View tile = ((View)find(page, "Bleeding").getParent()).findViewById(R.id.image);
		// An unearned badge's tile is drawn at 0.4 alpha; this same view object is checked again
		// after the win, proving it was updated in place.
		assertEquals(0.4f, tile.getAlpha(), 0);
		Activity quiz = Screens.start(tap(page, "Bleeding"));
		assertTrue(quiz instanceof QuizContentActivity);
		assertEquals("Bleeding quiz", quiz.getTitle().toString());
		TextView next = quiz.findViewById(R.id.next);
		assertEquals("Next", next.getText().toString());

		tap(find(quiz, "Press firmly on the wound"));
		// On the last question, here the second, Next relabels itself Finish once the looper has
		// run the page change.
		next.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Finish", next.getText().toString());
		tap(find(quiz, "A dressing from the kit"));
		next.performClick();
		// Finish closes the quiz and starts the results activity, whose intent is then taken from
		// the shadow.
		assertTrue(quiz.isFinishing());

		Activity results = Screens.start(shadowOf(quiz).getNextStartedActivity());
		assertTrue(fragment(results) instanceof CustomStormQuizWinFragment);
		assertEquals("Bleeding quiz", results.getTitle().toString());
		assertNotNull(find(results, "Quiz complete!"));
		// Only badge 1 becomes achieved; badge 2 stays unearned, which the progress event's 1 of 2
		// reflects.
		assertTrue(BadgeManager.getInstance().hasAchieved(results, "1"));
		assertFalse(BadgeManager.getInstance().hasAchieved(results, "2"));
		assertTrue(events().contains("Quiz/Won Bleeding quiz badge"));
		// The progress event's action carries the count with a leading and trailing space, so the
		// match must be exact.
		assertTrue(events().contains("Badges/ 1 of 2 "));

		// The open Test page redraws on the badge event: the tile is lit, the progress counts it
		assertEquals(1f, tile.getAlpha(), 0);
		RecyclerView list = page.findViewById(R.id.recycler);
		// The progress row is the last item, so the list scrolls there and lays out before its
		// text can be found. It then scrolls back so the Bleeding row is on screen for the next
		// tap.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		ShadowLooper.idleMainLooper();
		assertNotNull(find(page, "1 / 2"));
		list.scrollToPosition(0);
		ShadowLooper.idleMainLooper();

		// The earned badge's row now opens the badge screen, which shares its text and PNG
		Intent badgeIntent = tap(page, "Bleeding");
		assertEquals(BadgeViewActivity.class.getName(), badgeIntent.getComponent().getClassName());
		Activity badge = Screens.start(badgeIntent);
		assertEquals("Bleeding", badge.getTitle().toString());
		assertNotNull(find(badge, "You passed the bleeding quiz."));

		badge.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		Intent share = shadowOf(badge).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I earned the Bleeding badge in the First Aid app!", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(events().contains("Badge/Shared Bleeding badge"));
		Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Stripping the last path segment must leave the provider's badges path, so only the file
		// name varies.
		assertEquals("content://com.garmerex.arc.fa.provider/badges/", png.toString().replace(png.getLastPathSegment(), ""));
		// The shared PNG is read back from the external cache dir under the same file name. A
		// pixel near its corner must be the opaque ARGB colour 0xFFC81E28.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(badge.getExternalCacheDir(), png.getLastPathSegment()).getPath());
		assertEquals(0xFFC81E28, bitmap.getPixel(10, 10));
	}

	@Test public void failQuizThenRetake()
	{
		Activity quiz = Screens.start(tap(Screens.start(testPage()), "CPR"));
		TextView next = quiz.findViewById(R.id.next);

		// The slider is moved to the right number, the picture is tapped outside the chest
		View slider = find(quiz, "How many chest compressions before 2 rescue breaths?");
		// The slider's value label starts at 10 and then follows the progress to 30.
		assertNotNull(find(quiz, "10"));
		((SeekBar)((View)slider.getParent()).findViewById(R.id.slider)).setProgress(30);
		assertNotNull(find(quiz, "30"));
		next.performClick();
		ShadowLooper.idleMainLooper();
		View image = ((View)find(quiz, "Where do you place your hands?").getParent()).findViewById(R.id.image);
		// The image needs a laid-out size, otherwise the touch coordinates computed from it would
		// all be zero.
		assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
		// An ACTION_UP at 10% of the width and height lands near the top-left corner; the
		// arguments are down time, event time, action, x, y and meta state.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, image.getWidth() * 0.1f, image.getHeight() * 0.1f, 0));
		next.performClick();

		Activity results = Screens.start(shadowOf(quiz).getNextStartedActivity());
		assertTrue(fragment(results) instanceof CustomStormQuizLoseFragment);
		assertEquals("Failed", results.getTitle().toString());
		// The correct slider answer's explanation is absent, while the wrong picture answer's
		// explanation is listed.
		assertNull(find(results, "Give 30 compressions, then 2 breaths."));
		assertNotNull(find(results, "Place your hands in the centre of the chest."));
		assertFalse(BadgeManager.getInstance().hasAchieved(results, "2"));

		tap(find(results, "Try again"));
		Intent retake = shadowOf(results).getNextStartedActivity();
		assertEquals(QuizContentActivity.class.getName(), retake.getComponent().getClassName());
		assertEquals("cache://pages/quiz_cpr.json", retake.getStringExtra(IntentFactory.EXTRA_URI));
		// Try again starts a new quiz with the same URI and finishes the results screen.
		assertTrue(results.isFinishing());
	}

	//----------------------------------------------------------------

	/** The analytics events sent, as category/action */
	private static List<String> events()
	{
		List<String> events = new ArrayList<>();
		for (Map<String, String> hit : Tracker.getSentHits())
		{
			// Each hit becomes category/action; a missing key shows as null in the string.
			events.add(hit.get("&ec") + "/" + hit.get("&ea"));
		}
		return events;
	}

	/** Taps the row with the text on the page; the intent it started */
	private static Intent tap(Activity page, String text)
	{
		tap(find(page, text));
		// Polls the page's shadow, so each call consumes one started intent.
		return shadowOf(page).getNextStartedActivity();
	}

	/** The Test tab's page as a page link opens it */
	private static Intent testPage()
	{
		return new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra(IntentFactory.EXTRA_URI, "cache://pages/5.json");
	}

	private static Fragment fragment(Activity activity)
	{
		return ((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
	}

	/** Taps the view as a finger does: the nearest view that takes clicks */
	private static void tap(View view)
	{
		// Text found by Screens.find may sit inside the clickable row, so parents are climbed
		// until one has a click listener.
		while (!view.hasOnClickListeners())
		{
			view = (View)view.getParent();
		}
		view.performClick();
		// A click may post work such as starting activities or redrawing, so the looper is drained
		// before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	private static View find(Activity activity, String text)
	{
		// Returns what Screens.find gives, which the fail test expects to be null when the text is
		// absent.
		return Screens.find(activity.getWindow().getDecorView(), text);
	}
}
