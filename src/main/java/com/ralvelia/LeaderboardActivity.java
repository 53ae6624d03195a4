/*
 * Shows an online leaderboard for the current difficulty. onCreate registers a guest with the
 * EllaVia worker. Its onRegisterFinish callback asks for scores, and onGetScoreFinish copies them
 * into a reused list, binds it to the RecyclerView and scrolls near the local player. Dismissing
 * the change-name dialog reloads the scores, and a failed register or score step shows an error
 * toast and closes the screen. The progress bar is shown before each request and hidden only in
 * onGetScoreFinish, while the other methods forward lifecycle events to the sound manager and
 * react to CMS library banner, takeover and interstitial events.
 */
package com.ralvelia;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvelia.adapters.LeaderboardAdapter;
import com.ralvelia.customComponents.ChangeNamePopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.LoadingManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class LeaderboardActivity extends CMSActivity implements View.OnClickListener, EllaVia.EllaViaInterface {
    /**
     * Created in onCreate, and getLeaderboardScore treats a null worker as an error that closes
     * the screen.
     */
    private EllaVia wbgcWorker;
    ChangeNamePopupDialog changeNamePopupDialog;
    RelativeLayout rlAdViewHolder;
    RecyclerView recyclerViewLeaderboard;

    /**
     * Reused across reloads: each successful score result clears and refills this list rather than
     * creating a new one.
     */
    private ArrayList<WBGCUser> WBGUserLocalArrayList;
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_screen);

        progressBar = (ProgressBar) findViewById(R.id.progressBarLeaderboard);
        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
        recyclerViewLeaderboard = (RecyclerView) findViewById(R.id.recycleViewLeaderboard);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLeaderboard.setLayoutManager(llm);

        ImageView btnChangeName = (ImageView) findViewById(R.id.btnChangeNameLeaderboad);
        btnChangeName.setOnClickListener(this);

        AutofitTextView txtLeaderboard = (AutofitTextView) findViewById(R.id.txtLeaderboardTitle);
        txtLeaderboard.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.LEADERBOARD_TITLE_COLOR));
        HelperManager.setFontOnTextView(getAssets(), txtLeaderboard);

        //web elinx init
        wbgcWorker = new EllaVia(this);
        // The listener is set before registerGuest so that the registration and score callbacks
        // reach this activity.
        wbgcWorker.setListener(LeaderboardActivity.this);
        progressBar.setVisibility(View.VISIBLE);
        wbgcWorker.registerGuest(getString(R.string.leaderboardIdentityID));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangeNameLeaderboad:
                // Clicks are ignored while HelperManager.isCrazyTesterClickDetected returns true,
                // and without a network connection only a toast is shown.
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    if (HelperManager.isNetworkConnected(getApplicationContext())) {
                        changeNamePopupDialog = new ChangeNamePopupDialog(this, R.layout.change_name_popup_dialog, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                        changeNamePopupDialog.show();
                        // Every dismissal, including one from the back key in onBackPressed, shows
                        // the progress bar and requests the scores again so a changed name
                        // appears.
                        changeNamePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                progressBar.setVisibility(View.VISIBLE);
                                getLeaderboardScore();
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back presses go through the same guard as button clicks and are ignored while it reports
        // true.
        if(!HelperManager.isCrazyTesterClickDetected()) {
            //if the change name dialog is showing, close it
            if (changeNamePopupDialog != null && changeNamePopupDialog.isShowing()) {
                changeNamePopupDialog.dismiss();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRegisterFinish(boolean success) {
        // register user is finished ,start getting score
        if(success){
            // A successful registration is the only path from onCreate to the first score request.
            getLeaderboardScore();
        }else{
            Toast.makeText(this, getString(R.string.leaderboardError), Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> wbgcUserArrayList) {
        // A failed call, a null list or an empty list each end the activity after an error toast.
        if(success && wbgcUserArrayList != null && wbgcUserArrayList.size() > 0){


            if(WBGUserLocalArrayList == null){
                WBGUserLocalArrayList = new ArrayList<>();
            }else{
                WBGUserLocalArrayList.clear();
            }

            WBGUserLocalArrayList.addAll(wbgcUserArrayList);


            // When the first entry is flagged as the local user, it is removed before the list
            // goes to a new adapter, and the adapter is attached only in this branch.
            if( WBGUserLocalArrayList != null && WBGUserLocalArrayList.size() > 0 && WBGUserLocalArrayList.get(0).isLocalUser()){
                WBGUserLocalArrayList.remove(0);
                LeaderboardAdapter adapter = new LeaderboardAdapter(getApplicationContext(), WBGUserLocalArrayList);
                recyclerViewLeaderboard.setAdapter(adapter);
                recyclerViewLeaderboard.setHasFixedSize(true);


            }

            int positionlocalUserinArray = -1;

            // Stops at the first remaining entry flagged as the local user, and leaves the index
            // at -1 when there is none.
            for(int i = 0 ; i <  WBGUserLocalArrayList.size(); i++){
                if(WBGUserLocalArrayList.get(i).isLocalUser()){
                    positionlocalUserinArray = i;
                    break;
                }
            }

            //scroll to local user
            if(positionlocalUserinArray > 3){
                recyclerViewLeaderboard.scrollToPosition(positionlocalUserinArray - 3);
            }

        }else{
            Toast.makeText(this,  getString(R.string.leaderboardError), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Runs on both branches, so the bar is hidden even after finish() has been called.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSubmitScoreFinish(boolean b, String s) {}

    @Override
    public void onChangeUsernameFinish(boolean b) {}

    /**
     * Picks the discipline ID from the game that GameManager reports and requests all-time scores.
     * If the game is none of the three levels, no request is sent, onGetScoreFinish never runs and
     * the progress bar stays visible.
     */
    private void getLeaderboardScore(){
        if(wbgcWorker != null){
            if (GameManager.getInstance().getCurrentGame() == LevelManager.EASY_GAME) {
                wbgcWorker.getScore(getString(R.string.leaderboardDisciplineIDEasy), "alltime", getString(R.string.leaderboardIdentityID), true);

            } else if (GameManager.getInstance().getCurrentGame() ==  LevelManager.MEDIUM_GAME) {
                wbgcWorker.getScore(getString(R.string.leaderboardDisciplineIDMedium), "alltime", getString(R.string.leaderboardIdentityID), true);

            } else if (GameManager.getInstance().getCurrentGame() == LevelManager.HARD_GAME) {
                wbgcWorker.getScore(getString(R.string.leaderboardDisciplineIDHard), "alltime", getString(R.string.leaderboardIdentityID), true);

            }
        }else{
            Toast.makeText(this, getString(R.string.leaderboardError), Toast.LENGTH_SHORT).show();
            finish();
        }
    }




    //*** HANDLING LIFECYCLE
    @Override
    public void onResume() {
        super.onResume();
        //resume music
        SoundManager.getInstance(this).onResumeActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        //stop music
        SoundManager.getInstance(this).onPauseActivity();
    }


    //*** CMS LIBRARY
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        // Only the action ID from R.string.cms_banner is handled, and old views are removed first
        // so that repeated calls leave a single banner in the holder.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
            if (banner != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        // The holder is hidden but keeps its views until the next available banner replaces them.
        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Shows the change-name dialog again after cmsStarted hid it, once the app-start takeover
        // has closed.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start)) && changeNamePopupDialog != null && changeNamePopupDialog.isShowing()) {
            changeNamePopupDialog.show();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Both interstitial outcomes start KPNMain and then tell LoadingManager which outcome
        // occurred.
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }


    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        KPNMain.INSTANCE.start(this);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Calling hide rather than dismiss keeps the dialog and its input, and does not run the
        // dismiss listener that would reload the scores.
        if (changeNamePopupDialog != null && changeNamePopupDialog.isShowing()) {
            changeNamePopupDialog.hide();
        }
        //call loading manager if needed
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

}
