/*
 * Backs a list view with an in-memory list of Hospital models that callers fill through add,
 * addAll or setItems, where null input is ignored. Each getView call binds one row: a newly
 * inflated row gets a LocatorHolder kept in its tag, a recycled row reads it back, and the name,
 * call button and distance text are then set for that row's model.
 */
package com.garmerex.storm.locator.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.locator.lib.holder.LocatorHolder;
import com.garmerex.storm.locator.model.Hospital;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter used to display formatted Locator Model objects in a list view.
 *
 */

public class LocatorAdapter extends BaseAdapter {

    /**
     * Backing list; getData hands out this same list, so changes made through it change what the
     * adapter shows.
     */
    private ArrayList<Hospital> data;
    public ArrayList<Hospital> getData() {
        return data;
    }

    private Context context;
    public Context getContext() {
        return context;
    }

    /**
     * Conversion factor from metres to miles
     */
    private static final float METERS_TO_MILES = 0.0006213712f;

    /*===============================================
		Constructors
	 ================================================*/

    /**
     * Most simple adapter that will instantiate empty content.
     *
     * @param context {@link android.content.Context}
     */
    public LocatorAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<Hospital>();
    }

    /*===============================================
        Public Methods
     ================================================*/

    /**
     * Add an item to the adapter
     *
     * @param  model  {@link Hospital}
     */
    public void add(Hospital model) {
        if(model != null) {
            this.data.add(model);
        }
    }

    public void addAll(Collection<? extends Hospital> models) {
        if(models != null) {
            this.data.addAll(models);
        }
    }

    /**
     * Set the data in the adapter
     *
     * @param  models  Collection of {@link Hospital}
     */
    public void setItems(Collection<? extends Hospital> models) {
        // Clearing first makes setItems replace rather than append; a null collection leaves the
        // adapter empty.
        this.clear();
        this.addAll(models);
    }

    public void clear() {
        this.data.clear();
    }

    @Override
    public Hospital getItem(int i) {
        // Positions outside 0 to getCount() - 1 make the ArrayList throw
        // IndexOutOfBoundsException.
        return data.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the model's hashCode widened to long, so two models with equal hash codes
        // share an id.
        return data.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocatorHolder holder = null;
        Hospital model = getItem(position);

        // Only a missing convertView is inflated and given a holder; a recycled row already
        // carries its holder as the tag.
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.storm_locator_list_item, null);
            if(convertView != null)
            {
                holder = LocatorHolder.populate(convertView);

                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (LocatorHolder) convertView.getTag();
        }

        if(holder != null) {

            holder.name.setText(model.getName());

            // Bind the call button to this row's number, also for recycled rows
            String number = model.getContact().getTelephone();
            // Both branches set the button's visibility on every bind, so a recycled row never
            // shows the button left by the previous row; INVISIBLE keeps the button's layout
            // space.
            if(number != null) {
                // Surrounding whitespace is trimmed so the tel: URI holds just the number, e.g. "
                // 5551234 " becomes "tel:5551234".
                final String teluri = "tel:" + number.trim();
                holder.callPhone.setVisibility(View.VISIBLE);
                holder.callPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent dialNumber = new Intent(Intent.ACTION_DIAL);
                            dialNumber.setData(Uri.parse(teluri));
                            getContext().startActivity(dialNumber);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                holder.callPhone.setVisibility(View.INVISIBLE);
            }

            // Format the distance to miles & display in Ui
            float dist = model.getDistance() * METERS_TO_MILES;
            // The distance in metres is converted to miles, e.g. 1609 m gives about 1.00, shown as
            // "1.00 miles away", while 100 m gives about 0.062, which is below 0.1 and shows the
            // small_distance string instead.
            if(dist >= 0.1)  {
                holder.address.setText(String.format("%.2f", dist) + " miles away");
            }
            else
            {
                holder.address.setText(R.string.small_distance);
            }
        }

        return convertView;
    }
}
