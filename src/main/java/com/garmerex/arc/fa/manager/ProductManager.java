/*
 * Keeps products in a lazily created singleton map keyed by product id. Both load methods
 * deserialize a list of Product through the UiSettings view builder, using a Gson TypeToken for
 * the generic list type. Each successful load swaps in a new map, and lookups read that map, so a
 * load must come first. validateProduct does not use the map; it only checks whether one product
 * is live and complete.
 */
package com.garmerex.arc.fa.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.utils.DateParser;
import com.garmerex.view.item.Product;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProductManager {

    /**
     * Created on the first getInstance call; the second check inside the synchronized block keeps
     * two threads from each building one.
     */
    private static ProductManager instance;
    /**
     * Null until a load finishes, and replaced whole, not merged, by each later load.
     */
    private HashMap<String, Product> products;

    public HashMap<String, Product> getProducts() {

        return products;
    }

    public static ProductManager getInstance() {
        if (instance == null) {
            synchronized (ProductManager.class) {
                if (instance == null) instance = new ProductManager();
            }
        }

        return instance;
    }

    public void loadProducts(Uri path) {

        ArrayList<Product> products = loadProductsFromPath(path);

        if (products != null) {

            // Sized to the list so it need not grow while filling; if two products share an id,
            // put keeps the later one.
            this.products = new HashMap<>(products.size());

            for (Product product : products) {

                this.products.put(product.getId(), product);
            }

        }

    }

    /**
     * Returns an empty list on any exception or when the file factory gives no stream, so
     * loadProducts(Uri) then installs an empty map.
     */
    private ArrayList<Product> loadProductsFromPath(Uri path) {
        try {

            InputStream stream = ContentSettings.getInstance().getFileFactory().loadFromUri(path);

            if (stream != null) {
                return UiSettings.getInstance().getViewBuilder().build(stream,
                        new TypeToken<ArrayList<Product>>() {}.getType());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the Uri variant, a null stream or a failed build leaves the current map as it was.
     */
    public void loadProducts(InputStream stream) {

         if (stream != null) {

             try {

                 ArrayList<Product> products = UiSettings.getInstance().getViewBuilder().build(stream,
                         new TypeToken<ArrayList<Product>>() {}.getType());

                 if (products != null) {

                     this.products = new HashMap<>(products.size());

                     for (Product product : products) {

                         this.products.put(product.getId(), product);
                     }
                 }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    public Product getProductById(String productId) {

        // Throws NullPointerException if no load has set the map yet; an unknown id gives null.
        return products.get(productId);
    }

    /**
     * The end time must be strictly after now and the start time at or before now, so a product
     * that ended an hour ago returns false. Empty times skip their check. A time that fails to
     * parse is recorded to Crashlytics and rejects the product, although the start check catches
     * only ParseException.
     */
    public boolean validateProduct(Product product) {

        if(!TextUtils.isEmpty(product.getEndTime())) {

            Date today = new Date();

            try {

                if(!DateParser.parseStringDataFormat(product.getEndTime()).after(today)) {

                    return false;
                }

            } catch (Exception e) {

                FirebaseCrashlytics.getInstance().recordException(e);

                return false;
            }
        }

        if(!TextUtils.isEmpty(product.getStartTime())) {

            Date today = new Date();

            try {

                if(today.before(DateParser.parseStringDataFormat(product.getStartTime()))) {

                    return false;
                }

            } catch (ParseException e) {

                FirebaseCrashlytics.getInstance().recordException(e);

                return false;
            }
        }

        if(!(product.getPrice() >= 0) || product.getImage() == null ||
                product.getCta() == null || product.getName() == null) {

            return false;
        }

        return true;
    }
}
