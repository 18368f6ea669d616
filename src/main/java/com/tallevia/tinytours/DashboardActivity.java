/*
 * Shows the dashboard fragment beside a navigation drawer whose list comes from the cached home
 * data: category entries, a header and the saved user's profile. Tapping a category entry closes
 * the drawer and passes the category to the fragment. The toolbar's home button rebuilds the menu
 * before opening the drawer, and Back closes an open drawer before leaving the screen. goToAr
 * opens the AR video screen only when a value is saved under imgdb, and otherwise shows an error
 * dialog.
 */
package com.tallevia.tinytours;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.tinytours.activities.BaseActivity;
import com.tallevia.tinytours.adapters.HomeMenuAdapter;
import com.tallevia.tinytours.adapters.OnItemClickListener;
import com.tallevia.tinytours.fragments.DashboardFragment;
import com.tallevia.tinytours.model.HomeDataPref;
import com.tallevia.tinytours.model.HomeJsonResponse;
import com.tallevia.tinytours.model.HomeNavData;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DashboardActivity extends BaseActivity implements OnItemClickListener<HomeNavData> {

    private DrawerLayout drawerLayout;
    private DashboardFragment fragment;
    private HomeMenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = findViewById(R.id.drawer_layout);

        // A new fragment replaces whatever the container holds, also when the activity is
        // recreated. The field therefore always refers to the fragment now shown, which
        // onItemClicked relies on.
        fragment = new DashboardFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, fragment).commit();

        menuAdapter = new HomeMenuAdapter(this, this);
        RecyclerView navList = findViewById(R.id.nav_list);
        navList.setAdapter(menuAdapter);
        loadMenu();
    }

    /**
     * The profile header, then one item per category of the cached spots.
     */
    private void loadMenu() {
        // A TreeSet both drops repeated names and keeps them in String order, so each category
        // appears once. For example, "Food, Beaches" and "Beaches" give Beaches, Food.
        TreeSet<String> categories = new TreeSet<>();
        // When no home data is cached, or it has no list, the set stays empty and no category
        // entries are added.
        HomeDataPref pref = SettingsPreferences.getObject(this, "home_data", HomeDataPref.class);
        if (pref != null && pref.getData() != null) {
            for (HomeJsonResponse item : pref.getData()) {
                if (item.getCategoryName() == null) continue;
                // Categories are comma separated inside one field. Trimming makes "Beaches, Food"
                // and "Beaches,Food" yield the same two names.
                for (String category : item.getCategoryName().split("[,]")) {
                    categories.add(category.trim());
                }
            }
        }
        List<HomeNavData> navList = new ArrayList<>();
        for (String category : categories) {
            navList.add(new HomeNavData(category, R.drawable.logo_small));
        }
        menuAdapter.addItems(navList);
        menuAdapter.addHeader(null);
        menuAdapter.addProfile(SettingsPreferences.getUser(this));
    }

    @Override
    public void onItemClicked(RecyclerView.ViewHolder viewHolder, HomeNavData data) {
        // Only rows of type ITEM react; any other row type ignores the click and leaves the drawer
        // as it is.
        if (data.type != HomeNavData.ITEM) return;
        drawerLayout.closeDrawer(GravityCompat.START);
        fragment.setSelectedMenu(data.getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The menu is rebuilt each time the drawer opens, so categories cached since onCreate
            // also appear.
            loadMenu();
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The context must be able to show a dialog and start an activity without extra flags, such as
     * an Activity. A missing imgdb value shows an AlertDialog instead of opening the screen.
     */
    public static void goToAr(Context context) {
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
}
