/*
 * Offers the player extra time in exchange for watching a rewarded video, or lets them give up.
 * The popup text shows how many seconds the current difficulty would add. If no video can be
 * shown, or the player declines and no interstitial appears, the game activity is finished and
 * FinishActivity is started.
 */
package com.ralvelia.customComponents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvelia.FinishActivity;
import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSMain;

import me.grantland.widget.AutofitTextView;

public class WatchVideoForExtraTimePopup extends BlurPopupDialog implements View.OnClickListener{
    Activity activity;
    ImageView btnContinue;
    ImageView btnLose;
    AutofitTextView textViewGameTimer;

    /**
     * The caller passes the game's timer text view.
     */
    public WatchVideoForExtraTimePopup(Activity activity, AutofitTextView textViewGameTimer, int dialogLayoutResourceID,
                                       int dimmedBackgroundColor, float dimmedBackgroundAlpha){
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
        this.textViewGameTimer = textViewGameTimer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnContinue = (ImageView) findViewById(R.id.btnContinuePopupWatchVideo);
        btnContinue.setOnClickListener(this);

        btnLose = (ImageView) findViewById(R.id.btnLosePopupWatchVideo);
        btnLose.setOnClickListener(this);

        AutofitTextView txtAdditionalSeconds = (AutofitTextView) findViewById(R.id.txtAdditionalSecondsPopupWatchVideo);
        HelperManager.setFontOnTextView(activity.getAssets(), txtAdditionalSeconds);

        // The text is set once at creation from the difficulty that is current at that moment.
        setTextAdditionalTime(txtAdditionalSeconds);

        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_enter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinuePopupWatchVideo:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    // If the video is shown, this method does nothing more and the popup stays
                    // open. Both failure paths below end the game instead.
                    if (CMSMain.isADreadyForActionID(activity, getContext().getString(R.string.cms_video))) {
                        if (!CMSMain.showVideoRewardlForActionID(activity, getContext().getString(R.string.cms_video))) {
                            Toast.makeText(activity, "Video currently unavailable", Toast.LENGTH_SHORT).show();

                            // Set before starting FinishActivity, as in every other path that
                            // leaves the game from this popup.
                            GameManager.getInstance().setSingletonResetInFinishActivity(false);

                            Intent intent = new Intent(activity.getApplicationContext(), FinishActivity.class);
                            // The game activity is finished before FinishActivity starts, so going
                            // back from the result screen does not return to the game.
                            activity.finish();
                            activity.startActivity(intent);

                            // Called after the activity switch, using the dialog's own context.
                            HelperManager.resetManagers(getContext());
                        }
                    } else {
                        Toast.makeText(activity, "Video currently unavailable", Toast.LENGTH_SHORT).show();

                        GameManager.getInstance().setSingletonResetInFinishActivity(false);

                        Intent intent = new Intent(activity.getApplicationContext(), FinishActivity.class);
                        activity.finish();
                        activity.startActivity(intent);

                        HelperManager.resetManagers(getContext());
                    }
                }
                break;
            case R.id.btnLosePopupWatchVideo:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // If an interstitial is shown, no navigation happens here and the popup is
                    // simply dismissed. Only when none can be shown does the game move straight to
                    // FinishActivity.
                    if (!CMSMain.showInterstitialForActionID(activity, getContext().getString(R.string.cms_interstitial))) {
                        GameManager.getInstance().setSingletonResetInFinishActivity(false);

                        Intent intent = new Intent(activity.getApplicationContext(), FinishActivity.class);
                        activity.finish();
                        activity.startActivity(intent);

                        HelperManager.resetManagers(getContext());
                    }
                    // The sound and dismiss run on both paths of the interstitial check.
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the lose button, including its
        // HelperManager.isCrazyTesterClickDetected guard, so a back press that the guard flags is
        // ignored.
        if (!HelperManager.isCrazyTesterClickDetected()) {
            super.onBackPressed();
            if (!CMSMain.showInterstitialForActionID(activity, getContext().getString(R.string.cms_interstitial))) {
                GameManager.getInstance().setSingletonResetInFinishActivity(false);

                Intent intent = new Intent(activity.getApplicationContext(), FinishActivity.class);
                activity.finish();
                activity.startActivity(intent);

                HelperManager.resetManagers(getContext());
            }

            SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
            dismiss();
        }
    }

    private void setTextAdditionalTime(AutofitTextView txtAdditionalSeconds) {

        // The seconds come from the settings key for the current difficulty and fill the
        // placeholder in txtAdditionalTime; a setting of 30 for easy fills the placeholder with
        // 30.
        if (LevelManager.getInstance(activity.getApplicationContext()).getCurrentGame() == LevelManager.EASY_GAME) {
            txtAdditionalSeconds.setText(getContext().getString(R.string.txtAdditionalTime, SettingsManager.getInstance(activity.getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_EASY)));

        } else if (LevelManager.getInstance(activity.getApplicationContext()).getCurrentGame() == LevelManager.MEDIUM_GAME) {
            txtAdditionalSeconds.setText(getContext().getString(R.string.txtAdditionalTime, SettingsManager.getInstance(activity.getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_MEDIUM)));

        } else if (LevelManager.getInstance(activity.getApplicationContext()).getCurrentGame() == LevelManager.HARD_GAME) {
            // If the current game matches none of the three levels, the text keeps its layout
            // default.
            txtAdditionalSeconds.setText(getContext().getString(R.string.txtAdditionalTime, SettingsManager.getInstance(activity.getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_HARD)));
        }
    }
}
