/*
 * Keeps one dashboard row's title and icon views so a RecyclerView adapter can fill the row
 * without looking them up again.
 */
package com.tallevia.tinytours.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallevia.tinytours.R;

public class DashboardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewName)
    TextView titleView;
    @BindView(R.id.icon)
    ImageView icon;


    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return icon;
    }

    public DashboardViewHolder(View itemView) {
        super(itemView);
        // Fills the annotated fields from itemView by id; until this runs, both getters return
        // null.
        ButterKnife.bind(this, itemView);

    }
}
