/*
 * Robolectric tests that build RaterDialog directly on the launched home activity and drive its
 * rating bar with raw touch events. The first test checks the show count and that a low rating
 * swaps the bar for buttons. It also checks that refusing stops a later dialog from showing. The
 * second passes a private preferences file and checks that a high rating starts the store intent
 * and closes the dialog.
 */
package com.ralvelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.ralvelia.helpers.RaterDialog;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt, a public call that nothing in the app makes. */
public class RaterDialogTest extends AppTestCase {

    /** Touches the rating bar at the given fraction of its width, as a finger picks stars. */
    static void rate(RaterDialog dialog, float fraction) {
        View bar = dialog.findViewById(R.id.ratingBar);
        // A zero width would put every touch at x = 0, so the bar must have been laid out first.
        assertTrue(bar.getWidth() > 0);
        float x = bar.getWidth() * fraction;
        // A touch down followed by an up at the same spot, y = 1 inside the bar, acts like a
        // finger tap; the listeners' posted work runs on the idle that follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsAtItsActionCountAndALowRatingOffersFeedbackAndDisablesIt() throws Exception {
        Activity home = StartTest.launch();
        // With 2 as the fourth argument, the first show() below does nothing and only the second
        // call displays the dialog.
        RaterDialog rater = new RaterDialog(home, null, 24f, 2, 4, "feedback@example.com", false);

        rater.show();
        assertFalse(rater.isShowing());
        rater.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(rater.isShowing());

        // A touch at half the width counts as a low rating here, so the bar is hidden and the
        // buttons are shown in its place.
        rate(rater, 0.5f);
        assertEquals(View.GONE, rater.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.VISIBLE, rater.findViewById(R.id.llButtons).getVisibility());
        assertTrue(rater.isAlreadyShown());

        rater.findViewById(R.id.btnNo).performClick();
        assertFalse(rater.isShowing());
        // This dialog is built with a count of 1 yet stays hidden, so the refusal outlasts the
        // instance that received it.
        RaterDialog again = new RaterDialog(home, null, 0f, 1, 4, "feedback@example.com", false);
        again.show();
        assertFalse(again.isShowing());
    }

    @Test
    public void fourStarsOrMoreOpenTheStorePage() throws Exception {
        Activity home = StartTest.launch();
        // A separate preferences file keeps this dialog's counts apart from the other test's
        // dialog, which was given null.
        SharedPreferences prefs = home.getSharedPreferences("rater_test", Context.MODE_PRIVATE);
        RaterDialog rater = new RaterDialog(home, prefs, 24f, 1, 4, "feedback@example.com", false);
        rater.show();
        shadowOf(getMainLooper()).idle();

        rate(rater, 0.7f);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's package id.
        assertEquals("market://details?id=com.ralvelia", store.getDataString());
        assertFalse(rater.isShowing());
    }
}
