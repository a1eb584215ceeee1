/*
 * Holds the data for one certificate entry in a list: two buttons, a list of icons, a title and a
 * description. These are set through the constructor or through Lombok's setters, which return
 * this so calls can be chained. Both constructors stamp className with CLASS_NAME. Equality
 * compares only the fields declared here, not those inherited from ListItem.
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
public class CertificateListItem extends ListItem {
    /**
     * Copied into className by both constructors; being static, one value is shared by every
     * instance.
     */
    public static String CLASS_NAME = "CertificateListItem";

    protected ButtonProperty certificateButton;
    protected ButtonProperty courseButton;
    protected ArrayList<ImageProperty> icon;
    protected TextProperty title;
    protected TextProperty description;

    public CertificateListItem () {
        className = CLASS_NAME;
    }

    public CertificateListItem(ButtonProperty certificateButton, ButtonProperty courseButton, ArrayList<ImageProperty> icon, TextProperty title, TextProperty description) {
        className = CLASS_NAME;

        this.certificateButton = certificateButton;
        this.courseButton = courseButton;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no parcel contents need special handling such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
