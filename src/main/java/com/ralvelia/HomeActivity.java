/*
 * Main menu screen of the game: onCreate loads the saved hint count, wires the buttons, starts the
 * CMSMain and LoadingManager flows, sets up sound, and prepares an empty native-ad slot. Each
 * difficulty button resets the shared LevelManager, GameManager and ScoreManager state before
 * launching GameActivity. CMSMain then drives the screen through the overridden callbacks, which
 * fill or hide the banner holder and the native-ad area, grant video rewards and finish on the
 * exit interstitial. The animated logo and the native ad share one spot: refreshNativeAds hides
 * and stops the logo, and removeNativeAd shows and restarts it, with nativeAdAdded tracking which
 * one is showing.
 */
package com.ralvelia;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoza.helpers.TelvoZa;
import com.ralvelia.customComponents.HeaderDailyRewardFragment;
import com.ralvelia.customComponents.TutorialPopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.LoadingManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.ScoreManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.kpn.KPNMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class HomeActivity extends CMSFragmentActivity implements View.OnClickListener {

    /**
     * Static, so the count outlives this activity instance and can be read as
     * HomeActivity.numberOfHints; onCreate reloads it from preferences and videoRewardHint adds to
     * it and writes it back.
     */
    public static int numberOfHints = 10;
    /**
     * Kept as a field because the protected-apps button handler reuses the same builder to show
     * its error dialog.
     */
    AlertDialog.Builder builder;

    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlAdViewHolder;
    TextView txtNativeAdButtonTitle, txtNativeAdTitle;
    RelativeLayout rlNativeItemRoot;
    RelativeLayout rlMustViewHolder;
    RelativeLayout rlNativeItemHolder;
    ProgressBar pbLoading;

    ImageView imgNativeAd;
    /**
     * True while a native ad occupies the logo's place; refreshNativeAds sets it, removeNativeAd
     * clears it, and onResume and nativeAvaiableForActionID read it to decide between logo
     * animation and a new ad.
     */
    boolean nativeAdAdded = false;
    ImageView imgLogo;

    /**
     * Created inside the runnable posted by startLogoAnimation, so it stays null until that
     * runnable has run once.
     */
    ObjectAnimator rotationAnimationUp;
    HeaderDailyRewardFragment headerDailyRewardFragment;

    ImageView dailyReward;
    AutofitTextView txtTimer;
    AutofitTextView txtHintNumber;

    TutorialPopupDialog tutorialPopupDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        // Both flags come from string resources compared case-insensitively with "YES", so any
        // other value, including a different spelling, turns the option off; CMS is started before
        // LoadingManager.onCreate receives the start action id.
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        LoadingManager.getInstance().onCreate(this, getString(R.string.cms_app_start));

        // Reads the stored hint count and falls back to the START_HINTS setting when none is
        // saved; for example, on a first run with START_HINTS of 10 the count is 10.
        numberOfHints = PreferencesManager.getInstance(getApplicationContext()).getIntValue(Constants.NUMBER_OF_HINTS_NAME, SettingsManager.getInstance(getApplicationContext()).getInt(Constants.START_HINTS));

        setButtonsClickListenerAndFonts();

        // Called only for its side effect of creating the LevelManager singleton with the
        // application context before any button uses it.
        LevelManager.getInstance(getApplicationContext());
        // The DAILY_REWARD_TIME setting is scaled by 1000 before being passed, so a setting of 60
        // passes 60000.
        TelvoZa.getInstance().initTelvoZa(this, -1, SettingsManager.getInstance(getApplicationContext()).getInt(Constants.DAILY_REWARD_TIME) * 1000, R.drawable.ic_launcher, getString(R.string.notificationTitle), getString(R.string.notificationMessage), getString(R.string.notificationMessage), 0);

        checkForProtectedApps();

        // The music state is applied from preferences before any music is loaded; any track
        // already playing is stopped, so returning to this screen does not start a second copy.
        SoundManager.getInstance(this).setBackgroundMusicState(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(Constants.MUSIC_STATE_NAME, true));
        SoundManager.getInstance(this).stopBackgroundMusic();
        SoundManager.getInstance(this).loadBackgroundMusic(R.raw.bg_music, true, 0.75f);
        // The pool is sized for 5 streams, while eleven sounds are loaded on the next lines, one
        // for each resource listed.
        SoundManager.getInstance(this).initSoundPool(5);
        SoundManager.getInstance(this).setSoundState(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(Constants.SOUND_STATE_NAME, true));
        SoundManager.getInstance(this).loadSounds(R.raw.add_letter, R.raw.level_solved, R.raw.popup_enter, R.raw.collect, R.raw.popup_exit, R.raw.bubble, R.raw.fail, R.raw.the_end_highscore, R.raw.filp_card, R.raw.click, R.raw.time_out);
        // Runs after setButtonsClickListenerAndFonts so imgLogo is already bound when the
        // native-ad setup and the later logo animation use it.
        setupNativeAd();
    }

    /**
     * Registers this activity as the click listener for the five menu images, which onClick tells
     * apart by view id.
     */
    private void setButtonsClickListenerAndFonts() {
        ImageView btnLogoAppMonety = findViewById(R.id.btnLogoApp);
        btnLogoAppMonety.setOnClickListener(this);

        ImageView btnEasy = findViewById(R.id.btnEasy);
        btnEasy.setOnClickListener(this);

        ImageView btnMedium = findViewById(R.id.btnMedium);
        btnMedium.setOnClickListener(this);

        ImageView btnHard = findViewById(R.id.btnHard);
        btnHard.setOnClickListener(this);

        ImageView btnTutorial = findViewById(R.id.btnTutorial);
        btnTutorial.setOnClickListener(this);

        // imgLogo is the same view as the logo button above; it is kept in a field because the
        // animation and native-ad code toggle it.
        imgLogo = findViewById(R.id.btnLogoApp);
        dailyReward = findViewById(R.id.btnDailyRewardFragment);
        txtTimer = findViewById(R.id.txtSecondTextDailyRewardFragment);
        txtHintNumber = findViewById(R.id.txtFirstTextDailyRewardFragment);
        // The first header text shows the BONUS_HINTS setting as a raw string, not the current
        // numberOfHints.
        txtHintNumber.setText(SettingsManager.getInstance(getApplicationContext()).getString(Constants.BONUS_HINTS));
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);

        // Looked up from the fragment manager and may be null, which is why every later use checks
        // it together with isVisible.
        headerDailyRewardFragment = (HeaderDailyRewardFragment) getSupportFragmentManager().findFragmentById(R.id.holderDailyRewardFragmentHome);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogoApp:
                // Clicks are only acted on when HelperManager.isCrazyTesterClickDetected returns
                // false; each button below follows this same gate.
                if (HelperManager.isCrazyTesterClickDetected()) {

                }
                break;

            case R.id.btnEasy:
                if (HelperManager.isCrazyTesterClickDetected()) {

                } else {
                    SoundManager.getInstance(this).playSounds(R.raw.add_letter);

                    // Dropping the saved countdown means the new game's timer starts from the
                    // difficulty constant set below rather than from a stored value.
                    PreferencesManager.getInstance(getApplicationContext()).removeFromPreference(Constants.GAME_COUNTDOWN_TIMER_NAME);
                    LevelManager.getInstance(getApplicationContext()).setSingletonReset(false);
                    // The difficulty is written to both LevelManager and GameManager, and the
                    // score is reset, all before startActivity, so the state is in place when
                    // GameActivity is created; the medium and hard branches repeat these steps
                    // with their own constants.
                    LevelManager.getInstance(getApplicationContext()).setCurrentGame(LevelManager.EASY_GAME);
                    GameManager.getInstance().setCurrentGame(LevelManager.EASY_GAME);
                    ScoreManager.getInstance().resetScoreManager();

                    LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer(Constants.EASY_GAME_TIMER);

                    Intent intentEasy = new Intent(getApplicationContext(), GameActivity.class);
                    startActivity(intentEasy);

                }
                break;

            case R.id.btnMedium:
                if (HelperManager.isCrazyTesterClickDetected()) {

                } else {
                    SoundManager.getInstance(this).playSounds(R.raw.add_letter);

                    PreferencesManager.getInstance(getApplicationContext()).removeFromPreference(Constants.GAME_COUNTDOWN_TIMER_NAME);
                    LevelManager.getInstance(getApplicationContext()).setSingletonReset(false);
                    LevelManager.getInstance(getApplicationContext()).setCurrentGame(LevelManager.MEDIUM_GAME);
                    GameManager.getInstance().setCurrentGame(LevelManager.MEDIUM_GAME);
                    ScoreManager.getInstance().resetScoreManager();

                    LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer(Constants.MEDIUM_GAME_TIMER);

                    Intent intentMedium = new Intent(getApplicationContext(), GameActivity.class);
                    startActivity(intentMedium);

                }
                break;

            case R.id.btnHard:
                if (HelperManager.isCrazyTesterClickDetected()) {

                } else {
                    SoundManager.getInstance(this).playSounds(R.raw.add_letter);

                    PreferencesManager.getInstance(getApplicationContext()).removeFromPreference(Constants.GAME_COUNTDOWN_TIMER_NAME);
                    LevelManager.getInstance(getApplicationContext()).setSingletonReset(false);
                    LevelManager.getInstance(getApplicationContext()).setCurrentGame(LevelManager.HARD_GAME);
                    GameManager.getInstance().setCurrentGame(LevelManager.HARD_GAME);
                    ScoreManager.getInstance().resetScoreManager();

                    LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer(Constants.HARD_GAME_TIMER);

                    Intent intentHard = new Intent(getApplicationContext(), GameActivity.class);
                    startActivity(intentHard);

                }
                break;

            case R.id.btnTutorial:
                if (HelperManager.isCrazyTesterClickDetected()) {

                } else {
                    // A fresh dialog is created on every tap; the field keeps the latest one so
                    // cmsStarted can dismiss it if it is still showing.
                    tutorialPopupDialog = new TutorialPopupDialog(this, R.layout.tutorial_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    tutorialPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                        }
                    });

                    tutorialPopupDialog.show();
                }
                break;
        }
    }

    /**
     * Shown when a reward can be collected: the countdown text is hidden with INVISIBLE, so it
     * still keeps its layout space.
     */
    private void showCollectReward() {
        dailyReward.setImageResource(R.drawable.collect_reward);
        txtTimer.setVisibility(View.INVISIBLE);
    }

    private void showDailyReward() {
        dailyReward.setImageResource(R.drawable.daily_reward);
        txtTimer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // When the exit interstitial is shown, the activity is not closed here;
        // takeoverADhiddenForActionID calls finish once that ad is hidden.
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit))) {   // show interstitial on back
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reward state is checked on every resume, so the icon updates after returning from the
        // game or from the background.
        if (TelvoZa.getInstance().isDailyRewardAvailable(getApplicationContext())) showCollectReward();
        else showDailyReward();

        // The logo animates whenever no native ad is shown: before the first one, and after
        // removeNativeAd, which onPause's stop would otherwise leave still.
        if (!nativeAdAdded)
            startLogoAnimation();

        SoundManager.getInstance(this).onResumeActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The logo animations are stopped on pause and restarted in onResume, only while no native
        // ad is shown.
        stopLogoAnimation();
        SoundManager.getInstance(this).onPauseActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The sound manager is released only when the activity is really closing, not when it is
        // merely hidden behind another activity.
        if (isFinishing())
            SoundManager.getInstance(this).releaseSoundManager();

        // On a plain stop, CMSMain may ask for the native ad to be dropped; the home ad is
        // removed, and so is the ad in the shop dialog when that dialog is open.
        if (!this.isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAd();
            if (headerDailyRewardFragment != null && headerDailyRewardFragment.isVisible()) {
                if (headerDailyRewardFragment.getShopPopupDialog() != null && headerDailyRewardFragment.getShopPopupDialog().isShowing()) {
                    headerDailyRewardFragment.getShopPopupDialog().removeNativeAd();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The view animation and the rotation animator are always started together, so the presence of
     * the view animation is used as the sign that both are running.
     */
    public void stopLogoAnimation() {
        if (imgLogo.getAnimation() != null) {
            imgLogo.getAnimation().cancel();
            imgLogo.clearAnimation();
            rotationAnimationUp.cancel();
        }
    }


    /**
     * Any running animations are cancelled first so repeated calls do not stack a second set on
     * the logo.
     */
    private void startLogoAnimation() {
        if (imgLogo.getAnimation() != null) {
            imgLogo.getAnimation().cancel();
            imgLogo.clearAnimation();
            rotationAnimationUp.cancel();
        }
        // Posted to the view's queue so the animations start on the UI thread after pending layout
        // work.
        imgLogo.post(new Runnable() {
            @Override
            public void run() {
                // Opacity goes from 0.2 to 1.0 over 4000 ms and then reverses forever, so one full
                // fade cycle lasts 8 seconds.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
                alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
                alphaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimation.setDuration(4000);
                alphaAnimation.setFillAfter(true);
                imgLogo.startAnimation(alphaAnimation);

                // The tilt starts at -40 degrees and the animator swings it to +40 and back, each
                // leg taking 4000 ms, in step with the fade.
                imgLogo.setRotationX(-40f);

                rotationAnimationUp = ObjectAnimator.ofFloat(imgLogo, View.ROTATION_X, 40f);
                rotationAnimationUp.setRepeatMode(ObjectAnimator.REVERSE);
                rotationAnimationUp.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimationUp.setDuration(4000);
                rotationAnimationUp.start();
            }
        });
    }


    /**
     * The prompt appears only for one device manufacturer and only while the "protected"
     * preference is false.
     */
    private void checkForProtectedApps() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && !PreferencesManager.getInstance(this).getPref().getBoolean("protected", false)) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.txtProtectedAppsDialogTitle).setMessage(String.format(getString(R.string.txtProtectedAppsDialogBody), getString(R.string.app_name))).setPositiveButton(R.string.txtProtectedAppsShowList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    Intent intent = new Intent();
                    // Opens a manufacturer-specific system settings screen by explicit component
                    // name; if it does not exist, startActivity throws and the catch branch runs.
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    try {
                        startActivity(intent);
                        // The flag is stored on both success and failure so the prompt is not
                        // shown again; closing the first dialog without pressing the button leaves
                        // the flag false, so it reappears on the next onCreate.
                        PreferencesManager.getInstance(HomeActivity.this).getPref().edit().putBoolean("protected", true).commit();
                        Toast.makeText(HomeActivity.this, String.format(getString(R.string.txtProtectedAppsFindAppInList), getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // Reuses the same builder to show an error dialog with the app name
                        // inserted twice into the message.
                        builder.setTitle(R.string.txtProtectedAppsDialogTitle).setMessage(String.format(getString(R.string.txtProtectedAppsError), getString(R.string.app_name), getString(R.string.app_name))).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                        PreferencesManager.getInstance(HomeActivity.this).getPref().edit().putBoolean("protected", true).commit();
                    }
                }
            }).create().show();
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {
        super.bannerAvaiableForActionID(actionId);
        // Only the banner action id fills the holder; the previous banner is removed first so at
        // most one banner view is shown.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionId);
            if (banner != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);
            }

        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionId) {
        super.bannerUnavaibleForActionID(actionId);
        // Hides the holder for any action id, not only the banner one.
        if (rlAdViewHolder != null) rlAdViewHolder.setVisibility(View.GONE);
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionId) {
        super.takeoverADdisplayedForActionID(actionId);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);

        // Finishing here completes the back press that showed the exit interstitial in
        // onBackPressed.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        } else if (actionId.equalsIgnoreCase(getString(R.string.cms_app_start))) {
        }

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        super.startInterstitialAvaiableForActionID(actionId);
        // Both the available and unavailable start-interstitial callbacks make the same two calls,
        // so the startup flow carries on whichever way the ad check ends.
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        if (actionId.equalsIgnoreCase(getString(R.string.cms_app_start))) {
        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        if (actionId.equalsIgnoreCase(getString(R.string.cms_app_start))) {
        }
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Open header dialogs and the tutorial are closed before LoadingManager.cmsStarted runs.
        if (headerDailyRewardFragment != null && headerDailyRewardFragment.isVisible()) {
            headerDailyRewardFragment.checkDialogsAndHide();
        }

        if (tutorialPopupDialog != null && tutorialPopupDialog.isShowing()) {
            tutorialPopupDialog.dismiss();
        }

        // Whether the loading screen is shown again is read from the "showLoadingAfterCMSRestart"
        // setting, where only "YES", in any case, turns it on.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void videoRewardedForActionID(String actionId) {
        super.videoRewardedForActionID(actionId);
        // Hints are granted only for the video action id, but the toast below is posted for every
        // rewarded action.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_video))) {
            videoRewardHint();
        }
        // The toast is posted one second later on a Handler bound to the calling thread's looper
        // and is centered on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(HomeActivity.this, getString(R.string.txtYouEarnedAnExtraHint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }, 1000);
    }

    /**
     * Adds the BONUS_HINT_VIDEO_REWARD setting to the static count and saves it; for example, 7
     * hints plus a bonus of 2 stores 9.
     */
    private void videoRewardHint() {
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.collect);
        numberOfHints = numberOfHints + SettingsManager.getInstance(getApplicationContext()).getInt(Constants.BONUS_HINT_VIDEO_REWARD);
        PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.NUMBER_OF_HINTS_NAME, numberOfHints);
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);
        // A new ad is requested only when the native action id matches, the "nativesHome" setting
        // is "YES", and no ad is already shown.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(this).getString("nativesHome").equalsIgnoreCase("YES")) {
            if (!nativeAdAdded) {
                // Set before refreshNativeAds; if that call finds no usable ad, it calls
                // removeNativeAd, which clears the flag again.
                nativeAdAdded = true;
                refreshNativeAds();
            }

            if (headerDailyRewardFragment != null && headerDailyRewardFragment.isVisible()) {
                // The shop dialog's native slot is refreshed only when that dialog is open and has
                // no ad yet.
                if (headerDailyRewardFragment.getShopPopupDialog() != null && headerDailyRewardFragment.getShopPopupDialog().isShowing()
                        && !headerDailyRewardFragment.getShopPopupDialog().isNativeAdAdded()) {
                    headerDailyRewardFragment.getShopPopupDialog().refreshNativeAds();
                }
            }
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionId) {
        super.nativeUnavaiableForActionID(actionId);
    }

    // Setup all views to show native ad
    private void setupNativeAd() {
        // All native-ad views are cached here because refreshNativeAds and removeNativeAd toggle
        // them later.
        imgNativeAd = findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);
        // INVISIBLE until an ad arrives; the logo animates meanwhile.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        setDinamicDimensionForNative();


        //Setup style for Native "banner" button
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (SettingsManager.getInstance(this).getString("nativesHomeCtaRadius").equalsIgnoreCase("YES")) {
            // Eight values are given because GradientDrawable takes an x and y radius for each of
            // the four corners; all use 5 dp converted to pixels.
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        shape.setColor(SettingsManager.getInstance(this).getColor("nativesHomeCtaBgdColor"));
        if (SettingsManager.getInstance(this).getString("nativesHomeCtaStroke").equalsIgnoreCase("YES")) {
            // The 3 dp stroke width is cast from the converted float to whole pixels.
            int stroke = (int) (HelperManager.convertDpToPixel(3));
            shape.setStroke(stroke, SettingsManager.getInstance(this).getColor("nativesHomeCtaStrokeColor"));
        }

        //Setup all other customization
        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesHomeTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesHomeCtaTextColor"));
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesHomeBgdColor"));

    }

    //Display native in defined views or remove it
    private void refreshNativeAds() {

        // The ad is shown only if it exists, has a horizontal image link, and the "nativesHome"
        // setting is "YES"; any other case falls to removeNativeAd.
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesHome").equalsIgnoreCase("YES")) {
            // The logo is stopped and hidden because the ad takes its place on screen.
            stopLogoAnimation();
            imgLogo.setVisibility(View.GONE);

            //Show Native add
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            // Title and call-to-action text are set right away, while the image arrives later
            // through the listener.
            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
            // The ad content stays hidden behind the spinner until the image finishes loading. On
            // failure the logo comes back; on cancel the spinner stays.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            // The must-view text stays hidden until onLoadingComplete shows it, which a cached
            // image does before displayImage returns.
            llMustViewAdTextHolder.setVisibility(View.GONE);

            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());
            // ImageLoader loads the image into imgNativeAd and reports progress through the
            // listener, which swaps the spinner for the ad content.
            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed image load brings back the logo and clears nativeAdAdded through
                    // removeNativeAd.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (pbLoading != null && rlNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Only the image, title and call-to-action views are registered as clickable parts of
            // the ad, with rlNativeItemRoot as the container.
            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);

            nativeAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);


            View mustView = nativeAd.mustIncludeView(this);
            // Any earlier must-include view is removed before the new one is added, so at most one
            // is shown; if the ad returns none, the holder stays empty.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0){
                rlMustViewHolder.removeAllViews();
            }
            if (mustView != null)
                rlMustViewHolder.addView(mustView);


            // The ad is reported as used to CMSMain once its views are registered, before the
            // image has finished loading.
            CMSMain.nativeAdUsed(this, nativeAd.getAdID());
            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }
    }


    // Show the logo again with its animation and hide the native ad parent view
    public void removeNativeAd() {
        imgLogo.setVisibility(View.VISIBLE);
        startLogoAnimation();
        // GONE here, while setupNativeAd starts the area as INVISIBLE; after removal the area
        // takes no layout space.
        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }


    @Override
    public void nativeDidClick(String adId) {
        super.nativeDidClick(adId);
        // Asks CMSMain again for the native ad after a click so the home slot can be filled anew,
        // or cleared when none is left.
        refreshNativeAds();

        if (headerDailyRewardFragment != null && headerDailyRewardFragment.isVisible()) {
            if (headerDailyRewardFragment.getShopPopupDialog() != null && headerDailyRewardFragment.getShopPopupDialog().isShowing()) {
                // The click is passed on to the shop dialog only while that dialog is open.
                headerDailyRewardFragment.getShopPopupDialog().nativeDidClick();
            }
        }
    }

    //Narrows the native ad area via its guidelines on low-density phone screens
    public void setDinamicDimensionForNative(){

        float density = getResources().getDisplayMetrics().density;
        // Applies only to phones with density below 1.1: a density of 1.0 moves the guidelines to
        // 25% and 75%, so the ad spans the middle half of the width; at 1.5, or on any tablet, the
        // layout values stay as they are.
        if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
            Guideline guideLineL = findViewById(R.id.leftOfNative);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guideLineL.getLayoutParams();
            paramsL.guidePercent = 0.25f;
            guideLineL.setLayoutParams(paramsL);

            Guideline guideLineR = findViewById(R.id.rightOfNative);
            ConstraintLayout.LayoutParams paramsR = (ConstraintLayout.LayoutParams) guideLineR.getLayoutParams();
            paramsR.guidePercent = 0.75f;
            guideLineR.setLayoutParams(paramsR);
        }
    }

}
