/*
 * Binds point-of-interest items into grid cards showing an image, name and location. Tapping a
 * card opens the details screen, passing the item as the "data" extra. The card reuses the details
 * screen's view IDs, with the AR icon and description hidden. Filtering matches a keyword against
 * each item's category name.
 */
package com.tallevia.tinytours.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.activities.DetailsActivity;
import com.tallevia.tinytours.model.HomeJsonResponse;

public class DashboardAdapter extends BaseRecycleAdapter<HomeJsonResponse> {

    public DashboardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with mContext rather than the parent's context, so the context given to the
        // constructor supplies theme and resources.
        return new DashBoardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_dashboard_grid,
                parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof DashBoardViewHolder) {
            // Picks the image the same way as the details banner: the thumbnail, else the first
            // image, else the small logo.
            String url = getItem(position).getThumbnail();
            if(url == null)
                url = getItem(position).getImages().get(0);
            if(!TextUtils.isEmpty(url)) {
                // fitCenter scales the full-size image into the card, and dontAnimate shows the
                // loaded image without a transition.
                Glide.with(mContext)
                        .load(url)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.logo_small)
                        .dontAnimate()
                        .into(((DashBoardViewHolder) holder).bannerView);
            }else{
                ((DashBoardViewHolder) holder).bannerView.setImageResource(R.drawable.logo_small);
            }
            ((DashBoardViewHolder) holder).iv_ar.setVisibility(View.GONE);
            ((DashBoardViewHolder) holder).txt_poi_name.setText(getItem(position).getTitle());
            ((DashBoardViewHolder) holder).txt_poi_location.setText(getItem(position).getLocationName());
            ((DashBoardViewHolder) holder).txt_poi_desc.setVisibility(View.GONE);

            // The listener is replaced on every bind and captures the bound position, which it
            // uses to look up the item when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    // The item travels as a Parcelable, and DetailsActivity reads it back with
                    // getParcelableExtra("data").
                    intent.putExtra("data", getItem(position));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Runs a case-insensitive substring test, so the keyword "park" keeps an item whose category
     * is "Theme Parks".
     */
    @Override
    protected boolean hasFilter(HomeJsonResponse item, String keyword) {
        return item.getCategoryName().toLowerCase().contains(keyword.toLowerCase());
    }


    /**
     * Holds the card's views, looked up once per inflated row.
     */
    private static class DashBoardViewHolder extends RecyclerView.ViewHolder {

        final ImageView bannerView;
        final ImageView iv_ar;
        final TextView txt_poi_name, txt_poi_location, txt_poi_desc;

        public DashBoardViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.iv_banner);
            iv_ar = itemView.findViewById(R.id.iv_ar);
            txt_poi_name = itemView.findViewById(R.id.txt_poi_name);
            txt_poi_location = itemView.findViewById(R.id.txt_poi_location);
            txt_poi_desc = itemView.findViewById(R.id.txt_poi_desc);
        }
    }
}
