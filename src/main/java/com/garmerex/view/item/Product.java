/*
 * Models one product entry in a list: images, a name, a call-to-action button, a price, start and
 * end time strings, an analytics code and an optional description. ProductListItem assigns
 * ProductManager lookups to this type, and setters generated by Lombok return this so calls can be
 * chained.
 */
package com.garmerex.view.item;

import android.os.Parcel;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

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
public class Product extends ListItem {

    public static String CLASS_NAME = "Product";


    protected ArrayList<ImageProperty> image;
    protected TextProperty name;
    protected String analyticsCode;
    protected ButtonProperty cta;
    /**
     * Starts at 0 when the no-argument constructor is used, so an unset price reads as zero.
     */
    protected double price = 0;
    protected String startTime;
    protected String endTime;
    /**
     * Stays null unless a description is passed to the constructor or set later.
     */
    protected TextProperty description = null;


    public Product() {
        className = CLASS_NAME;
    }

    public Product(ArrayList<ImageProperty> image, TextProperty name, String analyticsCode, ButtonProperty cta, double price, String startTime, String endTime, TextProperty description) {
        className = CLASS_NAME;

        this.image = image;
        this.name = name;
        this.analyticsCode = analyticsCode;
        this.cta = cta;
        this.price = price;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
