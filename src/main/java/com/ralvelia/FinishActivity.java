/*
 * Shows the end-of-game screen: the run's score, the player's name and leaderboard rank, a
 * daily-reward header fragment, a banner slot, and a native ad slot that takes turns with a
 * spinning logo. onCreate copies the score from ScoreManager, wires the views, registers a guest
 * with the EllaVia worker and calls checkScoreAndSubmit; the rank comes back in
 * onSubmitScoreFinish. A failed submission registers a connectivity receiver that retries while
 * the progress bar is still visible. CMSFragmentActivity callbacks fill the ad views, grant
 * video-reward hints and forward native events to the fragment's shop dialog, with nativeAdAdded
 * deciding whether logo or ad is shown.
 */
package com.ralvelia;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.customComponents.ChangeNamePopupDialog;
import com.ralvelia.customComponents.HeaderDailyRewardFragment;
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
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class FinishActivity extends CMSFragmentActivity implements EllaVia.EllaViaInterface, View.OnClickListener , ChangeNamePopupDialog.OnChangeNameListener{

    private ProgressBar progressBar;
    AutofitTextView txtPlayerName, txtPlayerRank, txtTimer;
    ImageView imgLogo, dailyReward, imageViewHighScore;
    private EllaVia wbgcWorker;
    /**
     * Set to true only in checkScoreAndSubmit when the score beats the stored high score; it
     * selects immediate submission, triggers the badge animation once a rank arrives, and lets
     * onResume restart the badge's Y spin.
     */
    private boolean isNewHighScore = false;
    /**
     * True after watchInternetConnection registers the connectivity receiver; onPause and
     * onSubmitScoreFinish check it before unregistering.
     */
    private boolean isReceiverRegister = false;
    /**
     * Local copy of the run's score, taken in onCreate; onStop resets ScoreManager, so later
     * retries from the receiver still submit this value.
     */
    int score = 0;
    /**
     * rotationYAnimation stays null until the first bounce of the high-score badge ends, so code
     * touching it checks for null.
     */
    ObjectAnimator rotationAnimation, bounceAnimation, rotationYAnimation, rotationAnimationLogo;
    ChangeNamePopupDialog changeNamePopupDialog;
    HeaderDailyRewardFragment fragment;
    RelativeLayout rlNativeItemRoot, rlMustViewHolder, rlNativeItemHolder,rlAdViewHolder;
    LinearLayout llMustViewAdTextHolder;
    TextView txtNativeAdTitle, txtNativeAdButtonTitle;
    ImageView imgNativeAd;
    /**
     * True while the native ad slot is shown instead of the logo; removeNativeAd clears it, and
     * onResume only spins the logo while it is false.
     */
    boolean nativeAdAdded = false;
    ProgressBar pbLoading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_screen);
        // When GameManager reports the singletons were reset, the screen closes at once and none
        // of the setup below runs; finish() inside onCreate makes Android skip onStart and
        // onResume, so the unassigned views are not touched there.
        if (GameManager.getInstance().isSingletonResetInFinishActivity()){
            finish();
        } else {
            // Must be read before setButtonsClickListenerAndFonts, which writes this value into
            // the score text view.
            this.score = ScoreManager.getInstance().getScore();
            setButtonsClickListenerAndFonts();
            wbgcWorker = new EllaVia(this);
            wbgcWorker.setListener(this);
            // A visible progress bar marks a submission still waiting for a rank; the connectivity
            // receiver retries only in that state.
            progressBar.setVisibility(View.VISIBLE);
            wbgcWorker.registerGuest(getString(R.string.leaderboardIdentityID));
            checkScoreAndSubmit();
            // Runs after the score flow starts; the native slot starts hidden and the logo spins
            // until an ad is placed.
            setupNativeAd();
        }

    }

    /**
     * Looks up the screen's views, colours and fonts their text from SettingsManager, hides the
     * name, rank and badge until a result arrives, and attaches the daily-reward header fragment.
     */
    private void setButtonsClickListenerAndFonts() {

        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);

        imageViewHighScore = (ImageView) findViewById(R.id.imageView_high_score);
        // Stays hidden until animationHighScore shows it after a successful high-score submission.
        imageViewHighScore.setVisibility(View.INVISIBLE);


        AutofitTextView txtFinish = findViewById(R.id.txtFinishFinish);
        txtFinish.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_TITLE_COLOR));
        HelperManager.setFontOnTextView(getAssets(), txtFinish);

        ImageView btnRank = findViewById(R.id.btnNameRankFinish);
        btnRank.setOnClickListener(this);

        ImageView btnContinue = findViewById(R.id.btnContinueFinish);
        btnContinue.setOnClickListener(this);
        AutofitTextView txtContinue = findViewById(R.id.txtFinishContinue);
        txtContinue.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_CONTINUE_COLOR));
        HelperManager.setFontOnTextView(getAssets(), txtContinue);

        AutofitTextView txtScoreFinih = findViewById(R.id.textViewScoreFinish);
        txtScoreFinih.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCORE_COLOR));
        HelperManager.setFontOnTextView(getAssets(), txtScoreFinih);
        txtScoreFinih.setText(String.valueOf(score));


        // Assigned here because onCreate sets its visibility right after this method returns.
        progressBar = (ProgressBar) findViewById(R.id.progressBarFinish);
        txtPlayerName = findViewById(R.id.textViewNameFinish);
        txtPlayerName.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_NAME_COLOR));
        HelperManager.setFontOnTextView(getAssets(), txtPlayerName);
        txtPlayerName.setVisibility(View.INVISIBLE);
        txtPlayerRank = findViewById(R.id.textViewRankFinish);
        txtPlayerRank.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_RANK_COLOR));
        HelperManager.setFontOnTextView(getAssets(), txtPlayerRank);
        txtPlayerRank.setVisibility(View.INVISIBLE);

        imgLogo = (ImageView) findViewById(R.id.btnLogoAppFinish);

        //daily reward
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new HeaderDailyRewardFragment();
        fragmentTransaction.add(R.id.holderDailyRewardFragmentFinish_frameLayout, fragment);
        // The commit runs asynchronously, which is why later code checks fragment.isVisible()
        // before using its shop dialog.
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View view) {
        // Every handled button is ignored when HelperManager.isCrazyTesterClickDetected() reports
        // a click it should reject.
        switch (view.getId()) {
            case R.id.btnNameRankFinish:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(this).playSounds(R.raw.add_letter);
                    // The leaderboard needs a connection; logged-in players go straight to it,
                    // others first get the change-name popup.
                    if (HelperManager.isNetworkConnected(getApplicationContext())) {
                        if (HelperManager.isLoggedIn(this)) {
                            Intent intent = new Intent(getApplicationContext(), LeaderboardActivity.class);
                            startActivity(intent);
                        } else {
                            changeNamePopupDialog = new ChangeNamePopupDialog(this, R.layout.change_name_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                            changeNamePopupDialog.show();
                            // The listener is attached after show(), which still works because it
                            // only fires when the dialog is dismissed.
                            changeNamePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Opens the leaderboard only if a stored player name now
                                    // differs from the fallback value, so cancelling the popup
                                    // without a saved name stays on this screen.
                                    if (!PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????").equals("??????")) {
                                        txtPlayerName.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????"));
                                        Intent intent = new Intent(getApplicationContext(), LeaderboardActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                        }
                    } else {
                        Toast.makeText(this, getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnContinueFinish:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(this).playSounds(R.raw.add_letter);
                    finish();
                }
                break;
            case R.id.btnDailyRewardFragment:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    showCollectReward();
                }
                break;

        }
    }

    private void showCollectReward() {
        dailyReward.setImageResource(R.drawable.collect_reward);
        txtTimer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReceiverRegister) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(broadcastReceiver, intentFilter);
            isReceiverRegister = true;
        }

        // The logo spins while no native ad is placed: until an ad arrives, and again after
        // removeNativeAd once onPause has stopped it.
        if (!nativeAdAdded) {
            animationLogo();
        }

        // Only the final Y-axis spin is resumed; if the activity paused before the bounce
        // finished, this animator is still null and nothing restarts.
        if (isNewHighScore && rotationYAnimation != null) {
            rotationYAnimation.start();
        }

        // Refreshes the name in case it changed while the activity was paused.
        txtPlayerName.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????"));

        SoundManager.getInstance(this).onResumeActivity();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the logo and badge spins so they do not run while the screen is hidden; onResume
        // starts them again.
        animationStop();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch only logs it.
        try {
            if (isReceiverRegister){
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            Log.e("FinishActivity: ", e.toString());
        }

        SoundManager.getInstance(this).onPauseActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so the shared score is cleared once this screen has been left or
        // covered; this activity keeps its own copy in score.
        ScoreManager.getInstance().resetScoreManager();
        // Only when the activity stays alive (covered or backgrounded) and the CMS asks for it,
        // the native ad here and in an open shop dialog is swapped back out.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();

                if (fragment != null && fragment.isVisible() && fragment.getShopPopupDialog()!=null && fragment.getShopPopupDialog().isShowing()) {
                    fragment.getShopPopupDialog().removeNativeAd();
                }
            }
        }
    }



    /**
     * Builds the logo animator lazily on first use: one full turn every 18 seconds, repeating
     * without end; later calls restart the same animator.
     */
    private void animationLogo() {

        if (rotationAnimationLogo==null) {
            rotationAnimationLogo = ObjectAnimator.ofFloat(imgLogo, "rotation", 360f);
            rotationAnimationLogo.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimationLogo.setDuration(18000);
            rotationAnimationLogo.start();
        }  else {
            rotationAnimationLogo.start();
        }

    }

    /**
     * cancel() leaves each view at the angle it had reached instead of jumping to the end value.
     */
    private void animationStop() {

        if (rotationAnimationLogo != null) {
            rotationAnimationLogo.cancel();
        }

        if (rotationYAnimation!=null) {
            rotationYAnimation.cancel();
        }

    }


    /**
     * Plays the high-score sound and shows the badge, then animates it once the layout has run;
     * posting to the view is needed because getLeft() reports 0 before layout.
     */
    private void animationHighScore() {
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.the_end_highscore);
        imageViewHighScore.setVisibility(View.VISIBLE);

        imageViewHighScore.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout csLayout = findViewById(R.id.cs_highscore_name_layout);
                // setX moves the badge so its x equals the container's left edge; for a badge laid
                // out at 200 px and a container at 20 px, translationX becomes -180.
                imageViewHighScore.setX(csLayout.getLeft());

                // With one value the animator runs from the current translationX to -1, so in the
                // example above the badge bounces from -180 back to about its laid-out spot over
                // 10 seconds after a 1 second delay.
                bounceAnimation = ObjectAnimator.ofFloat(imageViewHighScore, View.TRANSLATION_X, -1f);
                bounceAnimation.setStartDelay(1000);
                bounceAnimation.setDuration(10000);
                bounceAnimation.setInterpolator(new BounceInterpolator());

                rotationAnimation = ObjectAnimator.ofFloat(imageViewHighScore, "rotation", 360f);
                rotationAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimation.setDuration(5000);

                // While the bounce runs, the badge spins in its plane every 5 seconds; when the
                // bounce ends, that spin stops and an endless 5-second Y-axis spin takes over.
                bounceAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        rotationAnimation.start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rotationAnimation.end();
                        // Created only here, so animationStop and onResume see null until the
                        // first bounce has finished.
                        rotationYAnimation = ObjectAnimator.ofFloat(imageViewHighScore, "rotationY", 360f);
                        rotationYAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                        rotationYAnimation.setDuration(5000);
                        rotationYAnimation.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                bounceAnimation.start();
            }
        });

    }

    /**
     * Required by EllaViaInterface; guest registration needs no follow-up because
     * checkScoreAndSubmit is called right after it.
     */
    @Override
    public void onRegisterFinish(boolean success) {

    }

    /**
     * Required by EllaViaInterface; this screen never asks for score lists.
     */
    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {

    }

    @Override
    public void onSubmitScoreFinish(boolean success, String rank) {
        // Success also requires a connection at the moment of the callback; otherwise it is
        // treated as a failure and a retry is scheduled.
        if (success && HelperManager.isNetworkConnected(getApplicationContext())) {
            // A rank of "-1" still counts as a completed submission: the name is shown but the
            // rank stays hidden.
            if (!rank.equalsIgnoreCase("-1")) {
                progressBar.setVisibility(View.GONE);

                txtPlayerName.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????"));
                txtPlayerName.setVisibility(View.VISIBLE);

                txtPlayerRank.setText(rank);
                txtPlayerRank.setVisibility(View.VISIBLE);

                if (isNewHighScore) {
                    animationHighScore();
                }

                // With a rank received, the connectivity watch is no longer needed and is removed.
                try {
                    if (isReceiverRegister) {
                        unregisterReceiver(broadcastReceiver);
                        isReceiverRegister = false;
                    }
                } catch (Exception e) {
                    Log.e("FinishActivity: ", e.toString());
                }
            } else {
                 progressBar.setVisibility(View.GONE);
                txtPlayerName.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????"));
                txtPlayerName.setVisibility(View.VISIBLE);
                txtPlayerRank.setText("");
                txtPlayerRank.setVisibility(View.INVISIBLE);

            }

        } else {
            // Shows an error and starts watching connectivity; the receiver retries while the
            // progress bar is still visible.
            Toast.makeText(getApplicationContext(), getString(R.string.submitScoreError), Toast.LENGTH_SHORT).show();
            watchInternetConnection();
        }
    }

    /**
     * Required by EllaViaInterface; name changes are handled through onNameChanged instead.
     */
    @Override
    public void onChangeUsernameFinish(boolean success) {

    }

    /**
     * Compares the score with the stored high score for the current game and submits it; a new
     * high score is stored and sent at once, any other score is sent after a 2.5 second delay.
     */
    public void checkScoreAndSubmit() {
        // The key combines the current game value with a suffix, so each game keeps its own high
        // score; a missing key reads as 0, so any positive first score counts as new.
        int lastScore = PreferencesManager.getInstance(getApplicationContext()).getIntValue(String.valueOf(GameManager.getInstance().getCurrentGame()) + Constants.PLAYER_HIGH_SCORE_NAME, 0);

        // Example: stored 120 and score 150 makes a new high score; a score of exactly 120 does
        // not.
        if (score > lastScore) {
            isNewHighScore = true;
        }

        if (isNewHighScore) {
            // The local high score is saved only when logged in or online, but submitScore runs in
            // both cases.
            if (HelperManager.isLoggedIn(getApplicationContext()) || HelperManager.isNetworkConnected(getApplicationContext())) {

                PreferencesManager.getInstance(getApplicationContext()).setIntValue(String.valueOf(GameManager.getInstance().getCurrentGame()) + Constants.PLAYER_HIGH_SCORE_NAME, score);
            }
            submitScore(score);
        } else {
            // Only onFinish matters here; the 1-second tick does nothing.
            new CountDownTimer(2500, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // Skips the submission if the user has already left the screen during the
                    // delay.
                    if (!isFinishing()) {
                        submitScore(score);
                    }
                }
            }.start();
        }
    }

    /**
     * Selects the leaderboard discipline that matches the current game; any other game value makes
     * no call, so no rank arrives and the progress bar stays visible.
     */
    private void submitScore(int score) {
        if (GameManager.getInstance().getCurrentGame() == LevelManager.EASY_GAME) {
            wbgcWorker.submitScoreWithRank(getString(R.string.leaderboardDisciplineIDEasy), String.valueOf(score), false, getString(R.string.leaderboardIdentityID));
        } else if (GameManager.getInstance().getCurrentGame() == LevelManager.MEDIUM_GAME) {
            wbgcWorker.submitScoreWithRank(getString(R.string.leaderboardDisciplineIDMedium), String.valueOf(score), false, getString(R.string.leaderboardIdentityID));
        } else if (GameManager.getInstance().getCurrentGame() == LevelManager.HARD_GAME) {
            wbgcWorker.submitScoreWithRank(getString(R.string.leaderboardDisciplineIDHard), String.valueOf(score), false, getString(R.string.leaderboardIdentityID));
        }
    }

    /**
     * Listens for connectivity broadcasts so a failed submission can be retried; the flag lets
     * onPause and onSubmitScoreFinish unregister it.
     */
    private void watchInternetConnection() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadcastReceiver, intentFilter);
        isReceiverRegister = true;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assert intent.getAction() != null;
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A connection plus a still-visible progress bar means no rank has arrived yet, so
                // registration and the whole score check run again.
                if (HelperManager.isNetworkConnected(getApplicationContext()) && progressBar.getVisibility() == View.VISIBLE) {
                    wbgcWorker.registerGuest(getString(R.string.leaderboardIdentityID));
                    checkScoreAndSubmit();

                }
            }
        }
    };

    @Override
    public void onNameChanged() {
        // Called by the change-name popup after a rename, so the label shows the stored name.
        txtPlayerName.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????"));
    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {
        super.bannerAvaiableForActionID(actionId);
        // Only the banner action id is handled; the holder is cleared first so it contains one
        // banner view at a time.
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
        // Hides the banner area for any action id reported as unavailable.
        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        super.startInterstitialAvaiableForActionID(actionId);
        // Both interstitial outcomes start KPNMain and then notify LoadingManager the same way.
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Closes the fragment's dialogs and the name popup before LoadingManager handles the CMS
        // restart.
        if (fragment!=null && fragment.isVisible()) {
            fragment.checkDialogsAndHide();
        }
        if(changeNamePopupDialog!=null && changeNamePopupDialog.isShowing()) {
            changeNamePopupDialog.dismiss();
        }
        // A loading screen is requested only when the "showLoadingAfterCMSRestart" setting equals
        // YES, ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }


    @Override
    public void videoRewardedForActionID(String actionID) {
        super.videoRewardedForActionID(actionID);

        // Only the video action id grants hints, although the confirmation toast below is posted
        // for every rewarded action id.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_video))) {
            videoRewardHint();
        }

        // The toast appears one second after the reward, centred on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(FinishActivity.this, getString(R.string.txtYouEarnedAnExtraHint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }, 1000);
    }

    /**
     * Adds the configured bonus to the shared hint count and saves it; with 3 hints and a bonus of
     * 2, 5 is stored.
     */
    private void videoRewardHint() {
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.collect);
        HomeActivity.numberOfHints += SettingsManager.getInstance(getApplicationContext()).getInt(Constants.BONUS_HINT_VIDEO_REWARD);
        PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.NUMBER_OF_HINTS_NAME, HomeActivity.numberOfHints);
    }

    /////////NATIVE SETUP

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // Fills the native slot only when the action id matches and the "nativesFinish" setting is
        // YES; the flag is set before refreshNativeAds, which clears it again through
        // removeNativeAd if no ad can be shown.
        super.nativeAvaiableForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native))) {
            if (SettingsManager.getInstance(this).getString("nativesFinish").equalsIgnoreCase("YES")) {
                if (!nativeAdAdded) {
                    nativeAdAdded = true;
                    refreshNativeAds();
                }

                // An open shop dialog is refreshed separately, and only when it has no native ad
                // of its own yet.
                if (fragment!=null && fragment.isVisible()&& fragment.getShopPopupDialog()!=null && fragment.getShopPopupDialog().isShowing() && !fragment.getShopPopupDialog().isNativeAdAdded()) {
                    fragment.getShopPopupDialog().refreshNativeAds();
                }
            }
        }
    }

    /**
     * Looks up the native ad views and styles the call-to-action button and background from
     * settings; the slot itself starts hidden.
     */
    private void setupNativeAd() {
        imgNativeAd = findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);
        // INVISIBLE until an ad arrives; the logo spins meanwhile.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);

        // The button shape gets optional 5 dp rounded corners, a configured fill colour and an
        // optional 3 dp stroke.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (SettingsManager.getInstance(this).getString("nativesFinishCtaRadius").equalsIgnoreCase("YES")) {
            float radius = HelperManager.convertDpToPixel(5);
            // Eight values give the x and y radius for each of the four corners, all equal here.
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        shape.setColor(SettingsManager.getInstance(this).getColor("nativesFinishCtaBgdColor"));
        if (SettingsManager.getInstance(this).getString("nativesFinishCtaStroke").equalsIgnoreCase("YES")) {
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(this).getColor("nativesFinishCtaStrokeColor"));
        }

        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesFinishTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesFinishCtaTextColor"));

        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesFinishBgdColor"));

        setDinamicDimensionForNative();
    }

    /**
     * Places a CMS native ad only when one exists, has a horizontal image link and the setting is
     * YES; otherwise the logo returns.
     */
    private void refreshNativeAds() {
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesFinish").equalsIgnoreCase("YES")){
            // The logo is stopped and hidden because the ad takes its place.
            animationStop();
            imgLogo.setVisibility(View.GONE);
            rlNativeItemRoot.setVisibility(View.VISIBLE);

            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
            // The ad content stays hidden behind the loading spinner until its image finishes
            // loading.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            llMustViewAdTextHolder.setVisibility(View.GONE);
            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());
            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed image load reverts the slot to the spinning logo.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (pbLoading != null && rlNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // Image, title and button are registered as the clickable parts of the ad inside the
            // root view.
            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            nativeAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);

            View mustView = nativeAd.mustIncludeView(this);
            // Any earlier must-include view is removed so only the current ad's view is kept.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount()>0) {
                rlMustViewHolder.removeAllViews();
            }
            if (mustView != null) {
                rlMustViewHolder.addView(mustView);
            }

            // Reports the ad as used to the CMS.
            CMSMain.nativeAdUsed(this,nativeAd.getAdID());

            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }

    }

    /**
     * Brings back the spinning logo and hides the slot with GONE, so it no longer takes space;
     * called on image failure, when no ad is available and from onStop.
     */
    public void removeNativeAd() {
        imgLogo.setVisibility(View.VISIBLE);
        animationLogo();
        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }

    @Override
    public void nativeDidClick(String actionID) {
        // After a click, a fresh ad is loaded, or the logo returns if none is available, and the
        // click is forwarded to an open shop dialog.
        super.nativeDidClick(actionID);
        refreshNativeAds();
        if (fragment!=null && fragment.isVisible()&& fragment.getShopPopupDialog()!=null && fragment.getShopPopupDialog().isShowing()) {
            fragment.getShopPopupDialog().nativeDidClick();
        }
    }

    /**
     * On non-tablet screens with density below 1.1, narrows the native ad to between 30% and 70%
     * of the width; on a 320 px wide screen it spans 96 px to 224 px, while other screens keep the
     * layout's guideline values.
     */
    public void setDinamicDimensionForNative() {

        float density = getResources().getDisplayMetrics().density;

        if (density<1.1 && !getResources().getBoolean(R.bool.isTablet)) {
            Guideline leftOfNativeFinish = findViewById(R.id.leftOfNativeFinish);
            ConstraintLayout.LayoutParams layoutParamsl = (ConstraintLayout.LayoutParams) leftOfNativeFinish.getLayoutParams();
            layoutParamsl.guidePercent = 0.3f;
            leftOfNativeFinish.setLayoutParams(layoutParamsl);


            Guideline rightOfNativeFinish = findViewById(R.id.rightOfNativeFinish);
            ConstraintLayout.LayoutParams layoutParamsr = (ConstraintLayout.LayoutParams) rightOfNativeFinish.getLayoutParams();
            layoutParamsr.guidePercent = 0.7f;
            rightOfNativeFinish.setLayoutParams(layoutParamsr);
        }
    }
}
