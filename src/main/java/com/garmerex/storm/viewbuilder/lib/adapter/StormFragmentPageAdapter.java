/*
 * A pager adapter whose pages come from a list of FragmentPackage entries given to setPages.
 * setPages must be called before the pager asks for the count. getItem loads each page's data
 * through its descriptor and bundles it with the package's own arguments. It then instantiates the
 * package's fragment class by name.
 */
package com.garmerex.storm.viewbuilder.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garmerex.storm.viewbuilder.model.FragmentPackage;
import com.garmerex.storm.viewbuilder.model.page.Page;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

import java.util.List;
import java.util.Locale;

/**
 * Class to represent the adapter used to adapt a list of Fragments
 */
public class StormFragmentPageAdapter extends StormBasePageAdapter {

    private List<FragmentPackage> pages;

    public List<FragmentPackage> getPages() {
        return pages;
    }

    public StormFragmentPageAdapter(Context c, FragmentManager m) {
        super(c, m);
    }

    public void setPages(List<FragmentPackage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // Throws if setPages has not been called yet.
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position. For example, with 5 pages, position 7 maps to index 2.
        FragmentPackage stub = pages.get(position % pages.size());
        // Uses the tab bar item's title, upper-cased in the default locale, or a blank title when
        // there is no tab bar item.
        return stub.page.getTabBarItem() != null ? pages.get(position % pages.size())
                .page.getTabBarItem().getTitle().getContent().toString().toUpperCase(Locale.getDefault())
                : "";
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPackage pk = pages.get(position);
        PageDescriptor pageDesc = pk.page;
        Page pageData = pageDesc.loadPage(context);

        Bundle bundle = new Bundle();
        if (pk.arguments != null) {
            // The package arguments go in first, so "payload" and "file_name" below overwrite any
            // entries with the same keys.
            bundle.putAll(pk.arguments);
        }
        bundle.putSerializable("payload", pageData);
        bundle.putSerializable("file_name", pageDesc.getSrc());
        return Fragment.instantiate(context, pk.fragment.getName(), bundle);
    }
}
