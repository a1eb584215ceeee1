/*
 * Shows a grid page, passed as the "payload" argument, in a GridListView and hands each item click
 * to the tapped view. onCreateView inflates its own layout in place of the base list layout and
 * injects the grid view. onActivityCreated reads the page and builds the adapter after the base
 * class has run. refreshContent reloads the page from the "file_name" argument into the same
 * adapter. sendStat registers the page title with StatsManager instead of calling the base event
 * hooks.
 */
package com.garmerex.storm.viewbuilder.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garmerex.lib.Views;
import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormGridPageAdapter;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.model.page.GridPage;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

import net.callumtaylor.gridlistview.GridListView;

public class StormGridFragment extends StormFragment implements AdapterView.OnItemClickListener {

    /**
     * Set by Views.inject in onCreateView; Views.reset(this) is called on it in onDestroyView.
     */
    @Views.InjectView
    public GridListView gridView;

    private StormGridPageAdapter adapter;
    /**
     * Hides the base class's page field; getPage below returns this one, so sendStat uses the grid
     * page.
     */
    private GridPage page;

    public GridListView getGridView() {
        return gridView;
    }

    public StormGridPageAdapter getGridAdapter() {
        return adapter;
    }

    public GridPage getPage() {
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grid_page_view, container, false);
        Views.inject(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        Views.reset(this);

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs arguments that carry a GridPage under "payload". The page's column count is
        // applied only when the view reports 0 columns, so a non-zero count already on the view is
        // kept.
        page = (GridPage) getArguments().getSerializable("payload");
        adapter = new StormGridPageAdapter<>(getActivity(), page, page.getChildren());
        getGridView().setAdapter(adapter);
        if (getGridView().getNumColumns() == 0) {
            getGridView().setNumColumns(page.getGrid().getColumns());
        }
        getGridView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter item at the clicked position is a BaseView, which handles the click with the
        // clicked row view.
        BaseView view = adapter.getItem(position);
        view.onClick(v);
    }

    /**
     * Acts only when the arguments hold "file_name". That source is loaded as a GridPage and
     * handed to the adapter built in onActivityCreated, so that method must have run first;
     * notifyDataSetInvalidated then makes the grid rebuild its cells.
     */
    public void refreshContent() {
        if (getArguments().containsKey("file_name")) {
            PageDescriptor p = new PageDescriptor();
            p.setSrc(getArguments().getString("file_name"));
            page = (GridPage) p.loadPage(getActivity());
            adapter.setContent(page, page.getChildren());
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void sendStat() {
        // TextUtils.isEmpty treats a null and an empty title the same, so an untitled page is not
        // registered.
        if (this.getPage() != null && this.getPage().getTitle() != null && !TextUtils.isEmpty(this.getPage().getTitle().getContent())){
            StatsManager.getInstance().registerPage(this.getPage().getTitle().getContent().toString(), this.getContext());
        }
    }
}
