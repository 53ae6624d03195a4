/*
 * Runs one puzzle level. Once the layout has a measured size, onCreate draws the grid, the
 * endpoint circles and the user's line-drawing view, and a countdown owned by LevelManager runs
 * with its value also read from PreferencesManager. The back, shop and hint actions stop the
 * timer, mark the game inactive and open a dialog whose dismiss listener restarts both. CMS
 * callbacks hide and restore dialogs and disable the buttons while an app-start takeover runs, and
 * isCMSStarted keeps the timer stopped until LoadingManager calls onHide. A rewarded video either
 * adds hints at once while the shop is open or, through isVideoWatched, resets the countdown at
 * the next onResume.
 */
package com.ralvelia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvelia.customComponents.CustomCircleInRectDraw;
import com.ralvelia.customComponents.CustomGridDraw;
import com.ralvelia.customComponents.CustomLineBetweenRect;
import com.ralvelia.customComponents.LevelCompletePopupDialog;
import com.ralvelia.customComponents.QuitGamePopupDialog;
import com.ralvelia.customComponents.ShopPopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.LoadingManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.ScoreManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.ralvelia.models.Level;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Handles clicks for the back arrow, the shop button and the hint icon, and gets onHide from
 * LoadingManager, which ends the CMS phase and restarts the timer.
 */
public class GameActivity extends CMSActivity implements View.OnClickListener, LoadingManager.LoadingManagerInterface {

    /**
     * Assigned only inside the runnable posted by setGameplay. Its drawing flag gates the back,
     * shop and hint actions and back presses.
     */
    CustomLineBetweenRect customLineBetweenRect;
    /**
     * Created once in onCreate and passed to the line view. Its dismiss listener also closes any
     * quit or shop dialog still open.
     */
    LevelCompletePopupDialog levelCompletePopupDialog;
    /**
     * Recreated each time the quit dialog opens. It is null until the first open, so every use
     * checks for null.
     */
    QuitGamePopupDialog quitGamePopupDialog;
    /**
     * Recreated by the shop button and by a hint tap with no hints left. It is null until first
     * opened.
     */
    ShopPopupDialog shopPopupDialog;
    AutofitTextView txtHints;
    AutofitTextView txtTime;
    ImageView btnShop;
    /**
     * Last known remaining time in milliseconds. stopTimer refreshes it from LevelManager and
     * startTimer from preferences, and dismiss listeners pass it back to restart the countdown.
     */
    long remainingMilliSecondsOfTimer = 0L;

    RelativeLayout rlAdViewHolder;

    /**
     * Set when a video reward arrives while the shop is not showing. onResume consumes it once and
     * applies the extra time.
     */
    boolean isVideoWatched = false;
    /**
     * True from a cmsStarted call made while online until onHide. While true, onResume and shop
     * dismissals leave the timer stopped and back presses are ignored.
     */
    boolean isCMSStarted = false;


    /**
     * If LevelManager has been reset, this Activity is finished right away.
     * Otherwise the dialogs, buttons, time and hint views are set up and the gameplay is drawn.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_screen);

        // With a reset LevelManager the activity finishes before any dialog or view field is
        // assigned, so those fields stay null.
        if (LevelManager.getInstance(getApplicationContext()).isSingletonReset()) {
            finish();
        } else {


            levelCompletePopupDialog = new LevelCompletePopupDialog(this, R.layout.level_complete_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
            // Closing the level-complete dialog also closes any quit or shop dialog opened over or
            // behind it.
            levelCompletePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (quitGamePopupDialog != null && quitGamePopupDialog.isShowing()) {
                        quitGamePopupDialog.dismiss();
                    }
                    if (shopPopupDialog != null && shopPopupDialog.isShowing()) {
                        shopPopupDialog.dismiss();
                    }
                }
            });
            rlAdViewHolder = findViewById(R.id.rlAdViewHolder);

            ImageView btnBack = findViewById(R.id.btnBackArrow);
            btnBack.setOnClickListener(this);

            btnShop = findViewById(R.id.btnShopGame);
            btnShop.setOnClickListener(this);

            //Load Time data
            txtTime = findViewById(R.id.txtTimerGame);
            txtTime.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TIME_TEXT_COLOR));
            HelperManager.setFontOnTextView(getAssets(), txtTime);

            //Load Hints data
            txtHints = findViewById(R.id.txtHintGame);
            txtHints.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HINT_TEXT_COLOR));
            // The count shown comes from the static HomeActivity.numberOfHints. useHint and
            // videoRewardHint keep that counter, this text and the saved preference equal.
            txtHints.setText(String.valueOf(HomeActivity.numberOfHints));
            ImageView imageViewHint = findViewById(R.id.imageViewHintGame);
            imageViewHint.setOnClickListener(this);
            HelperManager.setFontOnTextView(getAssets(), txtHints);

            // Seeds the remaining time from LevelManager. startTimer prefers a value saved in
            // preferences and uses this one only as the default.
            remainingMilliSecondsOfTimer = LevelManager.getInstance(getApplicationContext()).getRemainingMilliSecondsOfTimer();

            setGameplay();
        }
    }

    /**
     * This method draw grid and custom lines on screen.
     * layout.post is for when Activity is loaded we get correct width and height for layout that we need to init values for draw
     */
    private void setGameplay() {
        final RelativeLayout relativeLayout = findViewById(R.id.gameRelativeLayout);
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                final float widthLayout = relativeLayout.getWidth();
                final float heightLayout = relativeLayout.getHeight();

                Level paths;
                // If no level can be loaded, the timer is stopped, the managers are reset and the
                // activity finishes. The return keeps the drawing code below from running without
                // a level.
                try {
                    paths = LevelManager.getInstance(getApplicationContext()).getLevel();
                } catch (Exception ex) {
                    Log.e("GameActivity:", "LevelManager.getLevel(); \n" + ex.toString());

                    stopTimer();
                    HelperManager.resetManagers(getApplicationContext());
                    finish();

                    return;
                }
                final int packSize = LevelManager.getInstance(getApplicationContext()).getPackSize();

                //init DrawManager singleton class
                DrawManager.getInstance(getApplicationContext()).initDrawManager(packSize, paths, heightLayout, widthLayout);

                //add grid to layout
                final CustomGridDraw customGridDraw = new CustomGridDraw(getApplicationContext(), relativeLayout, packSize);
                relativeLayout.addView(customGridDraw);

                //here it is saved custom circle draws on grid. it should be in the same order as it is in paths array.
                ArrayList<CustomCircleInRectDraw> customCircleInRectDrawArrayList = new ArrayList<>();

                // Each path adds two circles, first endpoint then last, so path i sits at list
                // indexes 2i and 2i+1. For example, three paths give six views, with path 1 at
                // indexes 2 and 3.
                for (int i = 0; i < DrawManager.getInstance(getApplicationContext()).getInitialCircleToDraw().getListOfPaths().size(); i++) {
                    int position = DrawManager.getInstance(getApplicationContext()).getInitialCircleToDraw().getPath(i).getFirstPosition();
                    final int color = DrawManager.getInstance(getApplicationContext()).getInitialCircleToDraw().getPath(i).getColor();
                    RectF rectF = DrawManager.getInstance(getApplicationContext()).getRect(position);
                    //setup first position of circle
                    CustomCircleInRectDraw customCircleInRectDraw = new CustomCircleInRectDraw(getApplicationContext(), rectF, color, false);
                    relativeLayout.addView(customCircleInRectDraw);

                    customCircleInRectDrawArrayList.add(customCircleInRectDraw);


                    position = DrawManager.getInstance(getApplicationContext()).getInitialCircleToDraw().getPath(i).getLastPosition();
                    rectF = DrawManager.getInstance(getApplicationContext()).getRect(position);
                    //setup customCircleInRectDraw on last position of circle
                    CustomCircleInRectDraw customCircleInRectDraw1 = new CustomCircleInRectDraw(getApplicationContext(), rectF, color, false);
                    relativeLayout.addView(customCircleInRectDraw1);

                    customCircleInRectDrawArrayList.add(customCircleInRectDraw1);

                }


                //setup user drawing line custom view
                RectF rectFDraw = GameManager.getInstance().getRect(widthLayout, heightLayout, packSize, 0);//because this is first rect it is 0
                // The line view gets the circle list and the level-complete dialog. It is added
                // after the grid and circles, so by the default child drawing order it is drawn on
                // top of them.
                customLineBetweenRect = new CustomLineBetweenRect(GameActivity.this, getApplicationContext(), rectFDraw, null, Color.BLUE, customCircleInRectDrawArrayList, levelCompletePopupDialog);

                relativeLayout.addView(customLineBetweenRect);

                // The score starts from the saved countdown value if one exists, otherwise from
                // remainingMilliSecondsOfTimer, together with the current hint count.
                long miliSec = PreferencesManager.getInstance(getApplicationContext()).getLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME, remainingMilliSecondsOfTimer);
                ScoreManager.getInstance().initScoreForNewLevel(packSize, LevelManager.getInstance(getApplicationContext()).getCurrentGame(), miliSec, HomeActivity.numberOfHints);
            }
        });
    }

    /**
     * setup countdown timer for game time
     *
     * @param milliSeconds
     * @param textView
     */
    private void setCountDownTimerGame(long milliSeconds, AutofitTextView textView) {
        // LevelManager owns the countdown and updates the given text view, so this activity never
        // ticks the timer itself.
        LevelManager.getInstance(getApplicationContext()).setCountDownTimerGame(milliSeconds, textView, this);
    }

    /**
     * Reads the remaining time before stopping the countdown, so a dialog that restarts it later
     * continues from the same point.
     */
    public void stopTimer() {
        remainingMilliSecondsOfTimer = LevelManager.getInstance(getApplicationContext()).getRemainingMilliSecondsOfTimer();//time to be displayed
        LevelManager.getInstance(getApplicationContext()).stopTimer();
    }

    @Override
    public void onClick(View v) {

        // The back and shop buttons share one guard chain. A tap is ignored when the rapid-click
        // check fires, while a line is being drawn, while the watch-video popup shows, or while
        // cmsStarted has disabled the buttons. The hint icon checks only the disabled flag here
        // and useHint applies its own checks.
        switch (v.getId()) {

            case (R.id.btnBackArrow): {
                if (HelperManager.isCrazyTesterClickDetected()) {//if Monkey tester is detected return
                    break;
                }
                if (customLineBetweenRect.drawing) {//if we are drawing line between 2 rects return
                    break;
                }
                if (LevelManager.getInstance(getApplicationContext()).isWatchVideoPopupIsShowing()) {
                    break;
                }
                if (GameManager.getInstance().isDisableAllButtons()) {
                    break;
                }
                stopTimer();

                HelperManager.setAnimationButtons(v);

                LevelManager.getInstance(getApplicationContext()).setGameActive(false);

                // A new dialog is made on each open. Its dismiss listener reactivates the game and
                // restarts the countdown from the time captured by stopTimer above.
                quitGamePopupDialog = new QuitGamePopupDialog(this, R.layout.quit_game_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                quitGamePopupDialog.show();

                quitGamePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {//when quit popup is dismissed the game and timer continue
                        LevelManager.getInstance(getApplicationContext()).setGameActive(true);
                        setCountDownTimerGame(remainingMilliSecondsOfTimer, txtTime);
                    }
                });
            }
            break;

            case (R.id.btnShopGame): {
                if (HelperManager.isCrazyTesterClickDetected()) {//if Monkey tester is detected return
                    break;
                }
                if (customLineBetweenRect.drawing) {//if we are drawing line between 2 rects return
                    break;
                }
                if (LevelManager.getInstance(getApplicationContext()).isWatchVideoPopupIsShowing()) {
                    break;
                }
                if (GameManager.getInstance().isDisableAllButtons()) {
                    break;
                }
                stopTimer();
                HelperManager.setAnimationButtons(v);//add some animation which is like button pulse

                HelperManager.setAnimationButtons(v);

                // Marking the game inactive makes a startTimer call from onResume or onHide skip
                // the restart while the shop is open.
                LevelManager.getInstance(getApplicationContext()).setGameActive(false);

                shopPopupDialog = new ShopPopupDialog(this, R.layout.shop_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                shopPopupDialog.show();

                shopPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {//when shop popup is dismissed the game continues, timer too unless CMS started
                        LevelManager.getInstance(getApplicationContext()).setGameActive(true);
                        if (!isCMSStarted) {
                            setCountDownTimerGame(remainingMilliSecondsOfTimer, txtTime);
                        }
                    }
                });
            }
            break;
            case (R.id.imageViewHintGame): {
                if (GameManager.getInstance().isDisableAllButtons()) {
                    break;
                }

                useHint();
            }
            break;
        }
    }

    private void useHint() {
        if (!customLineBetweenRect.drawing) {

            // The count is parsed back from the text view, which must hold a decimal integer.
            // Because it is always set together with HomeActivity.numberOfHints, the two match.
            int hintNumber = Integer.valueOf(txtHints.getText().toString());
            if (hintNumber > 0) {

                // When every path is already complete, no hint is given and none is counted.
                if (!DrawManager.getInstance(getApplicationContext()).checkIfIsAllPathsCompleted()) {
                    HelperManager.setAnimationButtons(txtHints);

                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.filp_card);

                    // getHint changes DrawManager's path data, and invalidate makes the line view
                    // redraw with it.
                    DrawManager.getInstance(getApplicationContext()).getHint();

                    customLineBetweenRect.invalidate();

                    // For example, 3 hints become 2, and the new count goes to the static counter,
                    // the text view and preferences.
                    hintNumber = hintNumber - 1;
                    HomeActivity.numberOfHints = hintNumber;

                    txtHints.setText(String.valueOf(hintNumber));

                    //save number of hints
                    PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.NUMBER_OF_HINTS_NAME, HomeActivity.numberOfHints);
                    // A hint can complete the puzzle. The level then ends as when its last line is
                    // drawn by hand.
                    if (DrawManager.getInstance(getApplicationContext()).checkIfIsAllPathsCompleted()) {
                        // Ending the level through the line view keeps a hint-finished puzzle on
                        // the same path as one finished by hand.
                        customLineBetweenRect.levelIsCompleted();
                    }
                }
            } else {///give away new hints
                if (HelperManager.isCrazyTesterClickDetected()) {//if Monkey tester is detected return
                    return;
                }
                if (LevelManager.getInstance(getApplicationContext()).isWatchVideoPopupIsShowing()) {
                    return;
                }
                HelperManager.setAnimationButtons(txtHints);

                stopTimer();

                LevelManager.getInstance(getApplicationContext()).setGameActive(false);

                //show shop popup
                shopPopupDialog = new ShopPopupDialog(this, R.layout.shop_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                shopPopupDialog.show();

                shopPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // As with the shop button, the timer stays stopped if CMS started meanwhile.
                        if (!isCMSStarted) {
                            setCountDownTimerGame(remainingMilliSecondsOfTimer, txtTime);
                        }
                        LevelManager.getInstance(getApplicationContext()).setGameActive(true);
                    }
                });
            }
        }
    }


    //---------------OVERRIDED METHODS-----------------

    /**
     * Called when the system detects that this Activity is now visible.
     * if we already watch video and get a reward (like extra time on timer)
     *
     * showHiddenDialogs() is called from takeoverADhiddenForActionID
     */
    @Override
    public void onResume() {
        super.onResume();

        // Extra time is applied before startTimer. When the window is not yet shown,
        // setAnExtraTime stores the new time in preferences, and startTimer reads it from there
        // right after.
        if (isVideoWatched) {
            isVideoWatched = false;
            setAnExtraTime();
        }
        // While a CMS start is in progress the timer stays stopped. onHide restarts it later.
        if (!isCMSStarted) {
            startTimer();
        }
        // Offline, this block brings back the level-complete and quit dialogs and the watch-video
        // popup directly. Online, showHiddenDialogs does that.
        if (!HelperManager.isNetworkConnected(getApplicationContext())) {
            if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
                levelCompletePopupDialog.show();
            }
            LevelManager.getInstance(getApplicationContext()).showWatchVideoPopup();
            if (quitGamePopupDialog != null && quitGamePopupDialog.isShowing()) {
                quitGamePopupDialog.show();
            }
        }
        SoundManager.getInstance(GameActivity.this).onResumeActivity();
    }

    /**
     * Stops any running countdown first, so only one runs and the field holds LevelManager's
     * latest value. A restart happens only while the game is active, meaning no quit or shop
     * dialog has paused it.
     */
    private void startTimer() {
        stopTimer();
        if (LevelManager.getInstance(getApplicationContext()).isGameActive()) {
            // A value saved in preferences wins over the field. If both are 0, no countdown is
            // started.
            remainingMilliSecondsOfTimer = PreferencesManager.getInstance(getApplicationContext()).getLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME, remainingMilliSecondsOfTimer);
            if (remainingMilliSecondsOfTimer != 0L) {

                LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer(remainingMilliSecondsOfTimer);
                setCountDownTimerGame(PreferencesManager.getInstance(getApplicationContext()).getLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME, remainingMilliSecondsOfTimer), txtTime);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing captures the remaining time. onResume then restarts from it unless preferences
        // hold another value.
        stopTimer();

        SoundManager.getInstance(GameActivity.this).onPauseActivity();
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The cleanup runs only when the activity is really finishing, not on an ordinary stop
        // such as going to the background.
        if (isFinishing()) {
            //clean up native ads of popups that are still showing
            if (shopPopupDialog != null && shopPopupDialog.isShowing()) {
                shopPopupDialog.removeNativeAd();
            }
            if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
                levelCompletePopupDialog.nativeDidClick();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish itself stops the LevelManager countdown, every path that ends the
        // activity stops it, including the early finish in onCreate.
        LevelManager.getInstance(getApplicationContext()).stopTimer();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {


        super.onDestroy();
    }


    /**
     * Back press shows QuitGamePopupDialog instead of leaving the game.
     */
    @Override
    public void onBackPressed() {
        // A back press does nothing while a line is drawn, any dialog or the watch-video popup
        // shows, or a CMS start is in progress. Otherwise it acts like the back arrow, but without
        // the rapid-click and disabled-button checks.
        if (customLineBetweenRect.drawing) {//if we are drawing line between 2 rects return
            return;
        }
        if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
            return;
        }
        if (quitGamePopupDialog != null && quitGamePopupDialog.isShowing()) {
            return;
        }
        if (shopPopupDialog != null && shopPopupDialog.isShowing()) {
            return;
        }
        if (LevelManager.getInstance(getApplicationContext()).isWatchVideoPopupIsShowing()) {
            return;
        }
        if (isCMSStarted) {
            return;
        }
        stopTimer();

        LevelManager.getInstance(getApplicationContext()).setGameActive(false);

        quitGamePopupDialog = new QuitGamePopupDialog(this, R.layout.quit_game_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
        quitGamePopupDialog.show();

        quitGamePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {//when quit popup is dismissed the game and timer continue
                // Unlike the back-arrow listener, this one restarts the countdown before
                // reactivating the game.
                setCountDownTimerGame(remainingMilliSecondsOfTimer, txtTime);//time is changed so we need to start new instance
                LevelManager.getInstance(getApplicationContext()).setGameActive(true);
            }
        });
    }

    //----------------------CMS___________________

    public void bannerAvaiableForActionID(String s) {
        super.bannerAvaiableForActionID(s);
        // Only the banner action ID fills the holder. Old children are removed first, so at most
        // one banner view is kept.
        if (s.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, s);
            if (banner != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String s) {
        super.bannerUnavaibleForActionID(s);
        // The holder is hidden whatever action ID reports the banner as unavailable.
        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String s) {
        super.takeoverADdisplayedForActionID(s);
        // An app-start takeover hides the level-complete and quit dialogs and the watch-video
        // popup. The shop dialog is handled in cmsStarted, which dismisses it.
        if (s.equalsIgnoreCase(getString(R.string.cms_app_start))) {
            if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
                levelCompletePopupDialog.hide();
            }
            LevelManager.getInstance(getApplicationContext()).hideWatchVideoPopup();
            if (quitGamePopupDialog != null && quitGamePopupDialog.isShowing()) {
                quitGamePopupDialog.hide();
            }
        }
    }

    public void takeoverADhiddenForActionID(String s) {
        super.takeoverADhiddenForActionID(s);
        // When the interstitial closes, the level ends. The flag is cleared, this activity
        // finishes, FinishActivity starts, and the managers are reset last.
        if (s.equalsIgnoreCase(getString(R.string.cms_interstitial))) {
            GameManager.getInstance().setSingletonResetInFinishActivity(false);
            Intent intent = new Intent(getApplicationContext(), FinishActivity.class);
            finish();
            startActivity(intent);
            HelperManager.resetManagers(getApplicationContext());
        } else if (s.equalsIgnoreCase(getString(R.string.cms_app_start))) {
            showHiddenDialogs();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String s){
        super.startInterstitialAvaiableForActionID(s);
        // Both the available and unavailable cases start KPNMain and forward the event to
        // LoadingManager. The unavailable case also restores dialogs and buttons itself.
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String s){
        super.startInterstitialUnavaiableForActionID(s);
        showHiddenDialogs();
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    /**
     * On AppStart action on CMS.
     * When online, open dialogs are hidden and all buttons are disabled,
     * then LoadingManager is notified that CMS started.
     */
    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Offline, no dialog is hidden, the buttons stay enabled and isCMSStarted stays false, but
        // LoadingManager is still notified.
        if (HelperManager.isNetworkConnected(getApplicationContext())) {
            isCMSStarted = true;
            if (quitGamePopupDialog != null && quitGamePopupDialog.isShowing()) {
                quitGamePopupDialog.hide();
            }
            if (shopPopupDialog != null && shopPopupDialog.isShowing()) {
                shopPopupDialog.dismiss();
            }
            if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
                levelCompletePopupDialog.hide();
            }
            LevelManager.getInstance(getApplicationContext()).hideWatchVideoPopup();

            GameManager.getInstance().setDisableAllButtons(true);
        }
        // The last argument is true only when the showLoadingAfterCMSRestart setting equals YES,
        // ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), SettingsManager.getInstance(GameActivity.this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void videoRewardedForActionID(String s) {
        super.videoRewardedForActionID(s);
        // With the shop open, the reward becomes hints at once and a toast follows after 1000 ms
        // on the calling thread's looper. Otherwise the reward is kept as extra time for onResume.
        if (s.equalsIgnoreCase(getString(R.string.cms_video))) {
            if (shopPopupDialog != null && shopPopupDialog.isShowing()) {
                videoRewardHint();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this, getString(R.string.txtYouEarnedAnExtraHint), Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            } else {
                isVideoWatched = true;
            }
        }
    }


    /*************Reward UI********************/
    private void videoRewardHint() {

        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.collect);//add sound effect on reward
        // For example, 2 hints plus a bonus setting of 1 give 3, which is saved and shown.
        HomeActivity.numberOfHints = HomeActivity.numberOfHints + SettingsManager.getInstance(getApplicationContext()).getInt(Constants.BONUS_HINT_VIDEO_REWARD);

        PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.NUMBER_OF_HINTS_NAME, HomeActivity.numberOfHints);

        txtHints.setText(String.valueOf(HomeActivity.numberOfHints));
    }

    /**
     * Dodaj dodatno vreme na osnovu trenutnog tipa igre
     */
    private void setAnExtraTime() {

        // Only the easy, medium and hard game types get time, and any other value changes nothing.
        // Each branch sets the remaining time to (setting + 1) * 1000 ms, so a setting of 30 gives
        // 31000 ms. The value replaces the current time rather than adding to it.
        if (LevelManager.getInstance(getApplicationContext()).getCurrentGame() == LevelManager.EASY_GAME) {
            LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer((SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_EASY) + 1) * 1000);

            // If the window is visible, the countdown restarts at once. Otherwise the value is
            // saved to preferences for startTimer to pick up in onResume.
            if (getWindow().getDecorView().isShown()) {
                LevelManager.getInstance(getApplicationContext()).setCountDownTimerGame((SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_EASY) + 1) * 1000, txtTime, this);
            } else {
                PreferencesManager.getInstance(getApplicationContext()).setLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME, (SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_EASY) + 1) * 1000);
            }

        } else if (LevelManager.getInstance(getApplicationContext()).getCurrentGame() == LevelManager.MEDIUM_GAME) {
            LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer((SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_MEDIUM) + 1) * 1000);

            if (getWindow().getDecorView().isShown()) {
                LevelManager.getInstance(getApplicationContext()).setCountDownTimerGame((SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_MEDIUM) + 1) * 1000, txtTime, this);
            } else {
                PreferencesManager.getInstance(getApplicationContext()).setLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME, (SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_MEDIUM) + 1) * 1000);
            }


        } else if (LevelManager.getInstance(getApplicationContext()).getCurrentGame() == LevelManager.HARD_GAME) {
            LevelManager.getInstance(getApplicationContext()).setRemainingMilliSecondsOfTimer((SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_HARD) + 1) * 1000);

            if (getWindow().getDecorView().isShown()) {
                LevelManager.getInstance(getApplicationContext()).setCountDownTimerGame((SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_HARD) + 1) * 1000, txtTime, this);
            } else {
                PreferencesManager.getInstance(getApplicationContext()).setLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME, (SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ADDITIONAL_TIME_HARD) + 1) * 1000);
            }
        }
    }

    @Override
    public void nativeAvaiableForActionID(String s) {
        super.nativeAvaiableForActionID(s);
        // Natives are used only when the nativesShop setting is YES. The shop refreshes its ads,
        // and the level-complete dialog calls nativeDidClick only when it has no native ad yet.
        if (s.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(GameActivity.this).getString("nativesShop").equalsIgnoreCase("YES")){
            if (shopPopupDialog != null && shopPopupDialog.isShowing() && !shopPopupDialog.isNativeAdAdded()) {
                shopPopupDialog.refreshNativeAds();
            }
            if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing() && !levelCompletePopupDialog.isNativeAdAdded()) {
                levelCompletePopupDialog.nativeDidClick();
            }
        }
    }

    @Override
    public void nativeDidClick(String s)
    {
        super.nativeDidClick(s);
        // A native click is forwarded to every dialog currently showing, to both if both are open.
        if (shopPopupDialog != null && shopPopupDialog.isShowing()) {
            shopPopupDialog.nativeDidClick();
        }
        if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
            levelCompletePopupDialog.nativeDidClick();
        }
    }

    /******************LoadingManager implementation*******************/
    @Override
    public void onHide() {
        // Clearing the flag first lets startTimer run. It is skipped when the activity is already
        // finishing.
        isCMSStarted = false;
        if (!isFinishing()) {
            startTimer();
        }
    }

    /**
     * Reverses cmsStarted: the quit and level-complete dialogs and the watch-video popup are shown
     * again and the buttons are enabled. The shop, which cmsStarted dismissed, is not reopened.
     */
    public void showHiddenDialogs() {
        if (quitGamePopupDialog != null && quitGamePopupDialog.isShowing()) {
            quitGamePopupDialog.show();
        }
        if (levelCompletePopupDialog != null && levelCompletePopupDialog.isShowing()) {
            levelCompletePopupDialog.show();
        }
        GameManager.getInstance().setDisableAllButtons(false);

        LevelManager.getInstance(getApplicationContext()).showWatchVideoPopup();
    }

}
