package com.tallevia.tinytours.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the full list and the shown part of it; filter always starts again from the full list.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private List<T> allItems = new ArrayList<>();
    private List<T> items = new ArrayList<>();

    public BaseRecycleAdapter(Context context) {
        mContext = context;
    }

    public void addItems(List<T> list) {
        allItems = new ArrayList<>(list);
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The items as shown, so their positions are the rows' positions.
     */
    public List<T> getAllItems() {
        return items;
    }

    public void filter(String keyword) {
        items = new ArrayList<>();
        for (T item : allItems) {
            if (keyword.isEmpty() || hasFilter(item, keyword)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    protected boolean hasFilter(T item, String keyword) {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
