/*
 * Quiz success screen. On creation it posts BadgeAchievedEvent so registered Storm fragments
 * refresh, titles the activity with the badge name and logs the win, counts wins to decide on a
 * one-off rate prompt, reports overall badge progress, then shows the localised completion
 * heading. The win counter and the rate opt-out flag both live in the default shared preferences.
 */
package com.garmerex.arc.fa.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.quiz.fragment.StormQuizWinFragment;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;

import java.util.Collection;

public class CustomStormQuizWinFragment extends StormQuizWinFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		BusHelper.getInstance().post(new BadgeAchievedEvent());
		if (getPage() != null && getPage().getTitle() != null)
		{
			String badgeName = UiSettings.getInstance().getTextProcessor().process(getPage().getTitle());
			if (!TextUtils.isEmpty(badgeName))
			{
				getActivity().setTitle(badgeName);
				AnalyticsHelper.sendEvent("Quiz", String.format("Won %s badge", badgeName));
			}
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Check if we should show the rate this app dialog
		int completedQuizzes = preferences.getInt("rate_this_app", 0);
		// The counter counts every win across launches and only grows, so the == 3 test fires on
		// the third win alone: a stored 2 becomes 3 and the prompt is offered, while later wins
		// store 4, 5 and never match.
		completedQuizzes++;

		preferences.edit().putInt("rate_this_app", completedQuizzes).apply();

		if (completedQuizzes == 3)
		{
			showRateThisApp();
		}

		calculateBadgeProgress();

		winTitle.setText(LocalisationHelper.localise("_ARCFA_HEADING_COMPLETE"));
		winTitle.setVisibility(View.VISIBLE);

	}

	private void showRateThisApp()
	{

		final Context context = getActivity();

		// The opt-out is set only by the dismiss button; a user who chose to rate is not asked
		// again because the counter has already moved past 3.
		boolean dontShow = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dont_rate_this_app", false);
		if (dontShow)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(LocalisationHelper.localise("_RATE_DIALOG_TITLE"));
		builder.setMessage(LocalisationHelper.localise("_RATE_DIALOG_MESSAGE"));

		builder.setPositiveButton(LocalisationHelper.localise("_RATE_DIALOG_ACTION"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				final Context applicationContext = context.getApplicationContext();
				if (applicationContext != null)
				{
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=" + applicationContext.getPackageName()));
					try
					{
						// With no activity able to handle the market URI, the exception is printed
						// and the dialog is still dismissed below.
						context.startActivity(marketIntent);
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				dialogInterface.dismiss();
			}
		});

		builder.setNegativeButton(LocalisationHelper.localise("_RATE_DIALOG_DISMISS"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// Save setting so we don't get this dialog again
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dont_rate_this_app", true).commit();
				dialogInterface.dismiss();
			}
		});

		builder.show();
	}

	private void calculateBadgeProgress()
	{
		// Counts badges whose hasAchieved is true and sends the tally against the total, e.g. 2
		// achieved out of 5 gives " 2 of 5 "; with no badges it reports " 0 of 0 ".
		Collection<BadgeProperty> badges = BadgeManager.getInstance().getBadges().values();
		int achieved = 0;

		for (BadgeProperty badgeProperty : badges)
		{
			if (badgeProperty.hasAchieved(getActivity()))
			{
				achieved++;
			}
		}

		AnalyticsHelper.sendEvent("Badges", String.format(" %d of %d ", achieved, badges.size()));
	}
}
