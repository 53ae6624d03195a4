/*
 * Shows a tutorial popup with a header and three lines of text coloured from SettingsManager, and
 * closes on its close button or back press.
 */
package com.ralvelia.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;

import me.grantland.widget.AutofitTextView;

public class TutorialPopupDialog extends BlurPopupDialog implements View.OnClickListener{
    Activity activity;

    public TutorialPopupDialog(Activity activity, int dialogLayoutResourceID) {
        super(activity, dialogLayoutResourceID);
        this.activity = activity;
    }

    public TutorialPopupDialog(Activity activity, int dialogLayoutResourceID,
                               int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView btnClosePopup = (ImageView) findViewById(R.id.btnClosePopupTutorial);
        btnClosePopup.setOnClickListener(this);

        // Only the header gets the custom font; the three body texts keep the layout's font and
        // share one colour key.
        AutofitTextView txtTutorialHeader = (AutofitTextView) findViewById(R.id.txtTutorialHeaderTutorialPopup);
        HelperManager.setFontOnTextView(activity.getAssets(), txtTutorialHeader);

        txtTutorialHeader.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.TUTORIAL_TITLE_COLOR));

        AutofitTextView txtTutorial = (AutofitTextView) findViewById(R.id.txtTutorial1TutorialPopup);
        txtTutorial.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.TUTORIAL_TEXT_COLOR));

        AutofitTextView txtTutorial2 = (AutofitTextView) findViewById(R.id.txtTutorial2TutorialPopup);
        txtTutorial2.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.TUTORIAL_TEXT_COLOR));

        AutofitTextView txtTutorial3 = (AutofitTextView) findViewById(R.id.txtTutorial3TutorialPopup);
        txtTutorial3.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.TUTORIAL_TEXT_COLOR));

        // The entry sound plays once, when the dialog's views are first created.
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_enter);
    }

    @Override
    public void onClick(View view) {
        // Closing here has no HelperManager.isCrazyTesterClickDetected guard, unlike the buttons
        // in the other popups.
        switch(view.getId()){
            case R.id.btnClosePopupTutorial:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // dismiss is called after the default back handling, so the dialog closes however the base
        // class handles back.
        super.onBackPressed();
        dismiss();
    }
}
