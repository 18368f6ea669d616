/*
 * Lays out sections, each a header title above its own nested list of points of interest built
 * with a DashboardAdapter. One section header can be highlighted in red by position. Filtering
 * keeps sections whose title appears in a comma-separated keyword.
 */
package com.tallevia.tinytours.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.tinytours.R;
import com.tallevia.tinytours.model.HomeListData;

import java.util.Arrays;

public class HomeListAdapter extends BaseRecycleAdapter<HomeListData> {

    /**
     * Shared by every nested list, so item views can be reused across sections instead of each
     * section keeping its own pool.
     */
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public HomeListAdapter(Context context) {
        super(context);
    }

    /**
     * Position of the red header. The value -1 matches no row, so all headers start black.
     */
    private int highlight = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new DashBoardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_layour, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        DashBoardViewHolder h = (DashBoardViewHolder) holder;

        h.list_text_header.setText(getItem(position).getTitle());
        // A fresh inner adapter is built on every bind, so each rebind reloads that section's
        // items.
        DashboardAdapter adapter = new DashboardAdapter(mContext);
        adapter.addItems(getItem(position).getList());
        h.recyclerView.setHasFixedSize(true);
        h.recyclerView.setAdapter(adapter);
        h.recyclerView.setRecycledViewPool(viewPool);

        if (highlight == position) {
            h.list_text_header.setTextColor(Color.RED);
        } else {
            h.list_text_header.setTextColor(Color.BLACK);
        }

    }

    /**
     * Keeps the rows whose title is one of the comma-separated categories.
     */
    @Override
    protected boolean hasFilter(HomeListData item, String keyword) {
        // For example, the keyword "Museums,Parks" keeps a row titled "parks". Spaces are not
        // trimmed, so "Museums, Parks" would look for " parks".
        return Arrays.asList(keyword.toLowerCase().split(",")).contains(item.getTitle().toLowerCase());
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the old highlight turns back to black.
     */
    public void setSelected(int position) {

        highlight = position;
        notifyDataSetChanged();

    }


    private static class DashBoardViewHolder extends RecyclerView.ViewHolder {


        final TextView list_text_header;
        final RecyclerView recyclerView;

        public DashBoardViewHolder(View itemView) {
            super(itemView);
            list_text_header = itemView.findViewById(R.id.list_text_header);
            recyclerView = itemView.findViewById(R.id.main_recycler);
        }
    }
}
