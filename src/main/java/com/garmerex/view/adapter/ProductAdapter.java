/*
 * Pages a ViewPager through the ProductSelector list of one ProductListItem. getCount and getItem
 * read the current list. instantiateItem looks each selector's value up through ProductManager,
 * fills a product card and tags it with the selector's hash code. After setProductListItem swaps
 * the item, getItemPosition matches that tag back to a list index so the pager can keep, move or
 * drop each page. A click on a card passes the product's call-to-action link to the link handler
 * and then to each event hook.
 */
package com.garmerex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garmerex.arc.fa.R;
import com.garmerex.arc.fa.manager.ProductManager;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.EventHook;
import com.garmerex.storm.ui.view.Button;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.view.item.Product;
import com.garmerex.view.item.ProductListItem;
import com.garmerex.view.item.ProductSelector;

public class ProductAdapter extends PagerAdapter {
    private ProductListItem productListItem;

    /**
     * Compares by reference, so passing the same item again skips notifyDataSetChanged; a
     * different item, even with equal contents, makes the pager re-query getItemPosition for its
     * pages.
     */
    public void setProductListItem(@NonNull final ProductListItem productListItem) {
        if (this.productListItem != productListItem) {
            this.productListItem = productListItem;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.productListItem == null ? 0 : this.productListItem.getProducts().size();
    }

    /**
     * Returns null rather than throwing when no item is set or the position is outside 0..size-1;
     * for a list of 3, positions -1 and 3 both give null.
     */
    public ProductSelector getItem(final int position) {
        return this.productListItem == null || position < 0 || this.productListItem.getProducts().size() <= position ? null : this.productListItem.getProducts().get(position);
    }

    /**
     * Matches the page's Integer tag against each selector's hash code in list order, and the
     * first match gives the index. A view without an Integer tag, or whose selector is no longer
     * in the list, gives POSITION_NONE, and the pager then destroys and recreates that page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = 0;

        // All positions are defined by their hashcodes
        if (this.productListItem != null && this.productListItem.getProducts() != null) {
            View view = (View) object;
            if (view.getTag() instanceof Integer) {
                int tag = (int) view.getTag();

                // index counts every entry, null ones included, so it stays aligned with the
                // positions getItem uses.
                for (ProductSelector selector : this.productListItem.getProducts()) {
                    if (selector != null && selector.hashCode() == tag) {
                        return index;
                    }
                    index++;
                }
            }
        }

        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false; the view joins the container below only when its
        // product resolves.
        final View view = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_view, container, false);
        final ProductSelector selector = this.getItem(position);

        // Get UI components
        final Product product = selector == null ? null : ProductManager.getInstance().getProductById(selector.getValue());
        if (product != null) {
            ImageView image = view.findViewById(R.id.product_image);
            TextView name = view.findViewById(R.id.product_name);
            TextView description = view.findViewById(R.id.product_description);
            Button cta = view.findViewById(R.id.product_cta);
            android.widget.TextView price = view.findViewById(R.id.product_price);

            // Populate UI components
            image.populate(product.getImage());
            name.populate(product.getName());
            cta.populate(product.getCta());

            // Do not allow clicking on the button itself as the parent view receives the click event
            cta.setClickable(false);

            description.populate(product.getDescription());
            price.setText(view.getContext().getString(R.string.product_price, product.getPrice()));

            // Tag the view for repositioning
            view.setTag(product != null ? selector.hashCode() : 0);

            // Add to viewPager
            container.addView(view, 0);

            // The listener captures the product resolved for this position, so a click opens that
            // product's link even if the adapter's list changes later; the link handler runs
            // before the hooks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Fire the link event
                    UiSettings.getInstance().getLinkHandler().handleLink(v.getContext(), product.getCta().getLink());

                    for (EventHook hook : UiSettings.getInstance().getEventHooks()) {
                        hook.onViewLinkedClicked(v, product, product.getCta().getLink());
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view instantiateItem returned, since isViewFromObject treats the page
        // object and its view as one.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
