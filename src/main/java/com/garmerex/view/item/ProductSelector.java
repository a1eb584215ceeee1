/*
 * Holds a single string that ProductListItem uses as the id for looking up a product through
 * ProductManager.
 */
package com.garmerex.view.item;

import android.os.Parcel;

import com.garmerex.storm.ui.model.Model;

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
public class ProductSelector extends Model {

    public static String CLASS_NAME = "ProductSelector";


    /**
     * Defaults to the empty string with the no-argument constructor; the other constructor stores
     * whatever it is given, null included.
     */
    protected String value = "";

    public ProductSelector() {
        className = CLASS_NAME;
    }

    public ProductSelector(String value) {
        className = CLASS_NAME;

        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
