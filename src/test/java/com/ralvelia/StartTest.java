/*
 * Starts the app as the system would and checks the first screen, the loading overlay's timing,
 * the hint count and a manufacturer-specific prompt, and that the manifest's push service takes a
 * message. launch resolves the launcher activity from the package manager and is also used by
 * other tests. loadingOverlay looks the overlay up by tag under the content root's first child, so
 * it gives null once that view is removed. frames moves the main looper in display-sized steps, so
 * posted work and animations run in time order.
 */
package com.ralvelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the push message. */
public class StartTest extends AppTestCase {

    /** Opens the launcher activity as Android does, from the manifest's MAIN/LAUNCHER intent. */
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry; without one it
        // gives null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ralvelia");
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and makes the window visible, with the
        // launch intent handed to the activity.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static View loadingOverlay(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).findViewWithTag("loading_manager_tag");
    }

    /** Runs the main looper frame by frame, as a device's display does. */
    static void frames(long millis) {
        // Rounds up to whole 16 ms steps; for example 6900 ms gives 432 steps, which is 6912 ms,
        // and 1500 ms gives 94 steps, which is 1504 ms.
        for (long t = 0; t < millis; t += 16) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void startShowsButtonsAndLoadingThenHidesItWithFirstRunHints() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the test's clock moves, not in setup's idle
        Activity home = launch();

        assertTrue(home instanceof HomeActivity);
        for (int id : new int[]{R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnTutorial}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertNotNull(loadingOverlay(home));
        // With nothing stored, the static hint count must equal the configured START_HINTS.
        assertEquals(SettingsManager.getInstance(home).getInt(Constants.START_HINTS), HomeActivity.numberOfHints);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Together the two waits pin the hide between about 6.9 s (still shown) and about 8.4 s
        // (gone).
        frames(6900);
        assertNotNull(loadingOverlay(home));
        frames(1500);
        assertNull(loadingOverlay(home));
    }

    @Test
    public void storedHintsWinAndHuaweiPromptShowsOnce() throws Exception {
        // Set before launch, because the prompt is decided during startup.
        ShadowBuild.setManufacturer("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        // 7 is stored so that the assertion below shows the stored count taking precedence over
        // the configured one.
        PreferencesManager.getInstance(app).setIntValue(Constants.NUMBER_OF_HINTS_NAME, 7);

        Activity home = launch();
        assertEquals(7, HomeActivity.numberOfHints);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work that the click queued run before the started activity is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("com.huawei.systemmanager", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        // Clears the remembered dialog, so a null after the second launch shows the prompt was not
        // shown again.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushServiceTakesAMessage() throws Exception {
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.ralvelia"), 0);
        // Exactly one service in the package must handle the messaging event action.
        assertEquals(1, services.size());
        Class<? extends Service> type = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        // create() runs the service's onCreate; the cast fails if the manifest's service is not a
        // FirebaseMessagingService.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(type).create().get();

        Bundle data = new Bundle();
        data.putString("from", "1234");
        data.putString("title", "Daily reward");
        // The test passes as long as handling the message throws nothing.
        service.onMessageReceived(new RemoteMessage(data));
    }
}
