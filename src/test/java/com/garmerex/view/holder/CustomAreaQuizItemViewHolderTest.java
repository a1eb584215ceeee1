/*
 * Opens quiz_cpr in QuizContentActivity with touch exploration on, moves to the area question, and
 * checks the spoken wording of its title.
 */
package com.garmerex.view.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.QuizContentActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.lib.factory.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The area question under TalkBack: its text asks for the area instead of a tap on the picture.
 */
@RunWith(AndroidRunner.class)
public class CustomAreaQuizItemViewHolderTest
{
	@Test public void talkBackShowsTheSpokenQuestion()
	{
		// Turning touch exploration on is how the app sees that TalkBack is active.
		shadowOf((AccessibilityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE)).setTouchExplorationEnabled(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizContentActivity.class).putExtra(IntentFactory.EXTRA_URI, "cache://pages/quiz_cpr.json");
		QuizContentActivity quiz = Robolectric.buildActivity(QuizContentActivity.class, intent).setup().get();
		// Next moves from the slider question to the area question; idling lets the page change
		// finish.
		quiz.findViewById(R.id.next).performClick();
		ShadowLooper.idleMainLooper();

		// The second page holds the area question's view
		View page = ((android.view.ViewGroup)((android.view.ViewGroup)quiz.findViewById(R.id.quiz_container)).getChildAt(0)).getChildAt(1);
		// Under TalkBack the title asks for the area, replacing the tap-on-the-picture wording.
		assertEquals("Tap the correct area of the image", ((TextView)page.findViewById(R.id.title)).getText().toString());
	}
}
