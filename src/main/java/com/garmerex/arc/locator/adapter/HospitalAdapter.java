/*
 * RecyclerView adapter over a list of Hospital that it owns. It inflates hospital_item for each
 * row and hands the item at that position to HospitalViewHolder.populateView.
 */
package com.garmerex.arc.locator.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.arc.fa.R;
import com.garmerex.arc.locator.holder.HospitalViewHolder;
import com.garmerex.model.Hospital;

import java.util.ArrayList;

public class HospitalAdapter extends RecyclerView.Adapter<HospitalViewHolder> {

    private ArrayList<Hospital> items;

    public HospitalAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    public ArrayList<Hospital> getItems() {
        return items;
    }

    /**
     * None of the mutators notify the RecyclerView, so callers must call a notify method after
     * changing items.
     */
    public void addItems(ArrayList<Hospital> items) {
        this.items.addAll(items);
    }

    public void addItem(Hospital item) {
        this.items.add(item);
    }

    public void setItems(ArrayList<Hospital> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public HospitalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HospitalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hospital_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HospitalViewHolder holder, int position) {
        holder.populateView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
