/*
 * Robolectric tests that launch the home activity through StartTest and drive it by clicking its
 * buttons. The tap helper clicks a button and returns the latest dialog, so each test can check
 * which popup opened and whether it is still showing. The last test compares the static hint
 * counter and the stored hint preference against a value read from SettingsManager, so the reward
 * is taken from settings rather than written into the test.
 */
package com.ralvelia;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.ralvelia.customComponents.ShopPopupDialog;
import com.ralvelia.customComponents.TutorialPopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial, the exit and the shop's video reward on the home screen. */
public class HomeTest extends AppTestCase {

    /** Taps a button and answers the latest dialog. */
    static Dialog tap(View button) {
        // Each simulated click here is preceded by nextTap(), as in the other tests of this suite.
        nextTap();
        button.performClick();
        // Running the main looper's pending work lets a dialog shown by posted code appear before
        // it is looked up.
        shadowOf(getMainLooper()).idle();
        // This is the most recent dialog of any kind, so a click that opens nothing returns an
        // older one; the close tap below ignores the result for that reason.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tutorialButtonOpensTheTutorialAndCloseDismissesIt() throws Exception {
        Activity home = StartTest.launch();

        Dialog tutorial = tap(home.findViewById(R.id.btnTutorial));
        assertTrue(tutorial instanceof TutorialPopupDialog);
        assertTrue(tutorial.isShowing());

        tap(tutorial.findViewById(R.id.btnClosePopupTutorial));
        assertFalse(tutorial.isShowing());

        // It is shown straight on the home activity with no button involved, so the test only
        // checks that show() succeeds.
        Dialog plain = new TutorialPopupDialog(home, R.layout.tutorial_popup_dialog); // the constructor without dimming
        plain.show();
        assertTrue(plain.isShowing());
    }

    @Test
    public void backOnTheHomeScreenFinishesIt() throws Exception {
        Activity home = StartTest.launch();
        // Android handles back on the release of a tracked press, so the down event has to come
        // before the up event.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void shopVideoOnTheHomeScreenAddsAndStoresHints() throws Exception {
        Activity home = StartTest.launch();
        // The counter is a static field that can carry a value in from earlier, so the test checks
        // the increase rather than an absolute count.
        int before = HomeActivity.numberOfHints;

        Dialog shop = tap(home.findViewById(R.id.btnShopFragment));
        assertTrue(shop instanceof ShopPopupDialog);
        tap(shop.findViewById(R.id.btnWatchVideoShopPopup));

        // For example, with 3 hints before and a reward of 2 in settings, both the field and the
        // preference must read 5.
        int expected = before + SettingsManager.getInstance(home).getInt(Constants.BONUS_HINT_VIDEO_REWARD);
        assertEquals(expected, HomeActivity.numberOfHints);
        // The -1 default makes a missing preference fail the comparison instead of matching by
        // chance.
        assertEquals(expected, PreferencesManager.getInstance(home).getIntValue(Constants.NUMBER_OF_HINTS_NAME, -1));

        Dialog plain = new ShopPopupDialog(home, R.layout.shop_popup_dialog); // the constructor without dimming
        plain.show();
        assertTrue(plain.isShowing());
    }
}
