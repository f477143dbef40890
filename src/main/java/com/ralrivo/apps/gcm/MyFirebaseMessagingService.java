/*
 * Handles Firebase Cloud Messaging messages: a data payload goes to showNotification, otherwise
 * the notification body is treated as the message. The "content" field, or the body, is parsed
 * into a PushMessageModel, saved as AppSession's pending message and handed straight to
 * MainActivity when the app is in the foreground. A system notification that opens SplashActivity
 * is posted only for data messages and only while the app is in the background.
 */
package com.ralrivo.apps.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.SplashActivity;
import com.ralrivo.apps.vsb.models.PushMessageModel;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification( Map<String, String> values ) {
        if( values != null ) {
            String title = values.get("title");
            String description = values.get("description");
            String payload = values.get("content");

            //有description就显示description，没有就显示title
            if (description == null || "".equals(description)) {
                description = title;
            }

            // The payload is stored before the foreground check, so the pending message is kept
            // whether or not a notification appears.
            handlePushMessage(payload);

            //只有app不在前台时才显示通知
            if (!AppSession.isForeground) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this intent fire only once, and request code 0 means each
                // notification reuses the same PendingIntent slot.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_push_notification)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(description));

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Android reads the pattern as alternating wait and vibrate times: wait 1 s,
                // vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
                notificationBuilder.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
                // The fixed id 0 makes each new notification replace the one before it instead of
                // stacking.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        }
    }

    private void handlePushMessage( String message )
    {
        if ( message != null ) {
            DebugLogger.logError("MyFirebaseMsgService", message);

            PushMessageModel model = null;
            // A payload that fails to parse leaves model null, so nothing is saved or delivered.
            try {
                model = PushMessageModel.parseJSON(message);
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            if (model != null) {
                AppSession.getInstance().savePendingMessage(model);

                if (AppSession.isForeground && MainActivity.instance != null) {
                    MainActivity.instance.onPushMessage(model);
                }
            }
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived( RemoteMessage remoteMessage ) {
        //Có Data thì show theo data
        if ( remoteMessage.getData().size() > 0 ) {
            // Errors while building the notification are caught so one bad message does not end
            // message handling.
            try {
                showNotification(remoteMessage.getData());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        else if ( remoteMessage.getNotification() != null ) {
            handlePushMessage( remoteMessage.getNotification().getBody() );
        }
    }
}
