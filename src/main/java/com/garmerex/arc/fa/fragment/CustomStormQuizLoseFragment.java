/*
 * Quiz failure screen that titles the activity "Failed", logs the lost badge and turns the retake
 * button into a restart of the same quiz page. Other clicks go to the inherited handler.
 */
package com.garmerex.arc.fa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.fragment.StormQuizLoseFragment;

public class CustomStormQuizLoseFragment extends StormQuizLoseFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle("Failed");
		String badgeName = UiSettings.getInstance().getTextProcessor().process(page.getTitle());
		if (badgeName != null)
		{
			AnalyticsHelper.sendEvent("Quiz", String.format("Lost %s badge", badgeName));
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == retake)
		{
			if (getPage().getTitle() != null)
			{
				Object badgeName = UiSettings.getInstance().getTextProcessor().process(page.getTitle());

				AnalyticsHelper.sendEvent("Quiz", String.format("Try again - %s", badgeName));
			}

			// Retake resolves the page's cached JSON URI to an intent and, only if one exists,
			// starts it and finishes this activity so the failure screen is closed.
			Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(getActivity(), Uri.parse("cache://pages/" + getPage().getId() + ".json"));
			if (intent != null)
			{
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		}
		else
		{
			super.onClick(v);
		}
	}
}
