/*
 * Drives an easy game into its time-out and checks the order of events: the extra-time offer, the
 * extra seconds, then the switch to the finish screen. It also checks that the shop's video reward
 * updates the hint count, and that GameActivity's ad callbacks hide dialogs behind a loading
 * overlay and later hide the banner. Time moves only when the test idles the main looper, so each
 * wait is an exact amount of looper time.
 */
package com.ralvelia;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralvelia.customComponents.QuitGamePopupDialog;
import com.ralvelia.customComponents.ShopPopupDialog;
import com.ralvelia.customComponents.WatchVideoForExtraTimePopup;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.ralvelia.GameTest.play;
import static com.ralvelia.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time out, the shop's video reward in a game and the ad-service callbacks: the ad service stand-in's paths. */
public class AdServiceTest extends AppTestCase {

    static Dialog timeOut(long millis) {
        // The extra second lets the timer's last tick run. The latest dialog is returned, and it
        // is still the old one when the time-out shows no new dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis + 1000));
        return ShadowDialog.getLatestDialog();
    }

    static void assertFinishOpened(Activity game) {
        assertTrue(game.isFinishing());
        // The finish screen is never run; only the intent that the game started is read from the
        // shadow.
        assertEquals(FinishActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstTimeOutOffersAVideoForExtraTimeAndTheNextOpensTheFinishScreen() throws Exception {
        ActivityController<GameActivity> game = play(R.id.btnEasy);
        GameActivity activity = game.get();

        Dialog offer = timeOut(Constants.EASY_GAME_TIMER);
        assertTrue(offer instanceof WatchVideoForExtraTimePopup);
        assertTrue(offer.isShowing());
        tap(offer.findViewById(R.id.btnContinuePopupWatchVideo));
        game.pause().resume(); // the video's screen closes
        shadowOf(getMainLooper()).idle();

        // The extra time in milliseconds is the setting's seconds plus one, so a setting of 30
        // gives 31000. The looper then runs 1000 ms short of that, and the game must still be
        // running.
        long extra = (SettingsManager.getInstance(activity).getInt(Constants.ADDITIONAL_TIME_EASY) + 1) * 1000L;
        assertFalse(offer.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(extra - 1000));
        assertFalse(activity.isFinishing());
        // The second time-out shows no new offer, so the latest dialog is still the first one, and
        // this time the game opens the finish screen.
        assertSame(offer, timeOut(1000));
        assertFinishOpened(activity);
    }

    @Test
    public void shopVideoInAGameUpdatesTheHintCountOnScreen() throws Exception {
        GameActivity activity = play(R.id.btnEasy).get();
        // Read after the game opens, so the expected count is the hints held at that point plus
        // the video reward.
        int expected = HomeActivity.numberOfHints + SettingsManager.getInstance(activity).getInt(Constants.BONUS_HINT_VIDEO_REWARD);

        Dialog shop = tap(activity.findViewById(R.id.btnShopGame));
        assertTrue(shop instanceof ShopPopupDialog);
        tap(shop.findViewById(R.id.btnWatchVideoShopPopup));

        // Both the on-screen text and the stored preference must show the new count.
        assertEquals(String.valueOf(expected), ((TextView) activity.findViewById(R.id.txtHintGame)).getText().toString());
        assertEquals(expected, PreferencesManager.getInstance(activity).getIntValue(Constants.NUMBER_OF_HINTS_NAME, -1));
    }

    @Test
    public void cmsRestartHidesDialogsAndShowsLoadingUntilTheStartInterstitialIsUnavailable() throws Exception {
        GameActivity activity = play(R.id.btnEasy).get();
        Dialog quit = tap(activity.findViewById(R.id.btnBackArrow));
        assertTrue(quit instanceof QuitGamePopupDialog);
        // The loading checks below depend on this setting reading YES.
        assertEquals("YES", SettingsManager.getInstance(activity).getString("showLoadingAfterCMSRestart"));

        activity.cmsStarted();
        assertNotNull(StartTest.loadingOverlay(activity));
        assertFalse(quit.getWindow().getDecorView().isShown());
        // While loading, the quit dialog's window is hidden but it stays the latest dialog, and
        // the shop button opens no new one.
        assertSame(quit, tap(activity.findViewById(R.id.btnShopGame)));

        activity.startInterstitialUnavaiableForActionID(activity.getString(R.string.cms_app_start));
        // A second of looper time lets the overlay go before the dialog and the shop button are
        // checked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(StartTest.loadingOverlay(activity));
        assertTrue(quit.getWindow().getDecorView().isShown());
        assertTrue(tap(activity.findViewById(R.id.btnShopGame)) instanceof ShopPopupDialog);

        View banner = activity.findViewById(R.id.rlAdViewHolder);
        banner.setVisibility(View.VISIBLE); // as a banner shows it
        // The unavailable-banner callback must hide the holder with GONE, not INVISIBLE.
        activity.bannerUnavaibleForActionID(activity.getString(R.string.cms_banner));
        assertEquals(View.GONE, banner.getVisibility());
    }
}
