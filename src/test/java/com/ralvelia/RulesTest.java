/*
 * Tests of the game rules through the app's singletons: path checking and hints in DrawManager,
 * and level picking in LevelManager with its played lists in PreferencesManager. They also cover
 * scoring in ScoreManager, XML level parsing and default setting values. Helpers reset or
 * re-initialise each singleton before use, because its state carries over between calls. The
 * played-level lists and pick counters are preference keys built from the game number, such as
 * "2pack" and "32pack". Tests preset these keys to force a particular pack or level.
 */
package com.ralvelia;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.ScoreManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.models.Level;
import com.ralvelia.models.Pack;
import com.ralvelia.models.Path;
import com.ralvelia.parsers.XMLParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The rules that the game's jobs rest on. */
public class RulesTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PreferencesManager prefs() {
        return PreferencesManager.getInstance(app());
    }

    /**
     * Cells are added in the order given, which is the order the line passes through them.
     */
    private static Path path(int color, int... cells) {
        Path path = new Path();
        path.setColor(color);
        for (int cell : cells) path.addPosition(cell);
        return path;
    }

    /** A 3x3 level: A = 0,3,4,1,2 and B = 5,8,7,6; DrawManager gives each its colour. */
    private static Level threeByThree() {
        Level level = new Level();
        level.addPath(path(0, 0, 3, 4, 1, 2));
        level.addPath(path(0, 5, 8, 7, 6));
        // It is a 3-cell-wide grid drawn on a 300 by 300 pixel area.
        DrawManager.getInstance(app()).initDrawManager(3, level, 300, 300);
        return level;
    }

    private static boolean complete(Path... drawn) {
        Level lines = DrawManager.getInstance(app()).getPathsToDraw();
        // The drawn lines are replaced in the manager's own list before checking, so every call
        // starts from exactly the paths passed in.
        lines.getListOfPaths().clear();
        for (Path line : drawn) lines.addPath(line);
        return DrawManager.getInstance(app()).checkIfIsAllPathsCompleted();
    }

    private static float errors() {
        // The error count is private and read by reflection.
        return getField(ScoreManager.getInstance(), "initNumberOfErrors");
    }

    @Test
    public void levelIsCompleteOnlyWhenEveryPairIsJoinedOverItsCellsAndErrorsAreCounted() {
        Level level = threeByThree();
        Path a = level.getPath(0), b = level.getPath(1);
        // A's line joins cells 0 and 2 over a different route and B is complete, which is still
        // not a finished level.
        assertFalse(complete(path(a.getColor(), 0, 1, 2), b));
        assertFalse(complete(a));
        // Neither the wrong route nor the missing path adds an error.
        assertEquals(0f, errors(), 0);
        // B's line stopping on cell 4, which lies on A's path, is what adds one error.
        assertFalse(complete(a, path(b.getColor(), 5, 4)));
        assertEquals(1f, errors(), 0);
        assertTrue(complete(a, path(b.getColor(), 5, 8, 7, 6)));
        // A finished level adds no error to the one already counted.
        assertEquals(1f, errors(), 0);
    }

    @Test
    public void hintLaysAMissingPathAndClearsTheLinesItCrossesOrOfItsColour() {
        Level level = threeByThree();
        Path a = level.getPath(0), b = level.getPath(1);
        Path joined = path(b.getColor(), 5, 8, 7, 6);
        // B is joined, while a B stub reaches cell 4 on A's path and an A stub covers 0 and 1.
        complete(joined, path(b.getColor(), 5, 4), path(a.getColor(), 0, 1));
        DrawManager.getInstance(app()).getHint();
        List<Path> lines = DrawManager.getInstance(app()).getPathsToDraw().getListOfPaths();
        // The hint removes both stubs, the B stub because it crosses A's cells and the A stub
        // because it has A's colour. It then appends a full A, leaving two lines.
        assertEquals(2, lines.size());
        assertSame(joined, lines.get(0));
        assertEquals(a.getColor(), lines.get(1).getColor());
        assertEquals(a.getPathPositions(), lines.get(1).getPathPositions());
        // The laid path holds a copy of A's cells, so editing the drawn line cannot change the
        // level.
        assertNotSame(a.getPathPositions(), lines.get(1).getPathPositions());
        assertTrue(complete(joined, a));

        DrawManager.getInstance(app()).getHint(); // every path already laid: nothing to give
        assertEquals(List.of(joined, a), DrawManager.getInstance(app()).getPathsToDraw().getListOfPaths());
    }

    /** The app picks each level with a fresh LevelManager (it is reset after every level). */
    private static LevelManager pick(int game) {
        // The reset comes before getInstance so that each pick starts from a fresh manager, with
        // nothing left over from the previous one.
        LevelManager.getInstance(app()).resetLevelManager();
        LevelManager levels = LevelManager.getInstance(app());
        levels.setCurrentGame(game);
        Level level = levels.getLevel();
        // Whichever pack has the size reported by getPackSize must hold the picked level at the
        // reported index; if it matches the first pack's size that is pack 0, otherwise pack 1.
        assertSame(levels.getPacks().get(levels.getPackSize() == levels.getPacks().get(0).getSizePack() ? 0 : 1)
                .getLevel(levels.getIndexOfCurrentLevel()), level);
        return levels;
    }

    private static ArrayList<String> indexes(int from, int to) {
        ArrayList<String> list = new ArrayList<>();
        // The indexes are stored as strings, the form used by the played lists.
        for (int i = from; i < to; i++) list.add(String.valueOf(i));
        return list;
    }

    private static int packLevels(int game, int pack) {
        LevelManager levels = LevelManager.getInstance(app());
        levels.setCurrentGame(game);
        return levels.getPacks().get(pack).getListOfLevels().size();
    }

    @Test
    public void onlyUnplayedLevelsArePickedFromEitherPack() {
        int first = packLevels(LevelManager.MEDIUM_GAME, 0), second = packLevels(LevelManager.MEDIUM_GAME, 1);
        // Marking all but the last level of the first medium pack as played leaves exactly one
        // choice.
        prefs().setStringList("2pack", indexes(0, first - 1));
        LevelManager levels = pick(LevelManager.MEDIUM_GAME);
        // Size 7 is the first medium pack, and index first - 1 is its only unplayed level.
        assertEquals(7, levels.getPackSize());
        assertEquals(first - 1, levels.getIndexOfCurrentLevel());
        levels.getLevel(); // a second pick on the same instance reads the same history
        assertEquals("2pack", levels.getNameOfSavedListOfLevels());
        assertEquals(first - 1, levels.getIndexOfCurrentLevel());

        // Setting the medium counter to 4 sends the next pick to the second pack, whose played
        // list is kept under "32pack".
        prefs().setIntValue("2" + Constants.NUMBER_OF_LOWER_LEVELS_NAME, 4);
        prefs().setStringList("32pack", indexes(0, second - 1));
        levels = pick(LevelManager.MEDIUM_GAME);
        assertEquals(8, levels.getPackSize());
        assertEquals(second - 1, levels.getIndexOfCurrentLevel());
        assertEquals("32pack", levels.getNameOfSavedListOfLevels());
    }

    @Test
    public void everyFourthPickComesFromTheSecondPack() {
        // Only level 0 of the first easy pack is marked played, so that pack does not run out
        // during the loop.
        prefs().setStringList("0pack", indexes(0, 1));
        StringBuilder sizes = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            LevelManager levels = pick(LevelManager.EASY_GAME);
            sizes.append(levels.getPackSize());
            // Saving the counter after each pick is what moves the choice to the second pack on
            // the fourth and eighth picks, giving sizes 5,5,5,6 twice.
            levels.saveNumberOfLowerLevels();
        }
        assertEquals("55565556", sizes.toString());
    }

    @Test
    public void playedListsAreStoredSortedAndClearedWhenThePackIsDone() {
        // With every level of the first hard pack marked played, the pick clears that list before
        // choosing.
        prefs().setStringList("3pack", indexes(0, packLevels(LevelManager.HARD_GAME, 0)));
        LevelManager levels = pick(LevelManager.HARD_GAME);
        assertNull(prefs().getStringList("3pack"));
        levels.saveListOfLevels();
        int firstPick = levels.getIndexOfCurrentLevel();
        // Saving writes the current pick into the cleared list.
        assertEquals(List.of(String.valueOf(firstPick)), prefs().getStringList("3pack"));

        levels = pick(LevelManager.HARD_GAME);
        levels.saveListOfLevels();
        int secondPick = levels.getIndexOfCurrentLevel();
        assertNotEquals(firstPick, secondPick);
        // The two picks are kept in descending order, larger index first.
        assertEquals(List.of(String.valueOf(Math.max(firstPick, secondPick)), String.valueOf(Math.min(firstPick, secondPick))),
                prefs().getStringList("3pack"));

        prefs().setIntValue("3" + Constants.NUMBER_OF_LOWER_LEVELS_NAME, 4);
        prefs().setStringList("43pack", indexes(0, packLevels(LevelManager.HARD_GAME, 1)));
        // The full list of the second hard pack is cleared the same way once the counter sends the
        // pick there.
        levels = pick(LevelManager.HARD_GAME);
        assertEquals("43pack", levels.getNameOfSavedListOfLevels());
        assertNull(prefs().getStringList("43pack"));
    }

    private static int score(int game, int size, int moves, int errors, float timeLeft, float hintsLeft) {
        ScoreManager.getInstance().resetScoreManager();
        ScoreManager score = ScoreManager.getInstance();
        // Every score below starts from 60000 and 3, with moves and errors added one at a time
        // before levelScore reads them.
        score.initScoreForNewLevel(size, game, 60000, 3);
        for (int i = 0; i < moves; i++) score.increaseTotalNumberOfMoves();
        for (int i = 0; i < errors; i++) score.increaseError();
        score.levelScore(timeLeft, hintsLeft, size);
        return score.getScore();
    }

    @Test
    public void scoreHasTimeHintMoveAndErrorTerms() {
        int easy = LevelManager.EASY_GAME;
        // The baseline is easy size 5, five moves, no errors, 50000 left and 3 hints, which gives
        // 3300.
        assertEquals(3300, score(easy, 5, 5, 0, 50000, 3), 1);
        // With 5000 less or more time left, the score drops to 3135 or rises to 3465, that is 95%
        // and 105% of the baseline.
        assertEquals(3135, score(easy, 5, 5, 0, 45000, 3), 1);
        assertEquals(3465, score(easy, 5, 5, 0, 55000, 3), 1);
        // With one hint fewer, 2640 is 80% of the baseline; with two extra moves, 3003 is 91%; and
        // two errors take it to 3151.
        assertEquals(2640, score(easy, 5, 5, 0, 50000, 2), 1);
        assertEquals(3003, score(easy, 5, 7, 0, 50000, 3), 1);
        assertEquals(3151, score(easy, 5, 5, 2, 50000, 3), 1);
        assertEquals(3700, score(LevelManager.HARD_GAME, 9, 13, 0, 30000, 3), 1);
        assertEquals(3000, score(LevelManager.MEDIUM_GAME, 7, 9, 0, 40000, 3), 1);
    }

    @Test
    public void scoreIsBoundedAndANegativeLevelScoreAddsNothing() {
        // Thirty moves with no hints left add nothing at all, not a negative amount.
        assertEquals(0, score(LevelManager.EASY_GAME, 5, 30, 0, 50000, 0));
        ScoreManager.getInstance().setScore(0.5f);
        // A score of 0.5 reads back as 0.
        assertEquals(0, ScoreManager.getInstance().getScore());
        ScoreManager.getInstance().setScore(20000);
        int capped = ScoreManager.getInstance().getScore();
        // Setting 20000 reads back as a value above 90000 and no more than 100000, so only that
        // range is checked.
        assertTrue(capped > 90000 && capped <= 100000);
    }

    /** Parses an XML text given as an asset of a temporary apk: tests can't add assets to the app. */
    private static XMLParser parse(String xml, int size, int result) throws Exception {
        // The zip is laid out like an apk, with the XML under assets/levels.xml, so an
        // AssetManager can open it by name.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/levels.xml"));
            zip.write(xml.getBytes("UTF-8"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources appResources = app().getResources();
        Resources resources = new Resources(assets, appResources.getDisplayMetrics(), appResources.getConfiguration());
        // The parser is given a context whose getResources() returns the resources built on the
        // temporary apk, which is how levels.xml becomes reachable.
        Context context = new ContextWrapper(app()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        XMLParser parser = new XMLParser();
        // Every parse is checked against the expected return code before the parser is handed back
        // for its packs to be inspected.
        assertEquals(result, parser.parseXML(context, "levels.xml", size));
        return parser;
    }

    @Test
    public void parserKeepsPacksOfTheAskedSizeAndTheNextAndABadPathOrMissingFileGivesMinusOne() throws Exception {
        StringBuilder xml = new StringBuilder("<packs>");
        for (int size = 4; size <= 7; size++) {
            // The document holds packs of sizes 4 to 7, each with one level of two paths: "0,1"
            // and the pack size followed by ",2".
            xml.append("<pack size=\"").append(size).append("\"><level><path>0,1</path><path>").append(size).append(",2</path></level></pack>");
        }
        List<Pack> packs = parse(xml.append("</packs>").toString(), 5, 1).getListOfPacks();
        // Asking for size 5 keeps only the packs of size 5 and 6, and returns 1.
        assertEquals(2, packs.size());
        assertEquals(5, packs.get(0).getSizePack());
        assertEquals(6, packs.get(1).getSizePack());
        assertEquals(1, packs.get(1).getListOfLevels().size());
        // In the size-6 pack, the second path reads as cells 6 and 2.
        assertEquals(List.of(6, 2), packs.get(1).getLevel(0).getPath(1).getPathPositions());

        // A space after the comma makes the path unreadable, and the parse returns -1.
        parse("<packs><pack size=\"5\"><level><path>0, 1</path></level></pack></packs>", 5, -1);
        assertEquals(-1, new XMLParser().parseXML(app(), "missing.xml", 5));
    }

    @Test
    public void aMissingSettingGivesItsDefaultAndAToast() {
        SettingsManager settings = SettingsManager.getInstance(app());
        // A missing key gives 0 for an int, an empty string for a string and -1 for a colour, and
        // the settings error toast is shown.
        assertEquals(0, settings.getInt("missing"));
        assertEquals("", settings.getString("missing"));
        assertEquals(-1, settings.getColor("missing"));
        assertEquals(app().getString(R.string.settingsXMLError), ShadowToast.getTextOfLatestToast());
    }
}
