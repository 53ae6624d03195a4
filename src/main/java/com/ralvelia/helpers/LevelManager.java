/*
 * Holds, as a single shared instance, the parsed level packs, the current game mode and the game's
 * countdown timer. setCurrentGame parses the packs. getLevel then picks an unplayed level and
 * records its pack key and index, which saveListOfLevels appends to the played list in
 * preferences. Picks rotate between the first pack and, on every fourth qualifying call, the
 * second pack, using a counter that saveNumberOfLowerLevels persists. The timer updates a text
 * view each second; when it runs out it offers a rewarded video once, or else moves to
 * FinishActivity if no interstitial is shown.
 */
package com.ralvelia.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;

import com.ralvelia.FinishActivity;
import com.ralvelia.R;
import com.ralvelia.customComponents.WatchVideoForExtraTimePopup;
import com.ralvelia.models.Level;
import com.ralvelia.models.Pack;
import com.ralvelia.parsers.XMLParser;
import com.kovacnicaCmsLibrary.CMSMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

public class LevelManager {
    private Context context;
    /**
     * Counts picks since the last second-pack pick. The value -1 means it has not yet been read
     * from preferences; getLevel reads it on first use, with a default of 1.
     */
    private int numberOfLowerLevels = -1;
    private int packSize = 0;
    private int indexOfCurrentLevel = -1;
    private CountDownTimer countDownTimerGame;
    private boolean isGameActive = true;
    private int currentGame = -1;
    /**
     * Time left on the game timer in milliseconds. It starts at two minutes (1000*120), is updated
     * on every tick and is set to 0 when the timer finishes.
     */
    private long remainingMilliSecondsOfTimer = 1000*120;
    private ArrayList<Pack> packs;
    private String nameOfSavedListOfLevels = "pack";
    private WatchVideoForExtraTimePopup watchVideoPopup;
    private boolean isSingletonReset = true;

    public static int EASY_GAME = 0;
    public static int MEDIUM_GAME = 2;
    public static int HARD_GAME = 3;



    private static LevelManager ourInstance;

    /**
     * Only the first call's context is kept. Later calls return the same instance and ignore the
     * argument until resetLevelManager clears it.
     */
    public static LevelManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new LevelManager(context);
        }
        return ourInstance;
    }
    private LevelManager(Context context) {
        this.context = context;
    }


    private void setPacks(ArrayList<Pack> listOfPacks){
       this.packs = listOfPacks;
    }
    public ArrayList<Pack> getPacks(){
        return  this.packs;
    }
    /**
     * Empties and drops the packs and clears the static instance, so the next getInstance builds a
     * fresh manager. Code still holding the old object keeps its timer and other fields.
     */
    public void resetLevelManager(){
        if(packs!=null){
            packs.clear();
            packs = null;
        }
        ourInstance = null;
    }


    public long getRemainingMilliSecondsOfTimer() {
        return remainingMilliSecondsOfTimer;
    }
    public void setRemainingMilliSecondsOfTimer(long remainingMilliSecondsOfTimer) {
        this.remainingMilliSecondsOfTimer = remainingMilliSecondsOfTimer;
    }
    /**
     * Setting the game also reparses the packs, and getLevel reads packs without a null check, so
     * this must run before getLevel.
     */
    public void setCurrentGame(int game){
        this.currentGame = game;
        readPacksFromXML();
    }
    public int getCurrentGame(){
        return currentGame;
    }
    /**
     * Returns number of levels in the current pack
     * @return
     */
    public int getPackSize() {
        return packSize;
    }
    /**
     * Returns index of current level
     * to be used for saving levels
     * @return
     */
    public int getIndexOfCurrentLevel() {
        return indexOfCurrentLevel;
    }
    /**
     * Returns name for a list that will contain ids of the played levels
     * @return
     */
    public String getNameOfSavedListOfLevels(){
        return nameOfSavedListOfLevels;
    }

    /**
     * Method for parsing an xml file that contains packs and levels,
     * starting pack size depends on the current game
     */
    public void readPacksFromXML() {
        // Values other than the three game constants leave the starting pack size at 0, which is
        // passed to the parser unchanged.
        int packSizeStart = 0;
        if(currentGame == EASY_GAME){
            packSizeStart = 5;
        }else if(currentGame == MEDIUM_GAME){
            packSizeStart = 7;
        }else if(currentGame == HARD_GAME){
            packSizeStart = 8;
        }

        XMLParser xmlParser = new XMLParser();
        xmlParser.parseXML(context, "connect_me_levels.xml", packSizeStart);
        setPacks(xmlParser.getListOfPacks());
    }
    /**
     * Picks a random level that was not played yet; every fourth pick is taken from the second pack
     * @return
     */
    public Level getLevel() {
        if(numberOfLowerLevels ==-1){
            numberOfLowerLevels = PreferencesManager.getInstance(context).getIntValue
                    (String.valueOf(currentGame)+Constants.NUMBER_OF_LOWER_LEVELS_NAME,1);
        }

        // The key is rebuilt from currentGame on each call, so the second-pack prefix added below
        // never builds up across calls; for game 0 it is "0pack".
        this.nameOfSavedListOfLevels = String.valueOf(currentGame) + "pack";
        ArrayList<String> listOfPlayedLevel = PreferencesManager.getInstance(context).
                getStringList(this.nameOfSavedListOfLevels);

        Level level = new Level();
        // The rotation runs only while the first pack's history is partly filled. An empty,
        // missing or full history falls to the else branch, which leaves the counter unchanged.
        if (listOfPlayedLevel != null && listOfPlayedLevel.size() > 0 &&
                listOfPlayedLevel.size() < packs.get(0).getListOfLevels().size()) {

            // With the counter starting at 1, the lower branch raises it to 2, 3, then 4, so the
            // fourth qualifying call lands here and resets it. The result is three first-pack
            // picks, then one second-pack pick.
            if (numberOfLowerLevels % 4 == 0) {
                numberOfLowerLevels = 1;
                Pack pack = new Pack();
                pack.setListOfLevels(new ArrayList<Level>(packs.get(1).getListOfLevels()));

                // The second pack gets its own history key by prefixing game+1: game 0 gives
                // "10pack" and game 3 gives "43pack". saveListOfLevels writes to this key after a
                // second-pack pick.
                this.nameOfSavedListOfLevels = String.valueOf(currentGame+1) + this.nameOfSavedListOfLevels;
                listOfPlayedLevel = PreferencesManager.getInstance(context).
                        getStringList(this.nameOfSavedListOfLevels);
                this.packSize = packs.get(1).getSizePack();
                // A second-pack history as long as the pack is cleared, as the first pack's is,
                // and the pick comes from the whole pack.
                if (listOfPlayedLevel != null && listOfPlayedLevel.size() >= pack.getListOfLevels().size()){
                    PreferencesManager.getInstance(context).removeFromPreference(this.nameOfSavedListOfLevels);
                }
                // Skipped both when no second-pack history exists and when the full history was
                // just cleared, since the local list still holds the old entries.
                if (listOfPlayedLevel != null && pack.getListOfLevels().size() > listOfPlayedLevel.size()){
                    ArrayList<Integer> playedIndexes = new ArrayList<>();
                    for (int i = 0; i < listOfPlayedLevel.size(); i++) { //looping through levels that are already played
                        playedIndexes.add(Integer.parseInt(listOfPlayedLevel.get(i)));
                    }
                    //remove from the highest index so the lower indexes stay valid
                    Collections.sort(playedIndexes, Collections.reverseOrder());
                    // The loop variable is an int, so remove takes a position, not an object. The
                    // stored values are positions in the full pack, as written by
                    // saveListOfLevels.
                    for (int index : playedIndexes) {
                        pack.getListOfLevels().remove(index); // remove levels already occured
                    }
                }
                    Random random = new Random();
                    int randomNumber = random.nextInt(pack.getListOfLevels().size()); //choose a random number from pack.listOfLevels size
                    level = pack.getLevel(randomNumber); //get random level
                    // Maps the position in the shrunken copy back to the full pack. For example,
                    // with 10 levels and history ["1","4"], copy position 3 holds original level
                    // 5, so indexOfCurrentLevel becomes 5.
                    this.indexOfCurrentLevel = packs.get(1).getListOfLevels().indexOf(level); //search for index of chosen level in packs.get(1).listOfLevels
            } else {
                numberOfLowerLevels = numberOfLowerLevels + 1;
                Pack pack = new Pack();
                pack.setListOfLevels(new ArrayList<Level>(packs.get(0).getListOfLevels()));
                this.packSize = packs.get(0).getSizePack();

                ArrayList<Integer> playedIndexes = new ArrayList<>();
                // The outer condition already ensures the history is non-null and non-empty here,
                // so no null check is needed.
                for (int i = 0; i < listOfPlayedLevel.size(); i++) {//looping through levels that are already played
                    playedIndexes.add(Integer.parseInt(listOfPlayedLevel.get(i)));
                }
                //remove from the highest index so the lower indexes stay valid
                Collections.sort(playedIndexes, Collections.reverseOrder());
                for (int index : playedIndexes) {
                    pack.getListOfLevels().remove(index); // remove levels already occured
                }
                Random random = new Random();
                int randomNumber = random.nextInt(pack.getListOfLevels().size()); //choose a random number from pack.listOfLevels size
                level = pack.getLevel(randomNumber); //get random level
                this.indexOfCurrentLevel = packs.get(0).getListOfLevels().indexOf(level); //search for index of chosen level in packs.get(0).listOfLevels
            }
        }else {
            // A non-empty history here covers the whole first pack, so it is cleared and the pick
            // comes from all of its levels, starting a new round.
            if (listOfPlayedLevel != null && listOfPlayedLevel.size() > 0) {
                PreferencesManager.getInstance(context).removeFromPreference(this.nameOfSavedListOfLevels);
            }
            Random random = new Random();
            int randomNumber = random.nextInt(packs.get(0).getListOfLevels().size());
            level = packs.get(0).getListOfLevels().get(randomNumber);

            this.indexOfCurrentLevel = packs.get(0).getListOfLevels().indexOf(level);
            this.packSize = packs.get(0).getSizePack();
        }
        return level;
    }
    /**
     * Must follow getLevel, since both the key and the index come from the last pick. A missing
     * list starts empty; the index is appended, the list is sorted by
     * HelperManager.getSortedStringByNumbers and written back.
     */
    public void saveListOfLevels() {
        ArrayList<String> listOfPlayedLevel = PreferencesManager.getInstance(context).getStringList(getNameOfSavedListOfLevels());
        PreferencesManager.getInstance(context).removeFromPreference(getNameOfSavedListOfLevels());
        if(listOfPlayedLevel== null){
            listOfPlayedLevel = new ArrayList<>();
        }
        listOfPlayedLevel.add(Integer.toString(getIndexOfCurrentLevel()));
        listOfPlayedLevel = HelperManager.getSortedStringByNumbers(listOfPlayedLevel);
        PreferencesManager.getInstance(context).setStringList(getNameOfSavedListOfLevels(), listOfPlayedLevel);
    }
    public CountDownTimer getCountDownTimerGame() {
        return countDownTimerGame;
    }
    public void setCountDownTimerGame(CountDownTimer countDownTimerGame) {
        this.countDownTimerGame = countDownTimerGame;
    }
    /**
     * Builds a countdown that ticks every second from the given milliseconds, closes a showing
     * extra-time popup and starts the timer at once.
     */
    public void setCountDownTimerGame (long milliSeconds,final AutofitTextView textView, final Activity activity){
        this.countDownTimerGame =  new CountDownTimer(milliSeconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(HelperManager.getRemainingTimeTxt(millisUntilFinished));

                if(millisUntilFinished < 6000){
                    //Whenever there is 5s left, a sound will start to play
                    SoundManager.getInstance(LevelManager.this.context).playSounds(R.raw.click);
                    //textView is enlarged and shrinked over and over again until it reaches 0
                    HelperManager.setAnimationOnTimer(textView);

                    textView.setTextColor(Color.RED);
                }else{
                    textView.setTextColor(SettingsManager.getInstance(context).getColor(Constants.TIME_TEXT_COLOR));
                }
                // Keeping the latest remaining time here lets stopTimer persist it and
                // getRemainingMilliSecondsOfTimer report it.
                remainingMilliSecondsOfTimer = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                SoundManager.getInstance(LevelManager.this.context).playSounds(R.raw.time_out);
                textView.setText(HelperManager.getRemainingTimeTxt(0));
                remainingMilliSecondsOfTimer = 0;

                // The rewarded-video offer appears only once, tracked by ScoreManager's first-time
                // flag, and only when the video ad is ready. Otherwise the interstitial branch
                // below runs.
                if (!ScoreManager.getInstance().isFirstTimeExtraTime() && CMSMain.isADreadyForActionID(activity,activity.getString(R.string.cms_video))){

                    try{
                        watchVideoPopup = new WatchVideoForExtraTimePopup(activity, textView, R.layout.watch_video_popup,
                                Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                        watchVideoPopup.show();
                        ScoreManager.getInstance().setFirstTimeExtraTime(true);
                    }catch (Exception e){
                        Log.e("LevelManWatchVideShow:",e.toString());
                        // If the popup cannot be shown, the game ends as in the no-video branch:
                        // FinishActivity is started, the current activity finished and the
                        // managers reset.
                        GameManager.getInstance().setSingletonResetInFinishActivity(false);
                        Intent intent = new Intent(LevelManager.this.context,FinishActivity.class);
                        activity.finish();
                        activity.startActivity(intent);

                        HelperManager.resetManagers(LevelManager.this.context);

                    }
                }else {

                    // When an interstitial is shown, this method does not leave the activity.
                    if (! CMSMain.showInterstitialForActionID(activity, context.getString(R.string.cms_interstitial))) {
                        GameManager.getInstance().setSingletonResetInFinishActivity(false);
                        Intent intent = new Intent(LevelManager.this.context, FinishActivity.class);
                        activity.finish();
                        activity.startActivity(intent);

                        HelperManager.resetManagers(LevelManager.this.context);
                    }



                }

            }
        };
        // A popup left from the previous timer's finish is closed before the new timer starts.
        if(watchVideoPopup != null && watchVideoPopup.isShowing()){
            watchVideoPopup.dismiss();
        }
        startTimer();
    }
    /**
     * Persists the rotation counter under the same per-game key that getLevel reads, so the
     * three-to-one rotation continues across sessions.
     */
    public void saveNumberOfLowerLevels(){
        PreferencesManager.getInstance(context).setIntValue(String.valueOf(currentGame)+Constants.NUMBER_OF_LOWER_LEVELS_NAME,numberOfLowerLevels);
    }
    /**
     * Cancels and drops the timer and saves the remaining time to preferences. Without a timer it
     * does nothing, so the saved value is not overwritten.
     */
    public void stopTimer(){
        if(countDownTimerGame != null){
            countDownTimerGame.cancel();
            countDownTimerGame = null;
            PreferencesManager.getInstance(context).setLongValue(Constants.GAME_COUNTDOWN_TIMER_NAME,remainingMilliSecondsOfTimer); //save remaining time
        }
    }
    /**
     * Needs countDownTimerGame to be set. After stopTimer it stays null until
     * setCountDownTimerGame runs again.
     */
    public void startTimer(){
        countDownTimerGame.start();
    }
    public boolean isGameActive() {
        return isGameActive;
    }
    public void setGameActive(boolean gameActive) {
        isGameActive = gameActive;
    }
    public boolean isWatchVideoPopupIsShowing(){
        return this.watchVideoPopup != null && this.watchVideoPopup.isShowing();
    }
    public void hideWatchVideoPopup(){
        if(this.watchVideoPopup != null && this.watchVideoPopup.isShowing()){
            this.watchVideoPopup.hide();
        }
    }
    public void showWatchVideoPopup(){
        if(this.watchVideoPopup != null && this.watchVideoPopup.isShowing()){
            this.watchVideoPopup.show();
        }
    }
    public boolean isSingletonReset() {
        return isSingletonReset;
    }

    public void setSingletonReset(boolean singletonReset) {
        isSingletonReset = singletonReset;
    }
}
