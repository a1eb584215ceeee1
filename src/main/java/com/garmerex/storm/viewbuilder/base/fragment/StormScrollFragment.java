package com.garmerex.storm.viewbuilder.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garmerex.storm.lib.D;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormListPageAdapter;
import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.storm.viewbuilder.lib.event.BadgeClearedEvent;
import com.garmerex.storm.viewbuilder.lib.view.AdapterLinearLayout;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.lib.view.sview.ToggleableListItemView;
import com.garmerex.storm.viewbuilder.model.page.Page;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.squareup.otto.Subscribe;

/**
 * Default fragment implementation for the scroll page view
 */
public class StormScrollFragment extends StormFragment implements AdapterView.OnItemClickListener
{
	/** Page representing the view */
	protected Page page;
	/** Adapter used by the AdapterLinearLayout */
	protected StormListPageAdapter adapter;
	/** View container for the scrollable content */
	protected AdapterLinearLayout scroller;

	/**
	 * Get the page associated with this fragment
	 * @return Fragment's page
	 */
	public Page getPage()
	{
		return page;
	}

	/**
	 * Get the adapter for the scrollable content
	 * @return Content's adapter
	 */
	public StormListPageAdapter getListAdapter()
	{
		return adapter;
	}

	/**
	 * Get the scrollable content container
	 * @return Container
	 */
	public AdapterLinearLayout getScroller()
	{
		return scroller;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.scroll_page_view, container, false);
		scroller = (AdapterLinearLayout) v.findViewById(R.id.scroller);

		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		BusHelper.getInstance().register(this);
		// Saved state takes priority over the arguments, so a restored page replaces the original
		// "payload".
		if (savedInstanceState != null)
		{
			/** Load page content from saved state */
			page = (Page) savedInstanceState.getSerializable("payload");
		}

		if (page == null && getArguments() != null)
		{
			/** Load page content from arguments */
			page = (Page) getArguments().getSerializable("payload");
		}

		// With no page, the adapter stays null and the scroller stays empty.
		if (page == null)
		{
			D.out("!!! ERROR - SOMETHING WENT WRONG, PAGE IS NULL !!!");
			D.out(getArguments());
		}
		else
		{
			/** Setup adapter for the scrollable content */
			adapter = new StormListPageAdapter(getActivity(), page, page.getChildren());

			scroller.setAdapter(adapter);
			scroller.setOnItemClickListener(this);
			scroller.notifyDataSetChanged();
		}
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		/** Save page content in bundle for later restoration */
		outState.putSerializable("payload", page);
	}

	@Override public void onDestroy()
	{
		/** Destroy scroll content prior to destroying fragment */
		try
		{
			// Unregistering runs first so bus events stop even if the teardown below throws. Any
			// exception is swallowed so that super.onDestroy() always runs.
			BusHelper.getInstance().unregister(this);
			// The count is taken once, before any views are removed.
			int count = getListAdapter().getCount();
			for (int i = 0; i < count; i++)
			{
				// Each removal shifts the remaining children down, so the current one is always first
				getListAdapter().getItem(i).destroyView(getScroller().getChildAt(0));
				getScroller().removeViewAt(0);
			}
		}
		catch(Exception e)
		{
			/** Ignore */
		}
		super.onDestroy();
	}

	@Override public void onItemClick(AdapterView<?> parent, final View v, final int position, long id)
	{
		/** Execute on click method of cell (if it exists) */
		BaseView view = (BaseView) getScroller().getItemAtPosition(position);
		if (view != null)
		{
			view.onClick(v);
		}

		// This only applies to a toggleable cell in the last position. post() defers the scroll
		// until the cell's expansion has been laid out.
		if (view instanceof ToggleableListItemView && position >= adapter.getCount() - 1)
		{
			/** Wait for any cell expansions then scroll up... But keep the container fixed */
			v.post(new Runnable()
			{
				@Override public void run()
				{
					getScroller().scrollTo(0, getScroller().getChildAt(position).getTop());
				}
			});
		}
	}

	/**
	 * Refresh the content of the currently loaded page. Can be called to update page content when adding items that alter the page (i.e badge image)
	 */
	public void refreshContent()
	{
		// The refresh only happens when the fragment was opened with "file_name". The page is
		// reloaded from that file, not from the saved payload.
		if (getArguments().containsKey("file_name"))
		{
			PageDescriptor p = new PageDescriptor();
			p.setSrc(getArguments().getString("file_name"));

			page = p.loadPage(getActivity());
			adapter.setContent(page, page.getChildren());
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Receives badge achieved callback and refresh views so achievements are showing the achieved icon
	 * @param event
	 */
	@Subscribe public void onBadgeAchieved(BadgeAchievedEvent event)
	{
		if (event != null && event.getBadge() != null)
		{
			// Rebinding the cells lets achievement views pick up the newly achieved badge icon.
			getListAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Receives badge cleared callback and refreshes views when appropriate
	 * @param event
	 */
	@Subscribe public void onBadgeClearedEvent(BadgeClearedEvent event)
	{
		if (event != null && event.refresh)
		{
			getListAdapter().notifyDataSetChanged();
		}
	}

	@Override public void sendStat()
	{
		// A page stat is only recorded when the page has a non-empty title.
		if (getPage() != null && getPage().getTitle() != null && !TextUtils.isEmpty(getPage().getTitle().getContent()))
		{
			StatsManager.getInstance().registerPage(getPage().getTitle().getContent().toString(), getContext());
		}
	}
}
