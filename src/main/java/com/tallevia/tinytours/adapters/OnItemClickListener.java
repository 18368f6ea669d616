/*
 * Callback for a tapped list row, given its view holder and bound item.
 */
package com.tallevia.tinytours.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener<T> {

    void onItemClicked(RecyclerView.ViewHolder viewHolder, T data);
}
