/*
 * Runs playback as a foreground service with an ongoing notification, and the intent's action
 * string decides what each start does. The start action builds the notification and calls
 * startForeground. The stop action, which the notification's STOP button sends, pauses
 * MainActivity's static player, removes the notification and ends the service. On Android 8.0 and
 * later, the notification first needs a channel, which createNotificationChannel supplies.
 */
package com.zalnetia.malawi.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.zalnetia.malawi.MainActivity;
import com.zalnetia.malawi.R;

public class myForeGroundService extends Service {

    public static String streamHost = "https://st";
    public static String pathSegment = "isusu/f";

    public static boolean isRunning = false;

    public myForeGroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips both branches and only returns the restart mode.
        if (intent != null && intent.getAction().equals("com.marothiatechs.foregroundservice.action.startforeground")) {
            showForegroundNotification();
        } else if (intent != null && intent.getAction().equals("com.marothiatechs.foregroundservice.action.stopforeground")) {

            MainActivity.player.pause();
            stopForeground(true);
            stopSelf();
        }

        // START_STICKY lets the system recreate the service after it is killed. The recreated
        // service receives a null intent, so it shows no notification.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showForegroundNotification() {

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
        // NEW_TASK together with CLEAR_TASK makes a tap on the notification open MainActivity in a
        // fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent stopIntentAction = new Intent(this, myForeGroundService.class);
        stopIntentAction.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
        // The STOP button sends the stop action back to this service, where the second branch of
        // onStartCommand handles it.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
                stopIntentAction, 0);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.flag);

        Notification notification = null;

        // From API 26 onward, notifications need a channel, so the builder takes the channel id;
        // older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = createNotificationChannel();
            notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Radios")
                    .setContentText("Playing: " + MainActivity.currentRadioName)
                    .setSmallIcon(R.drawable.radio)
                    .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "STOP",
                            stopPendingIntent).build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle("Radios")
                    .setContentText("Playing: " + MainActivity.currentRadioName)
                    .setSmallIcon(R.drawable.radio)
                    .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, " STOP",
                            stopPendingIntent).build();
        }

        // The text shows currentRadioName as it is when the start action arrives. Posting again
        // under the same id 101 replaces the earlier notification instead of adding a second one.
        startForeground(101, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createNotificationChannel() {

        // Creating a channel that already exists with the same values does nothing, so running
        // this on every start action keeps a single channel.
        String NOTIFICATION_CHANNEL_ID = "id";

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "RADIO_NOTIFICATION",
                NotificationManager.IMPORTANCE_LOW);

        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // Without a NotificationManager, the service stops itself, yet the id is still
            // returned and the caller goes on to build the notification.
            stopSelf();
        }
        return NOTIFICATION_CHANNEL_ID;
    }

}
