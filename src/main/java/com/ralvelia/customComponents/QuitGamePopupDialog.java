/*
 * Asks the player to confirm quitting the current game. The close and cancel buttons, and the back
 * key, dismiss the popup with the exit sound. The quit button resets the draw manager, the level
 * manager and the stored countdown timer, then dismisses the popup and finishes the host activity.
 * Each button handler first ignores the tap when HelperManager.isCrazyTesterClickDetected()
 * returns true. The popup plays its enter sound when it is created.
 */
package com.ralvelia.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SoundManager;
import com.unity3d.ads.properties.ClientProperties;

public class QuitGamePopupDialog extends BlurPopupDialog implements View.OnClickListener {

    /**
     * The host activity, finished when the player confirms quitting.
     */
    Activity activity;

    public QuitGamePopupDialog(Activity activity, int dialogLayoutResourceID) {
        super(activity, dialogLayoutResourceID);
        this.activity = activity;
    }

    public QuitGamePopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SETUP BUTTONS & SOUNDS
        ImageView btnClosePopup = findViewById(R.id.btnClosePopupQuitGame);
        btnClosePopup.setOnClickListener(this);
        ImageView btnQuitGame = findViewById(R.id.btnQuitQuitGamePopup);
        btnQuitGame.setOnClickListener(this);
        ImageView btnCancel = findViewById(R.id.btnCancelQuitGamePopup);
        btnCancel.setOnClickListener(this);
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_enter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnClosePopupQuitGame:
                // A tap flagged by isCrazyTesterClickDetected returns here before any sound or
                // dismiss.
                if (HelperManager.isCrazyTesterClickDetected()) return;
                SoundManager.getInstance(getContext()).playSounds(R.raw.popup_exit);
                dismiss();
                break;
            case R.id.btnQuitQuitGamePopup:
                if (HelperManager.isCrazyTesterClickDetected()) return;
                // resetManagers runs before finish() and clears the draw manager, the level state
                // and the saved countdown timer preference. It takes its context from
                // ClientProperties.getApplicationContext() rather than from the activity.
                resetManagers();
                SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                dismiss();
                // Closes the host activity after the popup is gone.
                activity.finish();
                break;
            case R.id.btnCancelQuitGamePopup:
                if (HelperManager.isCrazyTesterClickDetected()) return;
                SoundManager.getInstance(getContext()).playSounds(R.raw.popup_exit);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the dialog's own back handling, then plays the same exit sound as the close and
        // cancel buttons.
        super.onBackPressed();
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_exit);
        dismiss();
    }

    // RESETTING INSTANCES TO ORIGINAL STATE
    private void resetManagers() {
        // RESET DRAW MANAGER
        DrawManager.getInstance(ClientProperties.getApplicationContext()).resetDrawManagerSingleton();

        // RESET ALL LEVEL RELATED VALUES
        LevelManager.getInstance(ClientProperties.getApplicationContext()).resetLevelManager();

        // RESET CURRENT TIMER VALUE
        PreferencesManager.getInstance(ClientProperties.getApplicationContext()).removeFromPreference(Constants.GAME_COUNTDOWN_TIMER_NAME);
    }

}
