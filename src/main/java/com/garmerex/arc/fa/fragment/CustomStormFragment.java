/*
 * Storm page fragment that logs a page view with the processed title whenever it becomes visible
 * to the user, and redraws its list when a badge is won. It registers on the shared bus once its
 * activity exists and unregisters in onDestroy, so each BadgeAchievedEvent post reaches every live
 * instance. Inside MainTabbedActivity the inherited title setting is skipped.
 */
package com.garmerex.arc.fa.fragment;

import android.os.Bundle;
import android.view.View;

import com.garmerex.arc.fa.MainTabbedActivity;
import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.squareup.otto.Subscribe;

public class CustomStormFragment extends StormFragment
{
	private View mToolbar;
	private View mToolbarContainer;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		BusHelper.getInstance().register(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// Any exception from the title lookup or from analytics is printed and dropped, leaving
		// the visibility change itself intact.
		try
		{
			if (getUserVisibleHint())
			{
				if (getPage() != null && getPage().getTitle() != null)
				{
					String pageTitle = UiSettings.getInstance().getTextProcessor().process(getPage().getTitle());
					AnalyticsHelper.sendPage(pageTitle);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		BusHelper.getInstance().unregister(this);
	}

	@Subscribe
	public void onBadgeAchieved(BadgeAchievedEvent event)
	{

		getAdapter().notifyDataSetChanged();
	}

	@Override
	public void setTitle()
	{
		if(!(getActivity() instanceof MainTabbedActivity))
		{
			super.setTitle();
		}
	}

}
