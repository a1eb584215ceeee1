/*
 * Shows a page in a ListView, keeps it across state saves, and redraws its rows on badge events
 * from the event bus. onActivityCreated registers with the bus and takes the page from saved state
 * first, then from the arguments. It then builds the adapter and a recycler listener that lets
 * each row's BaseView release a row view when it is scrapped. onDestroy unregisters and does the
 * same release for the rows still on screen. refreshContent reloads from the "file_name" argument
 * into the same adapter.
 */
package com.garmerex.storm.viewbuilder.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmerex.storm.lib.D;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormListPageAdapter;
import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.storm.viewbuilder.lib.event.BadgeClearedEvent;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.lib.view.sview.ToggleableListItemView;
import com.garmerex.storm.viewbuilder.model.page.Page;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.squareup.otto.Subscribe;

public class StormListFragment extends StormFragment implements AdapterView.OnItemClickListener {

    /**
     * Hides the base class's page field; getPage returns this one.
     */
    private Page page;
    private StormListPageAdapter adapter;
    private ListView listView;

    private boolean userVisible;

    public boolean isUserVisible() {
        return userVisible;
    }

    public StormListPageAdapter getListAdapter() {
        return adapter;
    }

    public Page getPage() {
        return page;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_page_view, container, false);
        listView = (ListView) v.findViewById(android.R.id.list);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Register to event bus
        BusHelper.getInstance().register(this);

        // Saved state wins, so a recreated fragment shows the page saved in onSaveInstanceState,
        // which may be one loaded by refreshContent, rather than the original argument.
        if (savedInstanceState != null) {
            page = (Page) savedInstanceState.getSerializable("payload");
        }

        if (page == null && getArguments() != null) {
            page = (Page) getArguments().getSerializable("payload");
        }

        // With no page it only logs and builds no adapter, so getListAdapter stays null; both
        // badge handlers check for that.
        if (page == null) {
            D.out("!!! ERROR - SOMETHING WENT WRONG, PAGE IS NULL !!!");
            D.out(getArguments());
        } else {
            adapter = new StormListPageAdapter<>(getActivity(), page, page.getChildren());
            // Each row's tag is expected to be its int position. The item at that position
            // releases the scrapped view, and any exception, such as a missing tag, is logged so
            // scrapping goes on.
            getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    try {
                        int pos = (int) view.getTag();
                        BaseView child = getListAdapter().getItem(pos);
                        child.destroyView(view);
                    } catch (Exception e) {
                        D.out(e);
                    }
                }
            });
            getListView().setAdapter(adapter);
            getListView().setOnItemClickListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current page, possibly null, under the same "payload" key that
        // onActivityCreated reads back.
        outState.putSerializable("payload", page);
    }

    @Override
    public void onDestroy() {
        // On-screen child i maps to adapter position firstVisible + i; for example, with first
        // visible position 5 and 3 children, positions 5, 6 and 7 are released. Any exception is
        // swallowed so super.onDestroy still runs.
        try {
            BusHelper.getInstance().unregister(this);
            int count = this.getListView().getChildCount();
            for (int index = 0; index < count; index++) {
                getListAdapter().getItem(this.getListView().getFirstVisiblePosition() + index).destroyView(this.getListView().getChildAt(index));
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
        BaseView view = (BaseView) getListView().getItemAtPosition(position);
        if (view != null)
            view.onClick(v);

        // A toggleable row at or past the last position (position >= count - 1, e.g. 9 of 10 rows)
        // is scrolled into view. The scroll is posted to the row so it runs after the current
        // click handling finishes.
        if (view instanceof ToggleableListItemView) {
            if (position >= adapter.getCount()-1){
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        getListView().smoothScrollToPosition(position);
                    }
                });
            }

        }
    }

    /**
     * Acts only when the arguments hold "file_name", and needs the adapter from onActivityCreated;
     * notifyDataSetInvalidated makes the list rebuild every row.
     */
    public void refreshContent() {
        if (getArguments().containsKey("file_name")) {
            PageDescriptor p = new PageDescriptor();
            p.setSrc(getArguments().getString("file_name"));
            page = p.loadPage(getActivity());
            adapter.setContent(page, page.getChildren());
            adapter.notifyDataSetInvalidated();
        }
    }

    @Subscribe
    public void onBadgeAchieved(BadgeAchievedEvent event) {
        // Any badge achieved redraws every row. There are rows only when a page was found, and
        // so an adapter.
        if (event != null && event.getBadge() != null && getListAdapter() != null)
            getListAdapter().notifyDataSetChanged();
    }

    /**
     * Redraws only when the event's refresh flag asks for it.
     */
    @Subscribe
    public void onBadgeClearedEvent(BadgeClearedEvent event) {
        if (event != null && event.refresh && getListAdapter() != null)
            getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void sendStat() {
        if (this.getPage() != null && this.getPage().getTitle() != null && !TextUtils.isEmpty(this.getPage().getTitle().getContent())){
            StatsManager.getInstance().registerPage(this.getPage().getTitle().getContent().toString(), this.getContext());
        }
    }
}
