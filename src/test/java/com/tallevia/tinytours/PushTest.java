/*
 * Tests for the messaging service, created once per test through Robolectric. `message` builds a
 * RemoteMessage from key/value pairs. Tests pass it to onMessageReceived or onNewToken, then read
 * posted notifications from the NotificationManager shadow and the queued service starts and
 * pending intents from the other shadows. `signIn` saves a user with account id 5077; signed-out
 * messages are expected to post nothing.
 */
package com.tallevia.tinytours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.renlalix.cmslibrary.OmniKonnectService;
import com.tallevia.tinytours.fcm.MyFirebaseMessagingService;
import com.tallevia.tinytours.helpers.Helper;
import com.tallevia.tinytours.model.LoginResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class PushTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Built in a field initializer, so each test method gets a new service.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private void signIn() {
        LoginResponse user = new LoginResponse();
        // The RegisterDevice record must carry this id as "5077".
        user.setUserAccountID(5077);
        SettingsPreferences.saveUser(app, user);
    }

    private static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x@fcm.googleapis.com");
        // Takes arguments in pairs, key then value. An odd count leaves the last key without a
        // value and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        return builder.build();
    }

    @Test
    public void cmsNewsMessageOpensDashboardAndStartsTheSyncAndYoutubeMessageShowsItsThumbnail() {
        signIn();
        service.onMessageReceived(message("source", "cce", "title", "Lantern walk", "body", "Tonight at the fort", "type", "NEWS_DETAILS"));
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Lantern walk", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight at the fort", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A "cce" news message must also start OmniKonnectService.
        assertEquals(OmniKonnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        service.onMessageReceived(message("source", "omnikonnect", "title", "Boat race film", "body", "Watch it",
                "type", "youtube", "video_url", "https://youtu.be/AbCdEfGhIjK"));
        // Matched by title, because the first notification is still posted.
        Predicate<Notification> film = n -> "Boat race film".equals(n.extras.getString(Notification.EXTRA_TITLE));
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(film));
        Notification youtube = shadowOf(notifications).getAllNotifications().stream().filter(film).findFirst().get();
        // A youtube-type message carries a picture, and its intent holds the id taken from
        // video_url.
        assertNotNull(youtube.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("AbCdEfGhIjK", shadowOf(youtube.contentIntent).getSavedIntent().getStringExtra("videoId"));
    }

    @Test
    public void versionUpdateTellsOfTheNewVersionAndSignedOutMessagesAreIgnored() {
        service.onMessageReceived(message("version_update", "1.0.19"));
        // No user is saved yet, so nothing is posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        signIn();
        service.onMessageReceived(message("version_update", "1.0.19"));
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1.0.19"));
        // Null, because neither version message started a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newTokenIsSavedAndRegisteredWithTheCms() {
        signIn();
        service.onNewToken("token-42");
        // The token is stored right away; registration with the CMS is asynchronous and polled
        // below.
        assertEquals("token-42", SettingsPreferences.getGCMRegID(app));
        waitFor(() -> stub.records("RegisterDevice").stream().anyMatch(r -> "token-42".equals(r.get("GCMID"))));
        List<Map<String, String>> records = stub.records("RegisterDevice");
        // Checks the latest RegisterDevice record, in case earlier ones exist.
        assertEquals("5077", records.get(records.size() - 1).get("UserAccountID"));
    }

    @Test
    public void youtubeIdIsTakenFromShortWatchAndEmbedAddresses() {
        assertEquals("dQw4w9WgXcQ", Helper.getYoutubeId("https://youtu.be/dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", Helper.getYoutubeId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=3"));
        assertEquals("dQw4w9WgXcQ", Helper.getYoutubeId("https://www.youtube.com/embed/dQw4w9WgXcQ"));
        // An address that is not a YouTube one gives null rather than a partial id.
        assertNull(Helper.getYoutubeId("https://example.com/video"));
    }
}
