/*
 * Robolectric tests for the finish screen's rank button, which leads either to LeaderboardActivity
 * or to the change-name dialog. They also cover the settings route to that dialog. The finish
 * activity, the stored name, the server and the HTTP get helper come from FinishTest and
 * AppTestCase. Whether a name is stored before the finish screen is built decides which of the two
 * the button opens. Whether startServer() was called decides whether the board and the name save
 * succeed, or end in an error toast.
 */
package com.ralvelia;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelia.customComponents.ChangeNamePopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.ralvelia.FinishTest.finishScreen;
import static com.ralvelia.FinishTest.get;
import static com.ralvelia.FinishTest.rankShown;
import static com.ralvelia.FinishTest.storeName;
import static com.ralvelia.FinishTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboard from the finish screen's rank button, and changing the name. */
public class LeaderboardTest extends AppTestCase {

    /**
     * Each test sets this through finishScreen before tapRank, which reads it.
     */
    private FinishActivity finish;

    private void tapRank() {
        nextTap();
        finish.findViewById(R.id.btnNameRankFinish).performClick();
    }

    private static boolean toastIs(int text) {
        // If no toast has been shown, the latest text is null and the comparison is false.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private static int image(RecyclerView list, int position) {
        // A row that has not been laid out has no view holder, so this is only valid after the
        // list has been drawn.
        return image(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageViewLeaderboardHolder));
    }

    @Test
    public void rankButtonOpensTheBoardOfTheDifficultyPlayedWithThePlayerHighlighted() throws Exception {
        startServer();
        // Eleven newly registered guests each submit a hard score from 5000 to 5010, so every one
        // of them ranks above the player's score of 10.
        for (int i = 0; i < 11; i++) {
            get("submit?discipline=hard&score=" + (5000 + i) + "&guest=" + get("register?guest=").trim());
        }
        // With a name already stored, the rank button starts the board instead of asking for a
        // name.
        storeName("Ann Lee");
        finish = finishScreen(LevelManager.HARD_GAME, 10f);
        // The button is only tapped after the rank has arrived, as reported by rankShown.
        idleUntil(() -> rankShown(finish));
        tapRank();

        Intent intent = shadowOf(finish).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), intent.getComponent().getClassName());
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
        RecyclerView list = board.findViewById(R.id.recycleViewLeaderboard);
        // The adapter is attached only once the scores arrive, and idling afterwards lays out the
        // rows that image() looks up.
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(getMainLooper()).idle();

        // the top 10, the "-2" row, rank 11 and the player, scrolled into view
        assertEquals(13, list.getAdapter().getItemCount());
        // Row 10 is the marker between the top ten and the player's neighbourhood, with dots and
        // no visible name.
        assertEquals(R.drawable.three_dots, image(list, 10));
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.txtNameLeaderboardHolder).getVisibility());
        assertEquals(R.drawable.leaderboard_holder, image(list, 11));
        assertEquals(R.drawable.leaderboard_holder_player, image(list, 12));
        // The player sits at adapter position 12 and shows rank 12, because the marker at position
        // 10 takes up a row and rank 11 sits at position 11.
        assertEquals("12", ((TextView) list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.txtPositionLeaderboardHolder)).getText().toString());
    }

    @Test
    public void anUnnamedPlayerIsAskedForANameFirst() {
        // No name is stored and no server is running, so the rank button only opens the name
        // dialog.
        finish = finishScreen(LevelManager.EASY_GAME, 10f);
        tapRank();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeNamePopupDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnCancelChangeNamePopup).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling leaves the player on the finish screen, with no activity started.
        assertNull(shadowOf(finish).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownTheBoardShowsAToastAndCloses() throws Exception {
        // With no server started, the board's request fails, and it shows an error toast and
        // finishes itself.
        storeName("Ann Lee");
        finish = finishScreen(LevelManager.EASY_GAME, 10f);
        tapRank();

        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, shadowOf(finish).getNextStartedActivity()).setup().get();
        idleUntil(board::isFinishing);
        assertTrue(toastIs(R.string.leaderboardError));
    }

    @Test
    public void aNameIsCheckedThenStoredOnceTheServerAcceptsItAndShownOnTheFinishScreen() throws Exception {
        startServer();
        finish = finishScreen(LevelManager.EASY_GAME, 10f);
        idleUntil(() -> rankShown(finish));
        tapRank();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etNameHolderChangeNamePopup);
        View save = dialog.findViewById(R.id.btnSaveBtnChangeNamePopup);

        // Four characters are rejected for length.
        field.setText("Anna");
        save.performClick();
        assertTrue(toastIs(R.string.changeNameNumberOfCharactersError));
        // The 8-character "Ann Lee " plus 23 x's gives 31 characters, which gets the
        // too-many-characters message.
        field.setText("Ann Lee " + "x".repeat(23));
        save.performClick();
        assertTrue(toastIs(R.string.changeNameTooMuchCharacters));
        // A text made only of spaces gets its own validation message, apart from the length
        // errors.
        field.setText("      ");
        save.performClick();
        assertTrue(toastIs(R.string.changeNameDialogValidationError));
        // None of the rejected saves signs the player in.
        assertFalse(HelperManager.isLoggedIn(finish));

        // The raw text is 30 characters of padding and a long inner gap. The asserts below show it
        // stored, shown and submitted as "Ann Lee", with the ends trimmed and the gap reduced to
        // one space.
        field.setText(" Ann" + " ".repeat(22) + "Lee ");
        save.performClick();
        // The dialog closes only after the server has answered, so the test waits for that instead
        // of checking at once.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Ann Lee", PreferencesManager.getInstance(finish).getStringValue(Constants.PLAYER_NAME_PREF_NAME, null));
        assertEquals("Ann Lee", text(finish, R.id.textViewNameFinish));
        // The server's easy score list holds the name as a tab-separated field that ends its line.
        assertTrue(get("scores?guest=&discipline=easy").contains("\tAnn Lee\n"));
        // After a successful save, the rank tap goes on to open the board.
        assertEquals(LeaderboardActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRegistersAGuestFirstAndANameTheServerMissesIsNotStored() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first settings tap happens with no server, so registering the guest fails and no
        // name dialog appears.
        nextTap();
        home.findViewById(R.id.btnSettingsFragment).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        nextTap();
        settings.findViewById(R.id.btnChangeName).performClick();
        idleUntil(() -> toastIs(R.string.registerUserError));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChangeNamePopupDialog);

        startServer();
        nextTap();
        settings.findViewById(R.id.btnChangeName).performClick();
        // Once the server is up, the same button registers the guest and then opens the dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNamePopupDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server is stopped between opening the dialog and saving, and the field is cleared
        // after the stop.
        server.stop();
        server = null;
        ((EditText) dialog.findViewById(R.id.etNameHolderChangeNamePopup)).setText("Ann Lee");
        dialog.findViewById(R.id.btnSaveBtnChangeNamePopup).performClick();
        idleUntil(() -> toastIs(R.string.changeNameError));
        // When the save fails, an error toast is shown, the dialog stays open for another try, and
        // the player is still not signed in.
        assertTrue(dialog.isShowing());
        assertFalse(HelperManager.isLoggedIn(home));
    }
}
