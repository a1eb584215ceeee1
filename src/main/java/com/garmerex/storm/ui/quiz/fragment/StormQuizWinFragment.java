package com.garmerex.storm.viewbuilder.base.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerex.storm.language.lib.manager.LanguageManager;
import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.base.activity.StormQuizActivity;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.manager.BadgeManager;
import com.garmerex.storm.viewbuilder.model.page.PageDescriptor;
import com.garmerex.storm.viewbuilder.model.page.QuizPage;
import com.garmerex.storm.viewbuilder.model.property.BadgeProperty;
import com.garmerex.storm.viewbuilder.model.property.link.LinkProperty;
import com.garmerex.storm.viewbuilder.model.property.link.TimerLinkProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment to display quiz results
 */
public class StormQuizFinishFragment extends StormFragment implements View.OnClickListener
{
	/** Page to use for display */
	private QuizPage page;
	/** Indicates whether quiz was a success or failure */
	private boolean isWin;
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
		return isWin;
	}

	/**
	 * Get quiz page for this fragment
	 * @return Quiz page
	 */
	public QuizPage getPage()
	{
		return page;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A missing "win" argument counts as a loss, so the lose layout is shown.
		isWin = getArguments().getBoolean("win", false);
		View root;
		if (isWin)
		{
			root = getContentView(R.layout.quiz_win, container);
		}
		else
		{
			root = getContentView(R.layout.quiz_lose, container);
		}

		// Both titles are looked up whichever layout was inflated, so one of them may be null.
		// Later code only touches the title that matches isWin.
		loseTitle = (TextView) findViewById(R.id.lose_title);
		winTitle = (TextView) findViewById(R.id.win_title);

		retake = (Button) findViewById(R.id.retake);
		home = (Button) findViewById(R.id.home_button);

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
		super.onActivityCreated(savedInstanceState);

		getActivity().setTitle(LanguageManager.getInstance().getValue(getContext(), "_TITLE_RESULTS"));

		// The page is only read here, not in onCreateView. Until this runs, getPage() returns
		// null, and onClick depends on it.
		page = (QuizPage) getArguments().getSerializable("quiz");
		boolean[] answers = getArguments().getBooleanArray("quiz_states");

		setViewTexts();
		if (isWin)
		{
			if (page.getWinMessage() != null && !TextUtils.isEmpty(page.getWinMessage().getContent()))
			{
				winTitle.setText(page.getWinMessage().getContent());
			}
			else
			{
				winTitle.setVisibility(View.GONE);
			}

			loadBadge();

			if (page.getWinRelatedLinks() != null)
			{
				ViewGroup root = (ViewGroup) findViewById(R.id.related_container);
				root.removeAllViews();
				int idx = 0;
				for (LinkProperty prop : page.getWinRelatedLinks())
				{
					if (prop == null)
					{
						continue;
					}
					View view = LayoutInflater.from(getContext()).inflate(R.layout.stub_embedded_link, root, false);
					if (view != null)
					{
						Button btn = (Button) view.findViewById(R.id.button);
						if (prop.getTitle() != null && prop.getTitle().getContent() != null)
						{
							btn.setText(prop.getTitle().getContent());
						}
						// onClick reads this tag back as an index into getWinRelatedLinks().
						btn.setTag(idx++);
						btn.setOnClickListener(this);
						root.addView(view);
					}
				}
				// The container is only made visible for a non-empty array. Otherwise it keeps the
				// visibility set in the layout.
				if (page.getWinRelatedLinks().length > 0)
				{
					root.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			((TextView) findViewById(R.id.label)).setText(LanguageManager.getInstance().getValue(getContext(), "_TEST_REMEMBER").toUpperCase());
			ViewGroup container = (ViewGroup) findViewById(R.id.remember_container);
			findViewById(R.id.retake).setOnClickListener(this);

			if (page.getLoseMessage() != null && !TextUtils.isEmpty(page.getLoseMessage().getContent()))
			{
				loseTitle.setText(page.getLoseMessage().getContent());
			}
			else
			{
				loseTitle.setVisibility(View.GONE);
			}
			// Populate our remember container
			if (answers != null)
			{
				// A false entry marks a wrongly answered question. Index i is also used for
				// page.getChildren()[i], and the label is 1-based, so i = 2 shows "3".
				for (int i = 0; i < answers.length; i++)
				{
					if (!answers[i])
					{
						View row = LayoutInflater.from(getActivity()).inflate(R.layout.quiz_remember_row, container, false);
						if (row != null)
						{
							((TextView)row.findViewById(R.id.number_label)).setText("" + (i + 1));
							((TextView)row.findViewById(R.id.title)).setText(page.getChildren()[i].getTitle().getContent());
							((TextView)row.findViewById(R.id.description)).setText(page.getChildren()[i].getFailure().getContent());
							((View)row.findViewById(R.id.description)).setVisibility(View.VISIBLE);
							container.addView(row);
						}
					}
				}
			}

			// Hide the divider of the last quiz row
			View last = container.getChildAt(container.getChildCount() - 1);
			// If no rows were added, getChildAt(-1) returns null and nothing is hidden.
			if (last != null)
			{
				View divider = last.findViewById(R.id.divider);
				if (divider != null)
				{
					divider.setVisibility(View.GONE);
				}
			}

			if (page.getLoseRelatedLinks() != null)
			{
				ViewGroup root = (ViewGroup) findViewById(R.id.related_container);
				root.removeAllViews();
				int idx = 0;
				for (LinkProperty prop : page.getLoseRelatedLinks())
				{
					if (prop == null)
					{
						continue;
					}
					View view = LayoutInflater.from(getContext()).inflate(R.layout.stub_embedded_link, root, false);
					if (view != null)
					{
						Button btn = (Button) view.findViewById(R.id.button);
						if (prop.getTitle() != null && prop.getTitle().getContent() != null)
						{
							btn.setText(prop.getTitle().getContent());
						}
						// onClick reads this tag back as an index into getLoseRelatedLinks().
						btn.setTag(idx++);
						btn.setOnClickListener(this);
						root.addView(view);
					}
				}
				if (page.getLoseRelatedLinks().length > 0)
				{
					root.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override public void onClick(View v)
	{
		// Home and retake are matched by instance. Related link buttons all share R.id.button and
		// are told apart by their tag.
		if (v == home)
		{
			getActivity().finish();
		}
		else if (v == retake)
		{
			StormApplication app = (StormApplication) getActivity().getApplication();
			PageDescriptor descriptor = StormApplication.getAppEntry().getPageDescriptor(
				"cache://pages/" + ((StormQuizActivity) getActivity()).getQuestionPage().getId() + ".json");
			Intent intent = app.getIntentHelper()
				.getActivityForPageDescriptor(getContext(), descriptor);
			intent.putExtra("file_name", descriptor.getSrc());
			startActivity(intent);
			getActivity().finish();
		}
		else if (v.getId() == R.id.button)
		{
			// This is the index stored by setTag when the link buttons were built.
			int idx = (Integer) v.getTag();
			LinkProperty prop;
			if (isWin())
			{
				prop = getPage().getWinRelatedLinks()[idx];
			}
			else
			{
				prop = getPage().getLoseRelatedLinks()[idx];
			}

			if (prop instanceof TimerLinkProperty)
			{
				((TimerLinkProperty) prop).toggleTimer(v);
			}
			else
			{
				prop.handleClick(v.getContext());
			}
		}
	}

	/**
	 * Set view texts from translation bundle
	 */
	public void setViewTexts()
	{
		if (home != null)
		{
			home.setText(LanguageManager.getInstance().getValue(getContext(), "_TEST_HOME"));
		}
		if (retake != null)
		{
			retake.setText(LanguageManager.getInstance().getValue(getContext(), "_TEST_AGAIN"));
		}
	}

	/**
	 * Load badge icon + show toast
	 */
	public void loadBadge()
	{
		ImageView icon = (ImageView) findViewById(R.id.badge_icon);
		BadgeProperty badge = BadgeManager.getInstance().getBadgeById(page.getBadgeId());
		if (badge != null)
		{
			Uri iconUri = URIHelper.getUriForAutoFile(getContext(), badge.getIcon().getSrc());
			// Only local icons are checked for existence and swapped for the fallback source.
			// Remote http/https icons are shown without that check, and no achievement toast
			// appears for them.
			if (!"http".equals(iconUri.getScheme()) && !"https".equals(iconUri.getScheme()))
			{
				if (!BundleManager.getInstance().fileExists(getContext(), iconUri))
				{
					iconUri = URIHelper.getUriForAutoFile(getContext(), badge.getIcon().getFallbackSrc());
				}
				ImageLoader.getInstance().displayImage(iconUri.toString(), icon, StormApplication.getImageOptions());
				View toastView = getActivity().getLayoutInflater().inflate(R.layout.achievement_toast, null);
				if (toastView != null)
				{
					ImageView toastIcon = (ImageView) toastView.findViewById(R.id.icon);
					TextView toastTitle = (TextView) toastView.findViewById(R.id.title);
					TextView toastMessage = (TextView) toastView.findViewById(R.id.message);

					ImageLoader.getInstance().displayImage(iconUri.toString(), toastIcon, StormApplication.getImageOptions());
					toastTitle.setText(LanguageManager.getInstance().getValue(getContext(), "_TEST_ACHIEVEMENT"));
					toastMessage.setText(((StormQuizActivity) getActivity()).getQuestionPage().getTitle().getContent());

					Toast toast = new Toast(getContext());
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 30);
					toast.show();
				}
			}
			else
			{
				ImageLoader.getInstance().displayImage(iconUri.toString(), icon, StormApplication.getImageOptions());
			}
		}
	}
}
