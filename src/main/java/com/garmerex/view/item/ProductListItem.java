/*
 * Wraps a list of product selectors and, through getProducts, exposes only those whose id names a
 * product that ProductManager finds and validates, caching that result in filteredProducts.
 */
package com.garmerex.view.item;

import android.os.Parcel;

import com.garmerex.arc.fa.manager.ProductManager;
import com.garmerex.storm.ui.model.list.ListItem;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class ProductListItem extends ListItem {
    public static String CLASS_NAME = "ProductListItemView";


    private ArrayList<ProductSelector> products;
    private ArrayList<ProductSelector> filteredProducts;

    public ProductListItem() {
        className = CLASS_NAME;
    }

    public ProductListItem(ArrayList<ProductSelector> products, ArrayList<ProductSelector> filteredProducts) {
        className = CLASS_NAME;
        this.products = products;
        this.filteredProducts = filteredProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns only the selectors whose product exists and is valid; the result is cached in filteredProducts.
     */
    public ArrayList<ProductSelector> getProducts() {
        // A non-empty cache is returned without re-checking, including one passed to the
        // constructor; an empty or null cache triggers a fresh filter, so a list with no valid
        // products is rebuilt on every call.
        if (filteredProducts != null && !filteredProducts.isEmpty()) return filteredProducts;
        ArrayList<ProductSelector> filteredProducts = new ArrayList<>();
        // products must be non-null here, or the loop throws NullPointerException.
        for (ProductSelector selector : products) {
            Product product = ProductManager.getInstance().getProductById(selector.getValue());
            if (product != null && ProductManager.getInstance().validateProduct(product)) {
                filteredProducts.add(selector);
            }
        }
        // The local list shadows the field, so this assignment is what stores the cache.
        this.filteredProducts = filteredProducts;
        return filteredProducts;
    }
}
