// Stand-in for the maker's daily-reward library (com.telvoza.helpers.TelvoZa), which is not
// available. The reward's due time is kept in the "telvoza" preferences (nothing stored: due at
// once); while observers are registered and the reward is not due, a one-second countdown reports
// to them; an AlarmManager alarm has DailyRewardReceiver post the notification when it falls due.
package com.telvoza.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import java.util.ArrayList;

public class TelvoZa {

    static final String PREFERENCES_NAME = "telvoza";
    static final String DUE_TIME = "dueTime";
    static final String ICON = "notificationIcon";
    static final String TITLE = "notificationTitle";
    static final String MESSAGE = "notificationMessage";

    private static TelvoZa instance;

    private final ArrayList<DRObserver> observers = new ArrayList<>();
    private SharedPreferences preferences;
    private CountDownTimer countDownTimer;

    private TelvoZa() {
    }

    public static TelvoZa getInstance() {
        if (instance == null) {
            instance = new TelvoZa();
        }
        return instance;
    }

    /**
     * Stores the notification's icon and texts for DailyRewardReceiver and schedules it for the
     * stored due time. The period comes with rewardCollected; the ticker and the two plain ints are
     * not used.
     */
    public void initTelvoZa(Activity activity, int unused, int periodMillis, int iconRes, String title, String message, String ticker, int unusedToo) {
        preferences(activity).edit().putInt(ICON, iconRes).putString(TITLE, title).putString(MESSAGE, message).apply();
        long dueTime = preferences.getLong(DUE_TIME, 0);
        if (dueTime > System.currentTimeMillis()) {
            scheduleNotification(activity, dueTime);
        }
    }

    public boolean isDailyRewardAvailable(Context context) {
        return preferences(context).getLong(DUE_TIME, 0) <= System.currentTimeMillis();
    }

    public void rewardCollected(Context context, int periodMillis) {
        long dueTime = System.currentTimeMillis() + periodMillis;
        preferences(context).edit().putLong(DUE_TIME, dueTime).apply();
        scheduleNotification(context, dueTime);
        restartCountdown();
    }

    public void onResume(DRObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        restartCountdown();
    }

    public void onStop(DRObserver observer) {
        observers.remove(observer);
        restartCountdown();
    }

    private SharedPreferences preferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    private void scheduleNotification(Context context, long dueTime) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, DailyRewardReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, dueTime, pendingIntent);
    }

    /**
     * Runs the countdown from the stored due time, only while an observer is registered and the
     * reward is not yet due.
     */
    private void restartCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        long millisLeft = preferences.getLong(DUE_TIME, 0) - System.currentTimeMillis();
        if (observers.isEmpty() || millisLeft <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (DRObserver observer : observers) {
                    observer.onTimeTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                for (DRObserver observer : observers) {
                    observer.onTimeFinish();
                }
            }
        }.start();
    }
}
