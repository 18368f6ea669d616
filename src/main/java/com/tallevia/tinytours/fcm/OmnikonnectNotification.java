/*
 * Builds and posts a system notification from a NotificationResponse whose Bundle carries the
 * message fields. handleNotification picks the tap target (a deep-link intent or
 * DashboardActivity) and may start a background service. It then fetches an icon and a big picture
 * from URLs according to the "type" field and posts the notification on a channel named after the
 * package. The image fetches block the calling thread, so handleNotification must be called off
 * the main thread.
 */
package com.tallevia.tinytours.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.tallevia.tinytours.DashboardActivity;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.helpers.Helper;
import com.renlalix.cmslibrary.OmniKonnectService;

import java.util.concurrent.ExecutionException;

public class OmnikonnectNotification {
    public static final String NEWS_DETAILS = "NEWS_DETAILS";

    /**
     * Loads the image through Glide into a 760 by 400 target with fitCenter scaling, then waits on
     * the FutureTarget, so the call blocks until the download finishes and must not run on the
     * main thread. Any failure is printed and yields null, which callers treat as no image.
     */
    public static Bitmap getBitmapfromUrl(final Context context, String imageUrl) {
        try {

            FutureTarget<Bitmap> futureTarget =  Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(760, 400);

            return futureTarget.get();

        }  catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void handleNotification(Context context, final NotificationResponse notificationResponse) {

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String type = notificationResponse.getData().getString("type");
        String deepLink = notificationResponse.getData().getString("deepLink");
        // With a deep link, the intent carries only the parsed URI and no explicit component, so
        // the system resolves it to an activity that handles that URI; otherwise DashboardActivity
        // is opened. In both cases every message extra is copied onto the intent.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(deepLink)) {
            intent.setData(Uri.parse(deepLink));
        } else {
            intent = new Intent(context, DashboardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(notificationResponse.getData());

        try {

            // A "type" of NEWS_DETAILS, in any letter case, also starts OmniKonnectService. A
            // failure to start it is ignored, so the notification is still shown.
            final boolean hasDetails = NEWS_DETAILS.equalsIgnoreCase(type);
            if (hasDetails) {
                context.startService(new Intent(context, OmniKonnectService.class));
            }
        } catch (Exception e) {

        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bitmap = null;
        Bitmap bitmapSmall = null;
        // The optional "small_icon" URL becomes the large icon in the picture style. When it is
        // missing or fails to load, the app icon is used instead.
        if (!TextUtils.isEmpty(notificationResponse.getData().getString("small_icon")))
            bitmapSmall = OmnikonnectNotification.getBitmapfromUrl(context, notificationResponse.getData().getString("small_icon"));
        // Only "image" and "youtube" produce a picture. "image" loads "image_url"; "youtube"
        // extracts the video id from "video_url", puts it on the intent as "videoId" and loads the
        // video's thumbnail. "text", "video" and unknown types show text only.
        if ("image".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(notificationResponse.getData().getString("image_url"))) {
                bitmap = getBitmapfromUrl(context, notificationResponse.getData().getString("image_url"));
            }
        } else if ("text".equalsIgnoreCase(type)) {

        } else if ("video".equalsIgnoreCase(type)) {

        } else if ("youtube".equalsIgnoreCase(type)) {
            String url = notificationResponse.getData().getString("video_url");
            try {
                String videoId = Helper.getYoutubeId(url);
                intent.putExtra("videoId", videoId);
                bitmap = getBitmapfromUrl(context, String.format("https://img.youtube.com/vi/%s/0.jpg", videoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The request code comes from the current time in milliseconds, so each notification gets
        // its own PendingIntent with its own extras rather than reusing an earlier one.
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        // This BigTextStyle is the default and is replaced below by BigPictureStyle whenever a
        // picture was loaded.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(notificationResponse.getTitle())
                .setContentText(notificationResponse.getDesc())
                .setStyle(new
                        NotificationCompat.BigTextStyle()
                        .bigText(notificationResponse.getDesc()))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pIntent);

        // From Android 8.0, a notification is shown only on an existing channel. The channel id is
        // the package name, shared with the version-update notice.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(context.getPackageName());
        }


        if (bitmap != null) {
            mBuilder.setStyle(new
                    NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(bitmapSmall == null ? BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.app_icon) : bitmapSmall)
                    .setBigContentTitle(notificationResponse.getTitle())
                    .setSummaryText(notificationResponse.getDesc()));
        }

        // The id is the current time in seconds, so two notifications posted within the same
        // second replace each other.
        notificationManager.notify((int) (System.currentTimeMillis() / 1000), mBuilder.build());


        savePushNotification(context, notificationResponse);
    }


    private static void savePushNotification(Context context, NotificationResponse notificationResponse) {



    }

    private static int getNotificationIcon() {

        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        return useWhiteIcon? R.drawable.app_icon : R.drawable.app_icon;
    }

    interface CallBack {
        void onBitmapReceived(Bitmap bitmap);
    }

}
