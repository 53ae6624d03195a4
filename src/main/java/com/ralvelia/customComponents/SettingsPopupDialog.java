/*
 * Shows a settings popup whose buttons toggle sound and music, send feedback, rate or share the
 * app, open the publisher's store listing, and register or rename the player. onCreate wires every
 * button to onClick, sets the toggle icons from saved preferences, and creates the EllaVia worker
 * and the loading spinner that onClick later uses, so onCreate must run before any click or
 * callback. Tapping the name button while logged out starts guest registration and shows the
 * spinner. The result comes back through onRegisterFinish, which hides the spinner and, on
 * success, opens the rename dialog. The `login` flag and the `changeNamePopupDialog` reference are
 * shared by the click handler, the registration callback, and the back and stop handlers.
 */
package com.ralvelia.customComponents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.RaterDialog;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.ralvelia.helpers.share.ShareManager;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

/**
 * Settings popup with sound and music toggles, feedback, rating, sharing, more apps and the name
 * button. It also listens to EllaVia, so guest registration results arrive in
 * onRegisterFinish.
 */
public class SettingsPopupDialog extends BlurPopupDialog implements EllaVia.EllaViaInterface, View.OnClickListener
{
    /**
     * Kept as a field so the rename dialog's dismiss listeners can switch its icon from login to
     * change-name once the player is logged in.
     */
    private ImageView btnChangeName;
    /**
     * Created in onCreate and shown only during guest registration; onRegisterFinish dismisses it
     * whether registration succeeded or failed.
     */
    private ProgressDialog progress;
    private EllaVia wbgcWorker;
    /**
     * Login state read once in onCreate and set to true after a successful registration; onClick
     * uses this cached value rather than asking HelperManager again.
     */
    private boolean login = false;
    Activity activity;
    RaterDialog mRaterDialog;
    /**
     * Holds the last rename dialog opened, so back presses and onStop can close it before this
     * popup; it stays null until the first one opens.
     */
    ChangeNamePopupDialog changeNamePopupDialog;

    public SettingsPopupDialog(Activity activity, int dialogLayoutResourceID)
    {
        super(activity, dialogLayoutResourceID);
        this.activity = activity;
        // The feedback address comes from the `feedbackMail` setting; btnSendFeedback later uses
        // this dialog through handleFeedback.
        mRaterDialog = new RaterDialog(activity, null, 0, 1, 4, SettingsManager.getInstance(getContext()).getString("feedbackMail"), false);
    }

    public SettingsPopupDialog(Activity activity, int dialogLayoutResourceID,
                              int dimmedBackgroundColor, float dimmedBackgroundAlpha)
    {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
        // Same setup as the other constructor, but the dimmed background colour and alpha are
        // passed to the parent.
        mRaterDialog = new RaterDialog(activity, null, 0, 1, 4, SettingsManager.getInstance(getContext()).getString("feedbackMail"), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ImageView btnClose = (ImageView)findViewById(R.id.btnCloseSettingsPopup);
        btnClose.setOnClickListener(this);

        ImageView btnSoundOnOff = (ImageView)findViewById(R.id.btnSoundOnOff);
        btnSoundOnOff.setOnClickListener(this);

        // The icons start in their on state and change only when the saved preference is false; a
        // missing preference defaults to true, so a fresh install shows sound on.
        if(!PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.SOUND_STATE_NAME, true))
            btnSoundOnOff.setImageResource(R.drawable.sound_off);

        ImageView btnMusicOnOff = (ImageView)findViewById(R.id.btnMusicOnOff);
        btnMusicOnOff.setOnClickListener(this);

        if(!PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.MUSIC_STATE_NAME, true))
            btnMusicOnOff.setImageResource(R.drawable.music_off);

        ImageView btnSendFeedback = (ImageView)findViewById(R.id.btnSendFeedback);
        btnSendFeedback.setOnClickListener(this);

        ImageView btnRateGame = (ImageView)findViewById(R.id.btnRateGame);
        btnRateGame.setOnClickListener(this);

        ImageView btnShareGame = (ImageView)findViewById(R.id.btnShareGame);
        btnShareGame.setOnClickListener(this);

        ImageView btnMoreApps = (ImageView)findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(this);

        btnChangeName = (ImageView) findViewById(R.id.btnChangeName);
        btnChangeName.setOnClickListener(this);

        // Logged-out players see a login image on this button, and the same tap triggers
        // registration in onClick.
        if(!HelperManager.isLoggedIn(getContext()))
            btnChangeName.setImageResource(R.drawable.login_btn);

        login = HelperManager.isLoggedIn(getContext());

        wbgcWorker = new EllaVia(activity);
        // Registering this dialog as the listener routes the worker's registration result into
        // onRegisterFinish.
        wbgcWorker.setListener(this);

        progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(getContext().getString(R.string.txtLoading));
        // Touches outside the spinner don't close it, so it stays up until onRegisterFinish
        // dismisses it.
        progress.setCanceledOnTouchOutside(false);

        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_enter);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnCloseSettingsPopup:
                // The same isCrazyTesterClickDetected check guards every button below; when it
                // returns true the tap is ignored entirely.
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    dismiss();
                }
                break;

            case R.id.btnSoundOnOff:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    // The stored preference, not the icon, decides the direction of the toggle;
                    // the new value is written first and then read back to pass to SoundManager.
                    if (PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.SOUND_STATE_NAME, true))
                    {
                        // Turn off sound
                        ((ImageView) view).setImageResource(R.drawable.sound_off);
                        PreferencesManager.getInstance(getContext()).setBooleanValue(Constants.SOUND_STATE_NAME, false);
                        SoundManager.getInstance(getContext()).setSoundState(PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.SOUND_STATE_NAME, true));
                    }
                    else
                    {
                        // Turn on sound
                        ((ImageView) view).setImageResource(R.drawable.sound_on);
                        PreferencesManager.getInstance(getContext()).setBooleanValue(Constants.SOUND_STATE_NAME, true);
                        SoundManager.getInstance(getContext()).setSoundState(PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.SOUND_STATE_NAME, true));
                        // The click sound plays only after sound has been turned back on, so the
                        // player hears it; turning sound off plays nothing.
                        SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    }
                }
                break;

            case R.id.btnMusicOnOff:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    // Unlike the sound toggle, the click plays before the music state changes, so
                    // it is heard in both directions as long as sound effects are on.
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);

                    if (PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.MUSIC_STATE_NAME, true))
                    {
                        // Turn off music
                        ((ImageView) view).setImageResource(R.drawable.music_off);
                        PreferencesManager.getInstance(getContext()).setBooleanValue(Constants.MUSIC_STATE_NAME, false);
                        SoundManager.getInstance(getContext()).setBackgroundMusicState(PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.MUSIC_STATE_NAME, true));
                    }
                    else
                    {
                        // Turn on music
                        ((ImageView) view).setImageResource(R.drawable.music_on);
                        PreferencesManager.getInstance(getContext()).setBooleanValue(Constants.MUSIC_STATE_NAME, true);
                        SoundManager.getInstance(getContext()).setBackgroundMusicState(PreferencesManager.getInstance(getContext()).getBooleanValue(Constants.MUSIC_STATE_NAME, true));
                    }
                }
                break;

            case R.id.btnSendFeedback:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    mRaterDialog.handleFeedback();
                }
                break;

            case R.id.btnRateGame:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    rateApp(activity);
                }
                break;

            case R.id.btnShareGame:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    // The shared text is the store page URL built from this app's package name;
                    // the two other arguments are passed as empty strings.
                    ShareManager.getInstance().initShareManagerForSharingText(activity, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(), "", "");
                    ShareManager.getInstance().shareViaSocialNetworks();
                }
                break;

            case R.id.btnMoreApps:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    moreApps(activity);
                }
                break;

            case R.id.btnChangeName:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    // Check if we can change or register name first
                    if(HelperManager.isNetworkConnected(getContext()))
                    {
                        if (!login)
                        {
                            progress.show();
                            // Asynchronous; the spinner shown just above stays up until the worker
                            // calls onRegisterFinish.
                            wbgcWorker.registerGuest(activity.getString(R.string.leaderboardIdentityID));
                        }
                        else
                        {
                            changeNamePopupDialog = new ChangeNamePopupDialog(activity, R.layout.change_name_popup_dialog,
                                    Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                            changeNamePopupDialog.show();
                            // The listener is attached after show(); on dismissal the button icon
                            // switches to change-name only if HelperManager now reports a login.
                            changeNamePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface)
                                {
                                    if (HelperManager.isLoggedIn(getContext()))
                                    {
                                        btnChangeName.setImageResource(R.drawable.change_name_btn);
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        Toast.makeText(activity, getContext().getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A back press first closes an open rename dialog and leaves this popup showing; a second
        // press closes the popup.
        if(changeNamePopupDialog != null && changeNamePopupDialog.isShowing())
            changeNamePopupDialog.dismiss();
        else
        {
            super.onBackPressed();
            dismiss();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Closes a rename dialog still open when this popup stops, so it doesn't outlive its
        // parent.
        if(changeNamePopupDialog != null && changeNamePopupDialog.isShowing())
            changeNamePopupDialog.dismiss();
    }

    @Override
    public void onRegisterFinish(boolean success)
    {
        // The spinner is hidden before the result is checked, so it also closes on failure.
        progress.dismiss();
        if(success)
        {
            // Setting the cached flag lets the next tap on the name button open the rename dialog
            // directly instead of registering again.
            login = true;
            changeNamePopupDialog = new ChangeNamePopupDialog(activity, R.layout.change_name_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
            changeNamePopupDialog.show();
            changeNamePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialogInterface)
                {
                    if(HelperManager.isLoggedIn(getContext()))
                    {
                        btnChangeName.setImageResource(R.drawable.change_name_btn);
                    }
                }
            });
        }
        else
            Toast.makeText(activity, getContext().getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
    }

    /**
     * Score and username callbacks are part of the listener interface but have no effect in this
     * dialog; only registration results matter here.
     */
    @Override
    public void onGetScoreFinish(boolean b, ArrayList<WBGCUser> arrayList){}

    @Override
    public void onSubmitScoreFinish(boolean b, String s){}

    @Override
    public void onChangeUsernameFinish(boolean b){}

    private void moreApps(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The publisher query takes the `moreApps` setting. The market scheme is tried first, and
        // on any exception the same intent is retried with an http store search URL.
        intent.setData(Uri.parse("market://search?q=pub:" + SettingsManager.getInstance(activity).getString("moreApps")));

        try
        {
            activity.startActivity(intent);
        }
        catch(Exception e)
        {
            try
            {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + SettingsManager.getInstance(activity).getString("moreApps")));
                activity.startActivity(intent);
            }
            catch(Exception e1)
            {
                // Reached only when both the market and the web intents fail to start.
                Toast.makeText(getContext(), getContext().getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void rateApp(Activity activity)
    {
        // Only ActivityNotFoundException from the market link leads to the web fallback; any other
        // exception there is not caught in this method.
        try
        {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e)
        {
            try
            {
                Intent rateIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + activity.getPackageName()));
                activity.startActivity(rateIntent);
            }
            catch (Exception e1)
            {
                // Shown when the web details page also fails to open, for example when no browser
                // can handle the http intent.
                Toast.makeText(getContext(), getContext().getString(R.string.rating_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
