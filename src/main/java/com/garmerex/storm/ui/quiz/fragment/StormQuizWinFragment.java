/*
 * Shows the result of a finished quiz. onCreateView picks the win or lose layout by isWin and
 * wires the home and retake buttons. onActivityCreated lets the base load the page and keeps it
 * only if it is a QuizPage. It then either records the badge and shows the win message, or lists
 * the wrongly answered questions, and finally adds related link buttons. All clicks reach onClick:
 * home closes the activity, retake reopens the page URI, and related buttons open the link kept in
 * their tag.
 */
package com.garmerex.storm.ui.quiz.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.QuizPage;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;
import com.garmerex.storm.ui.view.ImageView;

import java.util.List;

/**
 * Fragment to display quiz results: a won quiz here, a lost one in StormQuizLoseFragment. The
 * quiz page is the "stormui.uri" argument, the answers the "storm_quiz.results" argument.
 */
public class StormQuizWinFragment extends StormFragment implements View.OnClickListener
{
	/**
	 * Key of the answers array in the fragment arguments, one flag per question; if it is missing,
	 * no questions are listed.
	 */
	public static final String EXTRA_RESULTS = "storm_quiz.results";

	/** Page to use for display */
	protected QuizPage page;
	/** Win title */
	public TextView winTitle;
	/** Lose title */
	public TextView loseTitle;
	/** Retake button */
	public Button retake;
	/** Home button */
	public Button home;

	/**
	 * Get whether test was successful
	 * @return If test was successsful
	 */
	public boolean isWin()
	{
		return true;
	}

	/**
	 * Get quiz page for this fragment
	 * @return Quiz page
	 */
	@Override public QuizPage getPage()
	{
		return page;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root;
		// The inflated layout decides which titles, buttons and containers exist for every later
		// lookup by id.
		if (isWin())
		{
			root = getContentView(R.layout.storm_quiz_win, container);
		}
		else
		{
			root = getContentView(R.layout.storm_quiz_lose, container);
		}

		// Both titles are looked up whichever layout was inflated, so one of them may be null.
		// Later code only touches the title that matches isWin.
		loseTitle = findViewById(R.id.lose_title);
		winTitle = findViewById(R.id.win_title);

		// Either button may be absent from a layout, hence the null checks before wiring and in
		// setViewTexts.
		retake = findViewById(R.id.retake);
		home = findViewById(R.id.home_button);

		if (retake != null)
		{
			retake.setOnClickListener(this);
		}
		if (home != null)
		{
			home.setOnClickListener(this);
		}

		return root;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		// The base builds the page of the "stormui.uri" argument.
		super.onActivityCreated(savedInstanceState);

		// The title comes from the key "_TITLE_RESULTS"; if processing gives null, localise shows
		// the key itself.
		getActivity().setTitle(localise("_TITLE_RESULTS"));

		// The page is only read here, not in onCreateView. Until this runs, getPage() returns
		// null, and onClick depends on it.
		page = super.getPage() instanceof QuizPage ? (QuizPage) super.getPage() : null;
		// A missing arguments bundle or array gives null; only the lose branch reads the answers.
		boolean[] answers = getArguments() == null ? null : getArguments().getBooleanArray(EXTRA_RESULTS);

		// Button texts are set before the page check, so they show even when the page is not a
		// quiz.
		setViewTexts();
		if (page == null)
		{
			// Without a QuizPage the messages, badge and lists stay as the layout has them.
			return;
		}

		if (isWin())
		{
			// Stored before subclasses count the earned badges.
			BadgeManager.getInstance().achieveBadge(getActivity(), page.getBadgeId(), page.getId());

			String message = UiSettings.getInstance().getTextProcessor().process(page.getWinMessage());
			if (!TextUtils.isEmpty(message))
			{
				winTitle.setText(message);
			}
			else
			{
				winTitle.setVisibility(View.GONE);
			}

			// loadBadge reads page.getBadgeId(), so it needs page set, which the check above
			// ensures.
			loadBadge();
			addRelatedLinks(page.getWinRelatedLinks());
		}
		else
		{
			((TextView) findViewById(R.id.label)).setText(localise("_TEST_REMEMBER").toUpperCase());
			// Rows for wrong answers are added here, below the "_TEST_REMEMBER" label.
			ViewGroup container = findViewById(R.id.remember_container);

			String message = UiSettings.getInstance().getTextProcessor().process(page.getLoseMessage());
			if (!TextUtils.isEmpty(message))
			{
				loseTitle.setText(message);
			}
			else
			{
				loseTitle.setVisibility(View.GONE);
			}
			// Populate our remember container
			if (answers != null)
			{
				// A false entry marks a wrongly answered question. Index i is also used for
				// page.getChildren().get(i), and the label is 1-based, so i = 2 shows "3".
				for (int i = 0; i < answers.length && i < page.getChildren().size(); i++)
				{
					QuizItem question = page.getChildren().get(i);
					// A null child is skipped but its number is still used, so labels keep
					// matching question positions.
					if (!answers[i] && question != null)
					{
						// Inflating with the container as parent but not attaching gives the row
						// the container's layout params before addView.
						View row = LayoutInflater.from(getActivity()).inflate(R.layout.storm_quiz_remember_row, container, false);
						((TextView)row.findViewById(R.id.number_label)).setText("" + (i + 1));
						((TextView)row.findViewById(R.id.title)).setText(UiSettings.getInstance().getTextProcessor().process(question.getTitle()));
						((TextView)row.findViewById(R.id.description)).setText(UiSettings.getInstance().getTextProcessor().process(question.getFailure()));
						container.addView(row);
					}
				}
			}

			// Hide the divider of the last quiz row
			View last = container.getChildAt(container.getChildCount() - 1);
			// If no rows were added, getChildAt(-1) returns null and nothing is hidden.
			if (last != null)
			{
				// Only the bottom row's divider is hidden, so rows are separated but the list ends
				// without a line.
				last.findViewById(R.id.divider).setVisibility(View.GONE);
			}

			addRelatedLinks(page.getLoseRelatedLinks());
		}
	}

	/**
	 * One button per link in the related container, which shows only when a link was added.
	 */
	private void addRelatedLinks(List<LinkProperty> links)
	{
		// A null list leaves the related container as it is.
		if (links == null)
		{
			return;
		}

		ViewGroup root = findViewById(R.id.related_container);
		// Clearing first keeps a second call from doubling the buttons.
		root.removeAllViews();
		for (LinkProperty prop : links)
		{
			if (prop == null)
			{
				continue;
			}
			// Each link gets its own button whose text is the link title through the text
			// processor.
			Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.storm_quiz_link, root, false);
			btn.setText(UiSettings.getInstance().getTextProcessor().process(prop.getTitle()));
			// onClick reads the link back from this tag.
			btn.setTag(prop);
			btn.setOnClickListener(this);
			root.addView(btn);
		}
		// An empty or all-null list adds nothing, so e.g. links [null] leave the container's
		// visibility unchanged.
		if (root.getChildCount() > 0)
		{
			root.setVisibility(View.VISIBLE);
		}
	}

	@Override public void onClick(View v)
	{
		// Home and retake are matched by instance. Related link buttons carry their link as tag.
		if (v == home)
		{
			// Home only closes the activity hosting this screen.
			getActivity().finish();
		}
		else if (v == retake)
		{
			// Reopens the quiz page and closes this screen.
			Intent intent = getIntentFactory().getIntentForPageUri(getActivity(), Uri.parse(getArguments().getString(IntentFactory.EXTRA_URI)));
			// The URI is the "stormui.uri" argument this screen was opened with; if no intent
			// results, the results screen stays open.
			if (intent != null)
			{
				startActivity(intent);
				// Finishing after starting replaces the results screen with the fresh quiz instead
				// of stacking it.
				getActivity().finish();
			}
		}
		else if (v.getTag() instanceof LinkProperty)
		{
			// Uses the button's own context; LinkHandler adds FLAG_ACTIVITY_NEW_TASK when it is
			// not an Activity.
			UiSettings.getInstance().getLinkHandler().handleLink(v.getContext(), (LinkProperty) v.getTag());
		}
	}

	/**
	 * Set view texts from translation bundle
	 */
	public void setViewTexts()
	{
		// Runs after onCreateView has found the buttons; either one may still be null if the
		// layout lacks it.
		if (home != null)
		{
			home.setText(localise("_TEST_HOME"));
		}
		if (retake != null)
		{
			retake.setText(localise("_TEST_AGAIN"));
		}
	}

	/**
	 * Load badge icon
	 */
	public void loadBadge()
	{
		ImageView icon = findViewById(R.id.badge_icon);
		BadgeProperty badge = BadgeManager.getInstance().getBadgeById(page.getBadgeId());
		// A badge id unknown to BadgeManager passes null to populate.
		icon.populate(badge == null ? null : badge.getIcon());
	}

	/**
	 * The text of a language key through the text processor.
	 */
	protected String localise(String key)
	{
		String text = UiSettings.getInstance().getTextProcessor().process(new TextProperty(key));
		// The key is wrapped as a TextProperty so a TextProcessor subclass can look it up; a null
		// result shows the key itself.
		return text == null ? key : text;
	}
}
