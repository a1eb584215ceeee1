/*
 * Builds a drawer menu with one row per page of a StormFragmentPageAdapter and swaps the selected
 * page's fragment into R.id.fragment_holder. setAdapter stores the adapter and builds the rows.
 * onActivityCreated builds them again, because the view may not have existed yet, and restores the
 * selected index from saved state. selectTab replaces the fragment, tells a StormDrawerActivity
 * host, and marks only the chosen row as selected. A row click maps the row's child index to a
 * page index.
 */
package com.garmerex.storm.viewbuilder.base.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.lib.Views;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.base.activity.StormDrawerActivity;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.adapter.StormFragmentPageAdapter;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class StormNavigationFragment extends Fragment implements View.OnClickListener {

    /**
     * Injected from the layout; it is null until onCreateView, and row building and row marking
     * are skipped while it is null.
     */
    @Views.InjectView
    public LinearLayout menuContainer;

    /**
     * Taken from the host activity in onAttach; setFragmentManager replaces it, but only until the
     * next attach overwrites it again.
     */
    private FragmentManager fragmentManager;
    private StormFragmentPageAdapter pageAdapter;

    /**
     * -1 means no tab has been chosen, so no row is marked when rows are built; saved under
     * "index".
     */
    private int selectedIndex = -1;

    public StormFragmentPageAdapter getPageAdapter() {
        return pageAdapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.drawer_navigation_view, container, false);
        Views.inject(this, v);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", selectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setAdapter may run before the view exists, when menuContainer was null and no rows were
        // built, so the rows are rebuilt here, before a saved tab selects its row.
        if (getPageAdapter() != null)
            notifyDataSetChanged();

        // Re-selects the saved index (0 when the key is absent). This also commits a replace
        // transaction and notifies a drawer host.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("index", 0);
            selectTab(selectedIndex);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setAdapter(StormFragmentPageAdapter adapter) {
        pageAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * Needs pageAdapter and fragmentManager set, and index within the adapter's count. commit()
     * schedules the replace rather than running it at once.
     */
    public void selectTab(int index) {
        // Change the fragment holder to the selected tab instance
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_holder, pageAdapter.getItem(index))
                .commit();

        // Notify the drawer activity of the tab change
        if (getActivity() instanceof StormDrawerActivity) {
            ((StormDrawerActivity) getActivity()).onTabSelected(index);
        }

        if (menuContainer != null) {
            // Loop through the views and reset
            int count = pageAdapter.getCount();
            for (int pageIndex = 0; pageIndex < count; pageIndex++)
                menuContainer.getChildAt(pageIndex).setSelected(false);

            menuContainer.getChildAt(index).setSelected(true);
        }

        selectedIndex = index;
    }

    public void notifyDataSetChanged() {
        if (menuContainer != null) {
            // Rebuilds all rows from scratch, in adapter order, so the container holds nothing but
            // these rows.
            menuContainer.removeAllViews();

            int count = pageAdapter.getCount();
            for (int pageIndex = 0; pageIndex < count; pageIndex++) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.drawer_navigation_item, menuContainer, false);
                ImageView icon = (ImageView) Views.findViewById(R.id.icon, item);
                TextView title = (TextView) Views.findViewById(R.id.title, item);

                PageDescriptor page = pageAdapter.getPages().get(pageIndex).page;
                // The icon comes from the first image's src, or from its fallback src when the
                // bundle has no file at that URI; a tab item without images gets no icon load.
                if(page.getTabBarItem() != null){
                    if (page.getTabBarItem().getImage() != null) {
                        String src = page.getTabBarItem().getImage().get(0).getSrc();
                        Uri iconUri = URIHelper.getUriForAutoFile(getActivity(), src);
                        if(!BundleManager.getInstance().fileExists(getActivity(), iconUri)){ // use the fallback source when the file is missing
                            iconUri = URIHelper.getUriForAutoFile(getActivity(), page.getTabBarItem().getImage().get(0).getFallbackSrc());
                        }
                        ImageLoader.getInstance().displayImage(iconUri.toString(), icon, StormApplication.getImageOptions());
                    }
                }

                // Title case in the default locale: lower-cased, then the first letter
                // upper-cased, e.g. "MY PAGE" becomes "My page".
                String pageTitle = pageAdapter.getPageTitle(pageIndex).toString().toLowerCase(Locale.getDefault());
                pageTitle = pageTitle.substring(0, 1).toUpperCase(Locale.getDefault()) + pageTitle.substring(1);

                item.setSelected(false);
                item.setOnClickListener(this);

                title.setText(pageTitle);

                menuContainer.addView(item);

                // Keeps the current selection marked after a rebuild.
                if (pageIndex == selectedIndex)
                    item.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The child index equals the page index because the container holds only the rows, added
        // in adapter order. The host must be a StormDrawerActivity for the drawer to be closed.
        int position = menuContainer.indexOfChild(v);
        selectTab(position);

        if (((StormDrawerActivity) getActivity()).getDrawer() != null)
            ((StormDrawerActivity) getActivity()).getDrawer().closeDrawers();
    }
}
