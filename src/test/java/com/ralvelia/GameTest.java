/*
 * Plays real levels in GameActivity. play starts a game from a home-screen difficulty button,
 * level() reads the level's solution from DrawManager, and drag feeds touch events at cell centres
 * to the board's line view to draw a path. The tests check the board each difficulty builds, the
 * clock counting down, paths being joined, cleared and completed, hints and their stored count,
 * the level-complete and next-level flow, and the quit popup. The clock text is read in whole
 * seconds and time passes only when the looper is idled, so clock values can be compared exactly.
 */
package com.ralvelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelia.customComponents.CustomCircleInRectDraw;
import com.ralvelia.customComponents.CustomGridDraw;
import com.ralvelia.customComponents.CustomLineBetweenRect;
import com.ralvelia.customComponents.LevelCompletePopupDialog;
import com.ralvelia.customComponents.QuitGamePopupDialog;
import com.ralvelia.customComponents.ShopPopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.ScoreManager;
import com.ralvelia.models.Level;
import com.ralvelia.models.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.ralvelia.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game opened from the home screen's difficulty buttons: play, draw, hint, next level and quit. */
public class GameTest extends AppTestCase {

    private static PreferencesManager prefs() {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Taps a difficulty button on the home screen and opens the GameActivity that it starts. */
    static ActivityController<GameActivity> play(int button) throws Exception {
        Activity home = StartTest.launch();
        tap(home.findViewById(button));
        // The started activity is not launched; the shadow catches its intent, which is checked
        // before the game is built from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // Runs whatever the start posted to the main looper before the caller makes its checks.
        shadowOf(getMainLooper()).idle();
        return game;
    }

    private static Level level() {
        // The level being played; its paths are the solution, each going from one end circle to
        // the other.
        return DrawManager.getInstance(RuntimeEnvironment.getApplication()).getInitialCircleToDraw();
    }

    /** The clock's text in seconds. */
    private static int clock(GameActivity game) {
        // Reads text such as 1:50 as 110 seconds.
        String[] mmss = ((TextView) game.findViewById(R.id.txtTimerGame)).getText().toString().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    private static void pass(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Only direct children of the board layout are scanned.
     */
    private static List<View> board(GameActivity game, Class<?> type) {
        ViewGroup board = game.findViewById(R.id.gameRelativeLayout);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (type.isInstance(board.getChildAt(i))) views.add(board.getChildAt(i));
        }
        return views;
    }

    /** A finger drag over the cells; the device draws a frame between moves, which advances the line's anchor. */
    private static void drag(GameActivity game, List<Integer> cells) {
        View line = board(game, CustomLineBetweenRect.class).get(0);
        // A small off-screen canvas; only the draw call is needed, not the picture it makes.
        Canvas frame = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // A down event on the first cell, then a move and a frame for each later cell, then an up
        // event on the last cell. A one-cell list sends only down and up.
        touch(line, MotionEvent.ACTION_DOWN, cells.get(0));
        for (int cell : cells.subList(1, cells.size())) {
            touch(line, MotionEvent.ACTION_MOVE, cell);
            line.draw(frame);
        }
        touch(line, MotionEvent.ACTION_UP, cells.get(cells.size() - 1));
    }

    private static void touch(View line, int action, int cell) {
        RectF rect = DrawManager.getInstance(RuntimeEnvironment.getApplication()).getRect(cell);
        // Cell centres come from DrawManager.getRect, and both event times are zero.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rect.centerX(), rect.centerY(), 0));
    }

    private static void solve(GameActivity game) {
        // Iterates a copy of the live list that Level's getter returns.
        for (Path path : new ArrayList<>(level().getListOfPaths())) drag(game, path.getPathPositions());
    }

    @Test
    public void eachDifficultyOpensALevelOfItsPacksWithGridEndPointsClockAndHints() throws Exception {
        // Stored before the loop. Resetting the singletons drops only the instances, not the
        // preferences file, so every difficulty shows 7 hints.
        prefs().setIntValue(Constants.NUMBER_OF_HINTS_NAME, 7);
        // Each row holds a button, its smallest pack size and its clock in minutes. The pack may
        // also be one larger, so easy gives a size of 5 or 6 and a 120 s clock.
        int[][] difficulties = {{R.id.btnEasy, 5, 2}, {R.id.btnMedium, 7, 4}, {R.id.btnHard, 8, 6}};
        for (int[] d : difficulties) {
            // @Before runs only once per test, so the singletons are reset by hand before each
            // difficulty.
            resetSingletons();
            GameActivity game = play(d[0]).get();
            int size = LevelManager.getInstance(game).getPackSize();
            assertTrue(size == d[1] || size == d[1] + 1);
            assertEquals(size, DrawManager.getInstance(game).getSizePack());
            assertEquals(1, board(game, CustomGridDraw.class).size());
            Set<Integer> circles = new HashSet<>(), ends = new HashSet<>();
            for (View circle : board(game, CustomCircleInRectDraw.class)) circles.add(((CustomCircleInRectDraw) circle).indexOfRectWhereIsCircle());
            for (Path path : level().getListOfPaths()) {
                ends.add(path.getFirstPosition());
                ends.add(path.getLastPosition());
            }
            // The board holds two circle views per path, and the cells they sit on are exactly the
            // cells of the path ends.
            assertEquals(2 * level().getListOfPaths().size(), board(game, CustomCircleInRectDraw.class).size());
            assertEquals(ends, circles);
            int start = clock(game);
            // The one-second delta allows for a tick that has already run, so easy may read 120 or
            // 119.
            assertEquals(d[2] * 60, start, 1);
            pass(10);
            // After exactly ten seconds of looper time the clock is exactly ten lower.
            assertEquals(start - 10, clock(game));
            assertEquals("7", ((TextView) game.findViewById(R.id.txtHintGame)).getText().toString());
        }
    }

    @Test
    public void aDragJoinsAPairAnotherColoursEndClearsItAndJoiningAllSolvesTheLevel() throws Exception {
        GameActivity game = play(R.id.btnEasy).get();
        List<Path> paths = level().getListOfPaths();
        Level drawn = DrawManager.getInstance(game).getPathsToDraw();

        // A line that steps onto another colour's end leaves no drawn path.
        drag(game, lineOntoOtherEnd(paths));
        assertTrue(drawn.getListOfPaths().isEmpty());

        drag(game, paths.get(0).getPathPositions());
        assertEquals(1, drawn.getListOfPaths().size());
        // The drawn path keeps the cells of the drag in order.
        assertEquals(paths.get(0).getPathPositions(), drawn.getPath(0).getPathPositions());
        // Joining one pair out of several must not complete the level.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LevelCompletePopupDialog);

        solve(game);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LevelCompletePopupDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LevelManager levels = LevelManager.getInstance(game);
        // The stored list of finished levels holds only the current index, as a string.
        assertEquals(List.of(String.valueOf(levels.getIndexOfCurrentLevel())), prefs().getStringList(levels.getNameOfSavedListOfLevels()));
        assertTrue(ScoreManager.getInstance().getScore() > 0);
    }

    /** A line along a path's first cells that then steps onto a neighbouring end point of another path. */
    private static List<Integer> lineOntoOtherEnd(List<Path> paths) {
        // Cells are numbered row by row, with size cells per row, as the neighbour test below
        // assumes.
        int size = DrawManager.getInstance(RuntimeEnvironment.getApplication()).getSizePack();
        for (Path a : paths) {
            // Only cells strictly inside a path are tried, never its two ends.
            for (int i = 1; i < a.getPathPositions().size() - 1; i++) {
                int cell = a.getPosition(i);
                for (Path b : paths) {
                    for (int end : List.of(b.getFirstPosition(), b.getLastPosition())) {
                        // A vertical neighbour differs by size, and a horizontal one differs by
                        // one within the same row. With size 5, cells 9 and 10 are not neighbours,
                        // because 9/5 is 1 and 10/5 is 2.
                        if (b != a && (Math.abs(cell - end) == size || (Math.abs(cell - end) == 1 && cell / size == end / size))) {
                            // The path's cells up to and including cell i, followed by the other
                            // path's end.
                            List<Integer> line = new ArrayList<>(a.getPathPositions().subList(0, i + 1));
                            line.add(end);
                            return line;
                        }
                    }
                }
            }
        }
        // A level where no such pair exists fails the test at this point.
        throw new AssertionError("no path passes next to another path's end point");
    }

    @Test
    public void hintLaysACorrectPathSpendsAStoredHintAndAtZeroOpensTheShop() throws Exception {
        // One stored hint: the first tap spends it, and the second tap finds zero.
        prefs().setIntValue(Constants.NUMBER_OF_HINTS_NAME, 1);
        GameActivity game = play(R.id.btnEasy).get();
        View hint = game.findViewById(R.id.imageViewHintGame);

        tap(hint);
        Level drawn = DrawManager.getInstance(game).getPathsToDraw();
        assertEquals(1, drawn.getListOfPaths().size());
        Path laid = drawn.getPath(0);
        // The laid path must equal some solution path, both in colour and in every cell.
        assertTrue(level().getListOfPaths().stream().anyMatch(path -> path.getColor() == laid.getColor() && path.getPathPositions().equals(laid.getPathPositions())));
        assertEquals("0", ((TextView) game.findViewById(R.id.txtHintGame)).getText().toString());
        assertEquals(0, prefs().getIntValue(Constants.NUMBER_OF_HINTS_NAME, -1));

        Dialog shop = tap(hint);
        assertTrue(shop instanceof ShopPopupDialog && shop.isShowing());
        // The shop tap lays no further path.
        assertEquals(1, drawn.getListOfPaths().size());

        int stopped = clock(game);
        game.cmsStarted(); // closes the shop; the clock waits for the loading to end
        assertFalse(shop.isShowing());
        pass(5);
        // Five seconds later the clock still shows the value read before the call.
        assertEquals(stopped, clock(game));
    }

    @Test
    public void aHintThatCompletesTheLevelEndsItAsTheLastDrawnLineDoes() throws Exception {
        ActivityController<GameActivity> controller = play(R.id.btnEasy);
        GameActivity game = controller.get();
        List<Path> paths = new ArrayList<>(level().getListOfPaths());
        // Every path but the first is drawn, which leaves the first path for the hint to lay.
        for (Path path : paths.subList(1, paths.size())) drag(game, path.getPathPositions());

        Dialog popup = tap(game.findViewById(R.id.imageViewHintGame));
        assertTrue(popup instanceof LevelCompletePopupDialog && popup.isShowing());
        assertTrue(ScoreManager.getInstance().getScore() > 0);
        // -1 means the key is unset, so completing the level must have written this value.
        assertNotEquals(-1, prefs().getIntValue("0" + Constants.NUMBER_OF_LOWER_LEVELS_NAME, -1));
        int stopped = clock(game);
        // Pausing and resuming while the popup shows must not restart the clock.
        controller.pause().resume();
        pass(5);
        assertEquals(stopped, clock(game));
    }

    @Test
    public void nextLevelShowsANewLevelOfTheSameDifficultyAndTheClockGoesOn() throws Exception {
        ActivityController<GameActivity> controller = play(R.id.btnEasy);
        // Five seconds pass first, so the carried-over clock differs from its start value.
        pass(5);
        int played = LevelManager.getInstance(controller.get()).getIndexOfCurrentLevel();
        int stopped = clock(controller.get());
        solve(controller.get());
        Dialog popup = ShadowDialog.getLatestDialog();

        tap(popup.findViewById(R.id.btnNextLevelLevelCompletePopup));
        GameActivity game = controller.get();
        LevelManager levels = LevelManager.getInstance(game);
        assertFalse(popup.isShowing());
        assertEquals(LevelManager.EASY_GAME, levels.getCurrentGame());
        assertEquals(5, levels.getPackSize());
        assertNotEquals(played, levels.getIndexOfCurrentLevel());
        // The level now drawn is the level at the new index in the first pack.
        assertEquals(levels.getPacks().get(0).getLevel(levels.getIndexOfCurrentLevel()), level());
        assertEquals(1, board(game, CustomGridDraw.class).size());
        // The clock resumes from where the finished level stopped it, then falls by one each
        // second.
        assertEquals(stopped, clock(game));
        pass(1);
        assertEquals(stopped - 1, clock(game));
    }

    @Test
    public void backArrowAndBackKeyOpenTheQuitPopupCancelResumesAndQuitFinishesTheGame() throws Exception {
        GameActivity game = play(R.id.btnEasy).get();
        pass(3);
        int stopped = clock(game);

        Dialog quit = tap(game.findViewById(R.id.btnBackArrow));
        assertTrue(quit instanceof QuitGamePopupDialog && quit.isShowing());
        pass(5);
        // The quit popup holds the clock still for five seconds.
        assertEquals(stopped, clock(game));
        tap(quit.findViewById(R.id.btnCancelQuitGamePopup));
        assertFalse(quit.isShowing());
        assertEquals(stopped, clock(game));
        pass(1);
        assertEquals(stopped - 1, clock(game));

        // The back key is sent as a down event followed by an up event.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof QuitGamePopupDialog && quit.isShowing());
        tap(quit.findViewById(R.id.btnQuitQuitGamePopup));
        assertTrue(game.isFinishing());
        // Quitting leaves LevelManager with no packs.
        assertNull(LevelManager.getInstance(game).getPacks());
    }
}
