/*
 * Handles Firebase Cloud Messaging callbacks by turning incoming data messages into system
 * notifications and by saving and re-registering new tokens. Messages are dropped unless a user is
 * stored in SettingsPreferences. A non-empty "version_update" value short-circuits everything else
 * and posts a fixed update notice. Otherwise a message is forwarded only if its "source" matches
 * one of two accepted values. Its fields are then split into a title, a description and a Bundle
 * of extras, which OmnikonnectNotification.handleNotification receives on a new thread.
 */
package com.tallevia.tinytours.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import androidx.core.app.NotificationCompat;

import com.tallevia.tinytours.BuildConfig;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.SplashScreenActivity;
import com.tallevia.tinytours.model.LoginResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "MyFirebaseMsgService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LoginResponse details = SettingsPreferences.getUser(this);
        if (details == null) return;
        if (remoteMessage.getData().size() > 0) {
            String versionUpdate = remoteMessage.getData().get("version_update");
            if (!TextUtils.isEmpty(versionUpdate)) {
                try {
                    versionUpdate(versionUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        try {

            // The source is compared case-insensitively against both accepted values. Messages
            // with any other source fall through and show no notification.
            if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("source") &&
                    ("omnikonnect".equalsIgnoreCase(remoteMessage.getData().get("source")) ||
                            "cce".equalsIgnoreCase(remoteMessage.getData().get("source")))

            ) {
                final NotificationResponse response = new NotificationResponse();

                Bundle extras = new Bundle();
                boolean hasSourcekey = false;
                Map<String, String> data = remoteMessage.getData();
                // Keys with null values are skipped. "title" fills the title, while "body" and
                // "desc" both fill the description, so a message carrying both keeps whichever is
                // iterated last. Every other key, including "source", goes into the extras Bundle,
                // which later becomes the notification intent's extras.
                for (String key : data.keySet()) {
                    if (BuildConfig.DEBUG)
                        Log.i(key, key + "==>" + data.get(key));
                    if (data.get(key) == null) continue;
                    if ("source".equalsIgnoreCase(key)) {
                        hasSourcekey =
                                "omnikonnect".equalsIgnoreCase(data.get(key)) ||
                                        "cce".equalsIgnoreCase(data.get(key));

                    }
                    if ("title".equalsIgnoreCase(key)) {
                        response.setTitle(data.get(key));
                    } else if ("body".equalsIgnoreCase(key)) {
                        response.setDesc(data.get(key));
                    } else if ("desc".equalsIgnoreCase(key)) {
                        response.setDesc(data.get(key));
                    } else {
                        extras.putString(key, data.get(key));
                    }
                }
                response.setData(extras);
                if (hasSourcekey) {
                    // handleNotification fetches images synchronously through Glide, so it runs on
                    // a separate thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OmnikonnectNotification.handleNotification(getApplicationContext(), response);
                        }
                    }).start();
                } else {
                    Log.e("MyMessage", "hasSourcekey: false");
                }
            }
		}catch (Exception e){
			e.printStackTrace();
		}

    }
    /**
     * Uses the package name as the channel id, the same channel OmnikonnectNotification posts to;
     * creating a channel that already exists has no effect. The notification id is the current
     * time in seconds, so two notices posted within the same second replace each other.
     */
    public void versionUpdate(String ver) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName())
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Version " + ver + " is available. Please update the app.")
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(getPackageName(),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify((int) (System.currentTimeMillis() / 1000), builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is saved before register is called.
        SettingsPreferences.setGCMRegID(this,token);
        SplashScreenActivity.register(this);
    }
}
