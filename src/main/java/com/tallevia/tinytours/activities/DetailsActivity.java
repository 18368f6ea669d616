/*
 * Shows one point of interest passed in as the Parcelable "data" extra. The item's title goes in
 * the action bar, and the screen shows a banner image, name, location and description, plus a
 * button for the AR screen. onCreate reads the extra first because every later step reads from it.
 * The AR button only opens the AR screen once a stored "imgdb" value exists.
 */
package com.tallevia.tinytours.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.tallevia.tinytours.ArVideoActivity;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.model.HomeJsonResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

public class DetailsActivity extends BaseActivity {

    /**
     * The item shown on this screen, set once in onCreate from the launching intent.
     */
    HomeJsonResponse response;

    ImageView bannerView;
    TextView txt_poi_name, txt_poi_location, txt_poi_desc;
    View iv_ar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        response = getIntent().getParcelableExtra("data");
        getSupportActionBar().setTitle(response.getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bannerView = findViewById(R.id.iv_banner);

        txt_poi_name = findViewById(R.id.txt_poi_name);
        txt_poi_location = findViewById(R.id.txt_poi_location);
        txt_poi_desc = findViewById(R.id.txt_poi_desc);
        iv_ar = findViewById(R.id.iv_ar);
        // TextView only runs a marquee scroll while it is selected, so a long name can scroll if
        // the layout sets marquee ellipsizing.
        txt_poi_name.setSelected(true);

        // The banner uses the thumbnail, or the first gallery image when the thumbnail is null. An
        // empty string is not replaced here and falls through to the splash logo below.
        String url = response.getThumbnail();

        if (url == null)
            url = response.getImages().get(0);

        if (!TextUtils.isEmpty(url)) {
            // Loads the image at its full source size and caches both source and resized data on
            // disk. splash_logo shows while loading and logo_small shows if the load fails.
            Glide.with(this)
                    .load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.splash_logo)
                    .error(R.drawable.logo_small)
                    .into(bannerView);
        } else {

            bannerView.setImageResource(R.drawable.splash_logo);
        }

        txt_poi_name.setText(response.getTitle());
        txt_poi_location.setText(response.getLocationName());
        txt_poi_desc.setText(response.getDescription());

        iv_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAr(DetailsActivity.this);
            }
        });
    }


    /**
     * Opens the AR screen only when the "imgdb" preference is set. A null value means the AR image
     * database is not stored yet, so a dialog asks the user to retry instead.
     */
    private void goToAr(Context context) {
        String imgdb = SettingsPreferences.getString(context, "imgdb");
        if (imgdb == null) {

            new AlertDialog.Builder(context).setTitle("AR Database Error")
                    .setMessage("AR Database is not available at this moment. Please try again after sometime.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            context.startActivity(new Intent(context, ArVideoActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
