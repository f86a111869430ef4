/*
 * Receives Firebase Cloud Messaging callbacks and turns each data message into a system
 * notification that reopens MainActivity. onMessageReceived reads the "title", "message", "image",
 * "url" and "deeplink" data keys. It downloads the image when one is given and passes everything
 * to sendNotification. That method attaches url and deepLink as extras on the MainActivity intent.
 * onNewToken saves each refreshed registration token to preferences.
 */
package com.pridedor.clock.vault.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Set by onMessageReceived just before sendNotification runs; sendNotification tests this
     * field, not its imageBitmap parameter, to choose the big-picture layout.
     */
    Bitmap pictureBitmap;

    private void sendNotification(String title, String messageBody, Bitmap imageBitmap, String pageUrl, String deepLink) {
        Log.e("FirebaseMessageService", "sendNotification: ====> Called");


        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity so the tap lands on it
        // rather than stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("url", pageUrl);
        intent.putExtra("deepLink", deepLink);

        // Request code 0 is reused for every notification, and FLAG_ONE_SHOT lets the
        // PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        // Both branches build the same notification; only this one adds BigPictureStyle with the
        // downloaded image.
        if (pictureBitmap != null) {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentTitle(Html.fromHtml(title));
            notificationBuilder.setContentText(Html.fromHtml(messageBody));
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            bigPictureStyle.bigPicture(imageBitmap);
            notificationBuilder.setStyle(bigPictureStyle);
            notificationBuilder.setAutoCancel(true);
            // Vibration pattern: wait 1000 ms, then vibrate 1000 ms.
            notificationBuilder.setVibrate(new long[]{1000, 1000});
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channel setup runs on every notification; creating a channel whose id already exists
            // does not create a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(channelId);
                notificationBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
                // Since android Oreo notification channel is needed.
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // A fixed id of 0 means each new notification replaces the one still shown rather than
            // adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentTitle(Html.fromHtml(title));
            notificationBuilder.setContentText(Html.fromHtml(messageBody));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setVibrate(new long[]{1000, 1000});
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(channelId);
                notificationBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
                // Since android Oreo notification channel is needed.
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        }
    }

    private void storeFcmToken(String token) {
        PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        // Saved under the fcm_token preference key with apply(), so the write finishes
        // asynchronously.
        preferenceUtils.putStringResource(R.string.fcm_token, token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("FirebaseMessageService", "onMessageReceived: Called Calock Vault");


        // Both branches only log; processing below continues even when the data map is empty.
        if (remoteMessage.getData().size() > 0) {
            Log.e("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
        } else {
            Log.e("FirebaseMessageService", "onMessageReceived: Called Clock Vault without payload");
        }

        if (remoteMessage.getNotification() != null) {
            Log.e("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Every field comes from the data map; the notification block's body is logged above but
        // never shown.
        String message = remoteMessage.getData().get("message");
        String picture = remoteMessage.getData().get("image");
        String title = remoteMessage.getData().get("title");
        String pageUrl = remoteMessage.getData().get("url");
        String deepLink = remoteMessage.getData().get("deeplink");
        // Html.fromHtml needs text, and a notification-only message has no data keys.
        if (title == null) {
            title = "";
        }
        if (message == null) {
            message = "";
        }

        // Reset on every message so an image from an earlier message is never reused when this one
        // has none.
        pictureBitmap = null;
        if (picture != null && !picture.isEmpty()) {
            // Blocks until the download finishes or fails; a null result falls back to the plain
            // notification.
            pictureBitmap = downloadBitmap(picture);
        }
        sendNotification(title, message, pictureBitmap, pageUrl, deepLink);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d("FirebaseMessageService", "Refreshed token");
        storeFcmToken(token);

    }

    /**
     * Returns null when the URL is malformed, the connection fails, or the stream cannot be
     * decoded, since every exception is caught and only printed.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap image = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn;
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            image = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
}
