/*
 * Chooses the result page by scanning the boolean results extra, then asks the shared
 * IntentFactory for that page's FragmentIntent. It shows that fragment in fragment_holder, with
 * the activity's extras merged into the fragment's arguments. On restore it builds nothing, and it
 * finishes when no provider answers for the page.
 */
package com.garmerex.arc.fa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.quiz.fragment.StormQuizWinFragment;
import com.garmerex.storm.ui.quiz.lib.provider.QuizIntentProvider;

/**
 * Shows the result of a finished quiz: the fragment of storm://pages/quiz_win when every answer
 * in "storm_quiz.results" is correct, else that of storm://pages/quiz_lose, with this activity's
 * extras (the quiz's "stormui.uri" and the results) as its arguments.
 */
public class QuizResultsActivity extends AppCompatActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_results_activity);

		// A restored activity keeps the fragment it already shows.
		if(savedInstanceState != null) {
			return;
		}

		// Missing results count as a lost quiz.
		boolean[] results = getIntent().getBooleanArrayExtra(StormQuizWinFragment.EXTRA_RESULTS);
		// Worked trace: {true, true, false} sets won to true, true, then false and stops, so the
		// quiz is lost. An empty array never enters the loop, so it counts as won.
		boolean won = results != null;
		for(int i = 0; won && i < results.length; i++) {
			won = results[i];
		}

		// A fresh descriptor that carries only its src, so providers can choose only by that URI.
		PageDescriptor descriptor = new PageDescriptor();
		descriptor.setSrc(won ? QuizIntentProvider.QUIZ_WIN : QuizIntentProvider.QUIZ_LOSE);
		FragmentIntent fragmentIntent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(descriptor);
		if(fragmentIntent == null) {
			finish();
			return;
		}

		// The extras go in last, so "stormui.uri" names the quiz page rather than the result page.
		Bundle arguments = fragmentIntent.getArguments() != null ? fragmentIntent.getArguments() : new Bundle();
		if(getIntent().getExtras() != null) {
			// When the FragmentIntent has arguments, that same bundle is filled and passed on, not
			// a copy of it.
			arguments.putAll(getIntent().getExtras());
		}

		// replace removes anything already in the holder before the result fragment goes in.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_holder, Fragment.instantiate(this, fragmentIntent.getFragment().getName(), arguments))
				.commit();
	}
}
