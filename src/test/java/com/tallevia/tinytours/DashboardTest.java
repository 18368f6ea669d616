/*
 * Robolectric tests for the dashboard. Setup saves a signed-in user named "Asha", waits for the
 * cached spot list and image database, opens the dashboard, and waits until its category rows have
 * both adapter items and laid-out views. Tests use `titles()` as the row order and compare it with
 * the cached spot list. They also exercise the drawer, the filter dialog, the path from a card to
 * its details and then to AR, the offline snackbar and the AR button.
 */
package com.tallevia.tinytours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.tinytours.activities.DetailsActivity;
import com.tallevia.tinytours.adapters.HomeListAdapter;
import com.tallevia.tinytours.model.HomeDataPref;
import com.tallevia.tinytours.model.HomeJsonResponse;
import com.tallevia.tinytours.model.HomeListData;
import com.tallevia.tinytours.model.LoginResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DashboardTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private DashboardActivity dashboard;
    private RecyclerView rows;
    private HomeListAdapter adapter;

    @Before
    public void signInAndOpenDashboard() {
        // The drawer header tested below shows this name as "@Asha".
        LoginResponse user = new LoginResponse();
        user.setUserName("Asha");
        SettingsPreferences.saveUser(app, user);
        waitFor(() -> SettingsPreferences.getString(app, "home_data") != null
                && SettingsPreferences.getString(app, "imgdb") != null);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        rows = dashboard.findViewById(R.id.recyclerView);
        adapter = (HomeListAdapter) rows.getAdapter();
        // Both counts are needed, because tests read child views as well as adapter items.
        waitFor(() -> adapter.getItemCount() > 0 && rows.getChildCount() > 0);
    }

    /**
     * Category titles in the adapter's current order, so the filter test sees only the rows that
     * remain.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (HomeListData row : adapter.getAllItems()) titles.add(row.getTitle());
        return titles;
    }

    @Test
    public void spotsAreGroupedUnderEachOfTheirCategoriesInTitleOrder() {
        // TreeMap keys sort categories alphabetically. A spot whose category is "Temples, Beaches"
        // is split on the comma, trimmed, and its id added under both keys, keeping spot-list
        // order within each key.
        Map<String, List<String>> expected = new TreeMap<>();
        for (HomeJsonResponse spot : SettingsPreferences.getObject(app, "home_data", HomeDataPref.class).getData()) {
            for (String category : spot.getCategoryName().split(",")) {
                expected.computeIfAbsent(category.trim(), k -> new ArrayList<>()).add(spot.getId());
            }
        }
        assertEquals(new ArrayList<>(expected.keySet()), titles());
        for (HomeListData row : adapter.getAllItems()) {
            List<String> ids = new ArrayList<>();
            for (HomeJsonResponse spot : row.getList()) ids.add(spot.getId());
            assertEquals(expected.get(row.getTitle()), ids);
        }
        assertEquals(titles().get(0), ((TextView) rows.getChildAt(0).findViewById(R.id.list_text_header)).getText());
        // The stub must have recorded no cleartext request whose path ends in ARAppContent.json.
        assertTrue(stub.records("cleartext").stream().noneMatch(r -> r.get("path").endsWith("ARAppContent.json")));
    }

    @Test
    public void drawerShowsTheUserAndCategoriesAndPickingOneMarksItsRow() {
        // The home (up) item opens the drawer.
        shadowOf(dashboard).clickMenuItem(android.R.id.home);
        RecyclerView menu = dashboard.findViewById(R.id.nav_list);
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // More than one child, because child 0 is the user header and the category entries follow
        // it.
        waitFor(() -> drawerOpen(drawer, menu) && menu.getChildCount() > 1);
        assertEquals("@Asha", ((TextView) menu.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        int index = titles().indexOf("Temples");
        // The +1 skips the header, so drawer entries line up with row positions.
        View item = menu.getChildAt(index + 1);
        assertEquals("TEMPLES", ((TextView) item.findViewById(R.id.textViewName)).getText().toString());

        item.performClick();
        waitFor(() -> !drawerOpen(drawer, menu) && rows.findViewHolderForAdapterPosition(index) != null);
        TextView header = rows.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.list_text_header);
        // The picked category's row header is marked in red.
        assertEquals(Color.RED, header.getCurrentTextColor());
    }

    private boolean drawerOpen(DrawerLayout drawer, View menu) {
        // Drawing a frame on each poll lets the drawer's open or close animation move forward.
        drawFrame(dashboard);
        return drawer.isDrawerOpen(menu);
    }

    private AlertDialog openFilter() {
        // The dashboard's filter item uses Menu.FIRST as its id.
        shadowOf(dashboard).clickMenuItem(Menu.FIRST);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void filterKeepsThePickedCategoriesAndClearAllShowsEveryRow() {
        List<String> all = titles();
        AlertDialog filter = openFilter();
        // Checks list positions 1 and 5, which must leave only the Beaches and Wild rows.
        filter.getListView().performItemClick(null, 1, 1);
        filter.getListView().performItemClick(null, 5, 5);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work, so the adapter holds the filtered rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Beaches", "Wild"), titles());

        // The neutral button clears the filter and brings back every row.
        openFilter().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, titles());
    }

    @Test
    public void cardOpensItsDetailsWhoseArButtonOpensArAndUpCloses() {
        RecyclerView cards = rows.getChildAt(0).findViewById(R.id.main_recycler);
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The clicked card is the first spot of the first row, so the details screen is checked
        // against it.
        HomeJsonResponse spot = adapter.getItem(0).getList().get(0);

        // Builds the details screen from the intent the dashboard started, as the system would.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals(spot.getTitle(), details.getSupportActionBar().getTitle());
        assertEquals(spot.getTitle(), ((TextView) details.findViewById(R.id.txt_poi_name)).getText().toString());
        assertEquals(spot.getLocationName(), ((TextView) details.findViewById(R.id.txt_poi_location)).getText().toString());
        assertEquals(spot.getDescription(), ((TextView) details.findViewById(R.id.txt_poi_desc)).getText().toString());
        details.findViewById(R.id.iv_ar).performClick();
        assertEquals(ArVideoActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void withoutNetworkASnackbarOffersRetry() {
        // With no active network a new dashboard must show a snackbar with "Retry".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View offline = Robolectric.buildActivity(DashboardActivity.class).setup().get().getWindow().getDecorView();
        ArrayList<View> retry = new ArrayList<>();
        waitFor(() -> {
            // findViewsWithText only appends, so the list stays empty until a matching view
            // appears.
            offline.findViewsWithText(retry, "Retry", View.FIND_VIEWS_WITH_TEXT);
            return !retry.isEmpty();
        });
    }

    @Test
    public void arButtonOpensArOnlyWithAnImageDatabase() {
        dashboard.findViewById(R.id.btn_fab).performClick();
        assertEquals(ArVideoActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        SettingsPreferences.saveString(app, "imgdb", null);
        // Called directly because the image database was cleared after the button test. It must
        // show the error dialog and start nothing.
        DashboardActivity.goToAr(dashboard);
        assertEquals("AR Database Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }
}
