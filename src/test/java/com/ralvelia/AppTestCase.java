package com.ralvelia;


import com.ellavia.server.LeaderboardServer;
import com.ralvelia.customComponents.CustomLineBetweenRect;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.LoadingManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.ScoreManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.telvoza.helpers.TelvoZa;

import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

/**
 * Base of the tests: the app's singletons live in static fields, which outlive a Robolectric
 * test, so each test starts them afresh; it also brings up the leaderboard server stand-in on
 * demand and takes it down after the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected LeaderboardServer server;

    @Before
    public void resetSingletons() {
        setStaticField(PreferencesManager.class, "instance", null);
        setStaticField(SettingsManager.class, "instance", null);
        setStaticField(SoundManager.class, "instance", null);
        setStaticField(GameManager.class, "instance", null);
        setStaticField(ScoreManager.class, "instance", null);
        setStaticField(LevelManager.class, "ourInstance", null);
        setStaticField(DrawManager.class, "ourInstance", null);
        setStaticField(LoadingManager.class, "mLoadingManagerInstance", null);
        setStaticField(TelvoZa.class, "instance", null);
        setStaticField(HelperManager.class, "mLastClickTime", 0L);
        HomeActivity.numberOfHints = 10;
        CustomLineBetweenRect.drawing = false;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    protected void startServer() throws Exception {
        server = LeaderboardServer.start(47311);
    }

    /** Lets the tap guard (HelperManager.isCrazyTesterClickDetected) pass the next tap. */
    protected static void nextTap() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The drawable resource that an ImageView shows. */
    protected static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper, as the device would, until the condition holds (requests to the server stand-in run on a worker thread). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
