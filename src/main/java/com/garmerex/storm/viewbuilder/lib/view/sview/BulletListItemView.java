/*
 * Inflates the bullet layout and stores a holder on it under TAG_VIEW_HOLDER. It does not override
 * populate, so filling the row is left to the class it extends.
 */
package com.garmerex.storm.viewbuilder.lib.view.sview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.viewbuilder.R;

import lombok.ToString;

@ToString
public class BulletListItemView extends DescriptionListItemView implements View.OnClickListener {

    @Override
    public View createView(Context context) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.s_bullet_list_item_view, null);
        ViewHolder holder = new ViewHolder(contentView);

        // TAG_VIEW_HOLDER is the tag key the populate methods in these views read the holder back
        // from.
        contentView.setTag(R.id.TAG_VIEW_HOLDER, holder);

        return contentView;
    }

}
