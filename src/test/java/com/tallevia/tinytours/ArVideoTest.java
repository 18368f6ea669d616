/*
 * Robolectric tests for the AR video screen. Setup waits until the "home_data" and "imgdb"
 * preferences are filled, sets the GL ES level, and records each MediaPlayer the screen creates in
 * `player`. Tests register a video URL with ShadowMediaPlayer, choose which posters the camera
 * Session reports in view, then poll the newest player's data source and state. Teardown empties
 * the posters in view, so the static Session carries nothing into the next test.
 */
package com.tallevia.tinytours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almetia.ardemo.ArVideoFragment;
import com.google.ar.core.Session;
import com.tallevia.tinytours.api.RestApi;
import com.tallevia.tinytours.model.HomeDataPref;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class ArVideoTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Overwritten by the create listener each time the screen builds a player, so after a switch
     * of video it refers to the newest one.
     */
    private MediaPlayer player;

    @Before
    public void device() {
        // The screen needs both values; the tests that check their absence clear them only after
        // this wait.
        waitFor(() -> SettingsPreferences.getString(app, "home_data") != null
                && SettingsPreferences.getString(app, "imgdb") != null);
        // The unsupported-device test overrides this with 0x20000, below this value.
        glEs(0x30000);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    @After
    public void cameraOff() {
        Session.setPostersInView();
    }

    /** The video at url, which takes 100 ms to prepare. */
    private DataSource video(String url) {
        DataSource source = DataSource.toDataSource(app, Uri.parse(url));
        // Duration of 30 000 ms and a 100 ms prepare delay, so the player only starts once that
        // simulated prepare has finished.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(30_000, 100));
        return source;
    }

    /** Opens the AR screen with the camera on the posters; waits until the video of the url plays. */
    private ArVideoActivity play(String url, String... posters) {
        // Registered before any poster is in view, so the media info exists by the time the screen
        // sets the data source.
        DataSource source = video(url);
        Session.setPostersInView(posters);
        ArVideoActivity activity = Robolectric.buildActivity(ArVideoActivity.class).setup().get();
        // `player` stays null until the screen creates one, so both checks are needed.
        waitFor(() -> player != null && player.isPlaying());
        assertEquals(source, shadowOf(player).getDataSource());
        return activity;
    }

    @Test
    public void posterInViewPlaysItsSpotsVideoOnWifiAndLogsTheView() {
        wifiOn();
        String url = "http://cms.example/videos/7000101_720p.mp4";
        ArVideoActivity activity = play(url, "101_fort_poster");
        // This test calls wifiOn and expects the 720p file; the mobile-data test below expects the
        // 360p file for its own spot.
        assertEquals(url, RestApi.getInstance().getCachedVimeoUrl("7000101"));
        // Poster "101_fort_poster" must be logged with PosterID "P101", the number before the
        // underscore with a "P" in front.
        waitFor(() -> stub.records("SaveMobileApp_Usernteractions").stream().anyMatch(r -> "P101".equals(r.get("PosterID"))));

        ArVideoFragment fragment = (ArVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // "102_Any_Name" resolves to spot "102". "1021_poster" finds nothing, so the match uses
        // the whole number before the underscore, not a prefix. "102poster" has no underscore and
        // also finds nothing.
        assertEquals("102", fragment.findHomeJson("102_Any_Name").getId());
        assertNull(fragment.findHomeJson("1021_poster"));
        assertNull(fragment.findHomeJson("102poster"));
    }

    @Test
    public void onMobileDataThe360pVideoPlaysAndPausesWhileItsPosterIsOutOfView() {
        String url = "http://cms.example/videos/7000102_360p.mp4";
        play(url, "102_beach_poster");
        assertEquals(url, RestApi.getInstance().getCachedVimeoUrl("7000102"));

        // No posters in view must pause the player, and the same poster coming back must resume
        // it.
        Session.setPostersInView();
        waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PAUSED);
        Session.setPostersInView("102_beach_poster");
        waitFor(player::isPlaying);
    }

    @Test
    public void aSecondPosterPlaysItsOwnVideoOnceItIsPrepared() {
        play("http://cms.example/videos/7000101_360p.mp4", "101_fort_poster");
        // From here on the shadow throws if the screen calls the player in a state that does not
        // allow it, such as starting the second video before it is prepared.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        DataSource second = video("http://cms.example/videos/7000103_360p.mp4");
        Session.setPostersInView("103_lighthouse_poster");
        waitFor(() -> second.equals(shadowOf(player).getDataSource()) && player.isPlaying());
    }

    @Test
    public void pausingWhileTheVideoDetailsLoadPlaysNothingUntilResumed() {
        DataSource source = video("http://cms.example/videos/7000104_360p.mp4");
        ActivityController<ArVideoActivity> screen = Robolectric.buildActivity(ArVideoActivity.class).setup();
        Session.setPostersInView("104_shrine_poster");
        // Pauses the screen 33 ms in, after the first frame has requested the video details but
        // before they arrive.
        new Handler(Looper.getMainLooper()).postDelayed(screen::pause, 33); // right after the frame that asks for the details
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        // One second of real time gives the details response time to come back. It must not start
        // playback while the screen is paused.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(player.isPlaying());

        // On resume, the details that arrived while paused must lead to playback of the registered
        // source.
        screen.resume();
        waitFor(() -> source.equals(shadowOf(player).getDataSource()) && player.isPlaying());
    }

    @Test
    public void withoutCachedSpotsTheSpotListIsFetchedBeforeTheArViewOpens() {
        SettingsPreferences.saveString(app, "home_data", null);
        ArVideoActivity activity = Robolectric.buildActivity(ArVideoActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        // The spot list fetched from the stub holds six spots.
        assertEquals(6, SettingsPreferences.getObject(app, "home_data", HomeDataPref.class).getData().size());
    }

    /**
     * The dialog appears during setup, before any AR fragment is added. Its positive button
     * finishes the screen.
     */
    private void assertDialogClosesTheScreen(String title) {
        ArVideoActivity activity = Robolectric.buildActivity(ArVideoActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void withoutAnImageDatabaseTheArDatabaseErrorDialogShows() {
        SettingsPreferences.saveString(app, "imgdb", null);
        assertDialogClosesTheScreen("AR Database Error");
    }

    @Test
    public void belowOpenGlEs3TheDeviceIsNotSupported() {
        // Overrides the value set in setup.
        glEs(0x20000);
        assertDialogClosesTheScreen("Device is not supported");
    }
}
