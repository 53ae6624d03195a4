/*
 * Checks the finish screen's score, the best score kept for each difficulty, and the rank sent
 * back by the leaderboard server, which the tests run on local port 47311. finishScreen sets the
 * difficulty and score singletons before building the screen. The three cases are a real timed-out
 * game, a score below the stored best, and a submit that fails until the server starts and a
 * connectivity broadcast arrives.
 */
package com.ralvelia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.ScoreManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finish screen. */
public class FinishTest extends AppTestCase {

    /** The finish screen as a game leaves it: difficulty and score set, then started as LevelManager's time-out starts it. */
    static FinishActivity finishScreen(int game, float points) {
        GameManager.getInstance().setCurrentGame(game);
        // The screen reads these singletons, so they must be set before the activity is built.
        ScoreManager.getInstance().addPointsToScore(points);
        GameManager.getInstance().setSingletonResetInFinishActivity(false);
        return Robolectric.buildActivity(FinishActivity.class, new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean rankShown(Activity finish) {
        return finish.findViewById(R.id.textViewRankFinish).getVisibility() == View.VISIBLE;
    }

    static void storeName(String name) {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setStringValue(Constants.PLAYER_NAME_PREF_NAME, name);
    }

    static int bestScore(int game) {
        // The key is the difficulty number followed by a fixed suffix; -1 means no best is stored.
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getIntValue(game + Constants.PLAYER_HIGH_SCORE_NAME, -1);
    }

    /** A plain request to the leaderboard server stand-in. */
    static String get(String path) throws IOException {
        // The port matches startServer, and try-with-resources closes the stream.
        try (InputStream in = new URL("http://127.0.0.1:47311/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void afterATimedOutGameTheNewBestIsStoredSentAndRanked() throws Exception {
        startServer();
        storeName("Ann Lee");
        GameActivity game = GameTest.play(R.id.btnEasy).get();
        // Points are shown and stored times ten: 123.5 becomes 1235, and the 50 in the last test
        // reaches the server as 500.
        ScoreManager.getInstance().addPointsToScore(123.5f); // as a solved level adds them
        // Two minutes is the easy clock, so idling after this advance lets the game time out and
        // show its popup.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        shadowOf(getMainLooper()).idle();
        nextTap();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLosePopupWatchVideo).performClick();
        // Built from the intent the game started rather than by hand, so it carries what the game
        // passed on.
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        assertEquals("1235", text(finish, R.id.textViewScoreFinish));
        assertEquals(1235, bestScore(LevelManager.EASY_GAME));
        // The rank comes back on a worker thread, so the looper runs until the rank shows.
        idleUntil(() -> rankShown(finish));
        assertEquals("1", text(finish, R.id.textViewRankFinish));
        assertEquals("Ann Lee", text(finish, R.id.textViewNameFinish));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.imageView_high_score).getVisibility());
        // The server's list has one line per entry, starting with the rank and the score separated
        // by tabs.
        assertTrue(get("scores?guest=&discipline=easy").contains("\n1\t1235\t"));

        nextTap();
        finish.findViewById(R.id.btnContinueFinish).performClick();
        assertTrue(finish.isFinishing());
    }

    @Test
    public void aScoreBelowTheBestIsNotStoredAndIsSentAfterAPause() throws Exception {
        startServer();
        // A stored best of 5000, which must survive the lower score below.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(LevelManager.MEDIUM_GAME + Constants.PLAYER_HIGH_SCORE_NAME, 5000);
        FinishActivity finish = finishScreen(LevelManager.MEDIUM_GAME, 10f);

        // The submit for a lower score waits, so 2.6 s of looper time pass before polling for the
        // rank.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        idleUntil(() -> rankShown(finish));
        assertEquals("1", text(finish, R.id.textViewRankFinish));
        assertEquals(5000, bestScore(LevelManager.MEDIUM_GAME));
        assertEquals(View.INVISIBLE, finish.findViewById(R.id.imageView_high_score).getVisibility());
    }

    @Test
    public void aFailedSubmitShowsAToastAndIsSentAgainWhenConnectivityReturns() throws Exception {
        FinishActivity finish = finishScreen(LevelManager.HARD_GAME, 50f);
        // With no server running the submit fails, a toast shows the error text, and the rank
        // stays hidden.
        idleUntil(() -> finish.getString(R.string.submitScoreError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, finish.findViewById(R.id.textViewRankFinish).getVisibility());

        startServer();
        // The server is started before this broadcast so that the resend, after the same 2.6 s
        // wait, can reach it.
        finish.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        idleUntil(() -> rankShown(finish));
        assertEquals("1", text(finish, R.id.textViewRankFinish));
        assertTrue(get("scores?guest=&discipline=hard").contains("\n1\t500\t"));
    }
}
