/*
 * Shows the products of one ProductListItem as swipeable pages in a WrapContentViewPager, with a
 * TabLayout as page indicator. The constructor wires one ProductAdapter to the pager and indicator
 * once. Each populateView hands the adapter the new item, hides the indicator for zero or one
 * page, keeps every page loaded and relabels the tabs. A Runnable that advances the pager uses the
 * holder's state, and cancelPendingTransition removes it from the pager's queue on each bind and
 * on each page selection.
 */
package com.garmerex.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.garmerex.arc.fa.R;
import com.garmerex.arc.fa.manager.ProductManager;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.view.WrapContentViewPager;
import com.garmerex.view.adapter.ProductAdapter;
import com.garmerex.view.item.ProductListItem;
import com.garmerex.view.item.ProductSelector;
import com.google.android.material.tabs.TabLayout;

/**
 * View holder for the product list item
 */
public class ProductListItemViewHolder extends ViewHolder<ProductListItem> {
    protected WrapContentViewPager viewPager;
    protected TabLayout indicator;
    protected ProductAdapter productAdapter = new ProductAdapter();
    private TabLayout.OnTabSelectedListener tabListener;

    /**
     * Steps to the next page and wraps to the first after the last; with 3 pages, current item 2
     * goes to 0 and current item 0 goes to 1.
     */
    private Runnable viewPagerTransition = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getCurrentItem() < productAdapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    };

    public ProductListItemViewHolder(final View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.viewPager);
        indicator = itemView.findViewById(R.id.indicator);

        // The margin between pages, in pixels as setPageMargin takes it.
        viewPager.setPageMargin(20);
        viewPager.setAdapter(productAdapter);
        // The true argument makes the indicator rebuild its tabs when the adapter's data changes,
        // after which updateIndicatorContentDescriptions relabels them.
        indicator.setupWithViewPager(viewPager, true);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                cancelPendingTransition();
            }
        });
    }

    @Override
    public void populateView(final ProductListItem productListItem) {
        // Must come first, since the getCount checks below read the item set here.
        this.productAdapter.setProductListItem(productListItem);
        this.cancelPendingTransition();

        // Hide the indicator if only have only a single item
        if (this.productAdapter.getCount() <= 1) {
            this.indicator.setVisibility(View.GONE);
        } else {
            this.indicator.setVisibility(View.VISIBLE);
        }

        // Keep all pages loaded offscreen
        this.viewPager.setOffscreenPageLimit(this.productAdapter.getCount());

        // Runs after the adapter update so that tabCount reflects the new pages.
        this.updateIndicatorContentDescriptions();

        // Register a listener to handle tab changes via selections, in place of the one of an
        // earlier bind
        this.indicator.removeOnTabSelectedListener(tabListener);
        // The field keeps this listener so that the removal above can find it on the next bind.
        this.indicator.addOnTabSelectedListener(tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateIndicatorContentDescriptions();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Removes a queued advance only when the current page maps to a product ProductManager knows
     * and there is more than one page. With a single page or an unresolved product, a queued
     * advance stays.
     */
    private void cancelPendingTransition() {
        // Use the current item to determine whether a pending transition should be cancelled
        final int position = this.viewPager.getCurrentItem();
        final ProductSelector item = this.productAdapter.getItem(position);
        if (item != null && ProductManager.getInstance().getProductById(item.getValue()) != null) {
            // Cancel the pending transition unless this is the only slider
            if (this.productAdapter.getCount() > 1) {
                this.viewPager.removeCallbacks(viewPagerTransition);
            }
        }
    }

    /**
     * Labels each tab by position as "tab N of M", so with 3 tabs they read "tab 1 of 3", "tab 2
     * of 3" and "tab 3 of 3"; the text is fixed English, not localised.
     */
    protected void updateIndicatorContentDescriptions() {
        String tabLocation, indicatorDescription;

        final int tabCount = this.indicator.getTabCount();
        for (int position = 0; position < tabCount; position++) {
            tabLocation = (position + 1) + " of " + tabCount;
            indicatorDescription = "tab " + tabLocation;

            // Update the tab content description
            this.indicator.getTabAt(position).setContentDescription(indicatorDescription);
        }
    }

    /**
     * The factory that will be used to create the view holder
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public ProductListItemViewHolder createViewHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_item_view, parent, false);

            return new ProductListItemViewHolder(view);
        }
    }
}
