/*
 * Runs a first launch of the home screen and collects the reward from the shop, checking that the
 * hints rise once, both in memory and in preferences. It then moves the shadow system clock
 * through the 24-hour countdown shown in the header until the button switches to its collect
 * image. Last, it fires the alarm that was scheduled at collection and checks the notification it
 * posts.
 */
package com.ralvelia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.ralvelia.customComponents.ShopPopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting the daily reward in the shop, and the daily reward's countdown and notification. */
public class DailyRewardTest extends AppTestCase {

    /**
     * Both fields are set by openHomeAndCollect, which each test calls first.
     */
    private HomeActivity home;
    private ShopPopupDialog shop;

    /** A first run (the reward is due at once): home, its header's shop button, the shop's reward button. */
    private void openHomeAndCollect() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each tap is preceded by nextTap so that the tap guard lets it through.
        nextTap();
        home.findViewById(R.id.btnShopFragment).performClick();
        // The latest dialog is taken to be the shop that the header button just opened.
        shop = (ShopPopupDialog) ShadowDialog.getLatestDialog();
        nextTap();
        shop.findViewById(R.id.btnDailyRewardShop).performClick();
    }

    private View headerTimer() {
        return home.findViewById(R.id.txtSecondTextDailyRewardFragment);
    }

    @Test
    public void collectingTheDueRewardAddsBonusHintsOnce() {
        openHomeAndCollect();

        SettingsManager settings = SettingsManager.getInstance(home);
        // The expected hints are the start amount plus one bonus; for example, 10 and 3 give 13.
        int hints = settings.getInt(Constants.START_HINTS) + settings.getInt(Constants.BONUS_HINTS);
        assertEquals(hints, HomeActivity.numberOfHints);
        assertEquals(hints, PreferencesManager.getInstance(home).getIntValue(Constants.NUMBER_OF_HINTS_NAME, -1));
        assertEquals(View.VISIBLE, headerTimer().getVisibility());
        assertEquals(R.drawable.daily_reward, image(home.findViewById(R.id.btnDailyRewardFragment)));

        nextTap();
        // A second tap on the reward button must leave both counts unchanged.
        shop.findViewById(R.id.btnDailyRewardShop).performClick();
        assertEquals(hints, HomeActivity.numberOfHints);
        assertEquals(hints, PreferencesManager.getInstance(home).getIntValue(Constants.NUMBER_OF_HINTS_NAME, -1));
    }

    @Test
    public void countdownRunsInTheHeaderUntilTheCollectStateAndTheNotification() {
        openHomeAndCollect();
        shop.dismiss();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        // Peeked right after collecting so the alarm can be fired by hand at the end; peeking
        // leaves it scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        shadowOf(getMainLooper()).idle();
        // Just after collecting, less than a full day is left, so the header reads 23:59 followed
        // by some seconds.
        assertTrue(((TextView) headerTimer()).getText().toString().startsWith("23:59:"));

        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        shadowOf(getMainLooper()).idle();
        assertTrue(((TextView) headerTimer()).getText().toString().startsWith("22:59:"));

        // Once 24 hours have passed in all, the timer is hidden with INVISIBLE and the button
        // shows the collect image.
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, headerTimer().getVisibility());
        assertEquals(R.drawable.collect_reward, image(home.findViewById(R.id.btnDailyRewardFragment)));

        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();

        // get(0) takes the first notification posted, which the test expects to be the reward
        // notification.
        Notification notification = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(home.getString(R.string.notificationTitle), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(home.getString(R.string.notificationMessage), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // Tapping the notification opens the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
