// Stand-in for the maker's daily-reward library (com.telvoza.helpers), which is not available: the
// receiver of TelvoZa's alarm. It posts the daily-reward notification, with the icon and texts that
// initTelvoZa stored, on a channel of its own; tapping it opens the app's launcher screen.
package com.telvoza.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class DailyRewardReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "telvoza_daily_reward";
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences(TelvoZa.PREFERENCES_NAME, Context.MODE_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reward", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setSmallIcon(preferences.getInt(TelvoZa.ICON, 0))
                .setContentTitle(preferences.getString(TelvoZa.TITLE, null))
                .setContentText(preferences.getString(TelvoZa.MESSAGE, null))
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
