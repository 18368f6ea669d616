/*
 * Checks app startup against the shared stub CMS server. Launching the splash activity under
 * BaseApp should end with a stored image database file and cached home data. A refused image
 * database download should leave the preference unset. Both tests use the one stub that
 * TestSupport starts, so any refusal a test sets must be cleared before it ends.
 */
package com.tallevia.tinytours.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tallevia.tinytours.SplashScreenActivity;
import com.tallevia.tinytours.TestSupport;
import com.tallevia.tinytours.model.HomeDataPref;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class AppStartTest extends TestSupport {
    /**
     * The app ID 30042 and this path must match the stub's tinytours.imgdb route, or the stub
     * answers 404 instead of honouring the refusal.
     */
    private static final String IMGDB_URL = "http://cms.example/CMSApp/30042/ARAppContent/tinytours.imgdb";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsUnderBaseAppWhichStoresTheImageDatabaseAndCachesTheSpots() {
        assertTrue(app instanceof BaseApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();

        // Polls for up to 10 s rather than reading once, because neither preference is required to
        // be set when setup returns.
        waitFor(() -> SettingsPreferences.getString(app, "imgdb") != null
                && SettingsPreferences.getString(app, "home_data") != null);
        File imgdb = new File(SettingsPreferences.getString(app, "imgdb"));
        assertEquals(new File(app.getExternalFilesDir(null), "tinytours.imgdb"), imgdb);
        assertTrue(imgdb.length() > 0);
        assertEquals(6, SettingsPreferences.getObject(app, "home_data", HomeDataPref.class).getData().size());
    }

    @Test
    public void failedDownloadLeavesImageDatabaseUnset() {
        // Lets the startup download finish first, so a late write of it cannot overwrite the null
        // set next.
        waitFor(() -> SettingsPreferences.getString(app, "imgdb") != null);
        SettingsPreferences.saveString(app, "imgdb", null);
        stub.refuse("tinytours.imgdb");
        try {
            // Records on the shared stub accumulate across tests, so the test counts only refusals
            // added after this point.
            int refused = stub.records("refused").size();
            BaseApp.download(app, IMGDB_URL);
            waitFor(() -> stub.records("refused").size() > refused);
            // No signal marks the failure as handled, so the test allows a fixed 300 ms grace
            // period before asserting.
            long until = System.currentTimeMillis() + 300;
            waitFor(() -> System.currentTimeMillis() > until);
            assertNull(SettingsPreferences.getString(app, "imgdb"));
        } finally {
            stub.clearRefusals();
        }
    }
}
