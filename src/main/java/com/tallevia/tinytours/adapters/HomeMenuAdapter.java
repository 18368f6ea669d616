/*
 * Drives a navigation menu in which each item's type chooses between a profile header row and a
 * title-with-icon row. Every tap goes to the listener with the holder and the item. addItems
 * replaces the whole list, so a header added earlier by addHeader is dropped unless addHeader is
 * called after it. The header shows the user name from addProfile, or a default handle when none
 * is set.
 */
package com.tallevia.tinytours.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.tinytours.R;
import com.tallevia.tinytours.helpers.DashboardViewHolder;
import com.tallevia.tinytours.model.HomeNavData;
import com.tallevia.tinytours.model.LoginResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<HomeNavData> mList = new ArrayList<>();
    private Context mContext;
    private View headerView;
    private OnItemClickListener onItemClickListener;
    /**
     * The user shown in the header, which stays null until addProfile is called.
     */
    private LoginResponse details;

    public HomeMenuAdapter(Context context, OnItemClickListener clickListener) {
        this.mContext = context;
        this.onItemClickListener = clickListener;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {


        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Prepends a header entry to a copy of the current items, so calling this twice adds two
     * headers.
     */
    public void addHeader(View headerView) {

        this.headerView = headerView;
        List<HomeNavData> list = new ArrayList<>();
        // the HEADER view type marks the profile header row
        list.add(new HomeNavData(HomeNavData.HEADER, "Header", -1));
        list.addAll(mList);
        mList = new ArrayList<>(list);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the HEADER type gets the profile layout; any other type gets a menu row.
        if (viewType == HomeNavData.HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.profile_header, parent, false);

            return new HeaderViewHolder(view);
        } else {

            View view = LayoutInflater.from(mContext).inflate(R.layout.nav_list_row, parent, false);
            return new DashboardViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Titles are shown upper-cased, and drawableId is used as the icon resource.
        if (holder instanceof DashboardViewHolder) {
            ((DashboardViewHolder) holder).getTitleView().setText(mList.get(position).title.toUpperCase());
            ((DashboardViewHolder) holder).getIconView().setImageResource(mList.get(position).drawableId);
        }
        if (holder instanceof HeaderViewHolder) {
            final TextView textView = holder.itemView.findViewById(R.id.txt_name);
            if(details != null)
                textView.setText("@" + details.getUserName());
            else
                textView.setText("@TinyTours");
        }
        // Header and menu rows are both clickable, and the header passes its placeholder
        // HomeNavData, whose title is "Header".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClicked(holder, mList.get(position));
            }
        });

        if (mList.get(position).title.equalsIgnoreCase("login")) {


        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so headers and rows are recycled in separate
        // pools.
        return mList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Copies navList, so later changes to the caller's list do not show up here.
     */
    public void addItems(List<HomeNavData> navList) {
        mList = new ArrayList<>(navList);
        notifyDataSetChanged();
    }


    public void addProfile(LoginResponse userDetails) {

        this.details =   userDetails;
        notifyDataSetChanged();

    }
}
