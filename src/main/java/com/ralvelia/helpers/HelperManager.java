package com.ralvelia.helpers;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

public class HelperManager {

    /******************************************************************
     *
     * METHODS
     *
     *****************************************************************/

    /**
     * Gets fonts from assets and sets it on provided text view.
     * @param assets from this context
     * @param time provide view to set font to
     */
    public static void setFontOnTextView(AssetManager assets, AutofitTextView time){
        // Creates a new Typeface from the "font.ttf" asset on every call.
        Typeface tfBold = Typeface.createFromAsset(assets,"font.ttf");
        time.setTypeface(tfBold);
    }

    /**
     * Gets fonts from assets and sets it on provided edit text.
     * @param assetManager from this context
     * @param textView provide view to set font to
     */
    public static void setFontOnEditText(AssetManager assetManager, EditText textView){
        Typeface tfBold = Typeface.createFromAsset(assetManager,"font.ttf");
        textView.setTypeface(tfBold);
    }

    /**
     * Gets screen width
     * @param context provide view context.
     * @return screen width in pixels
     */
    public static int getScreenWidthInPixels(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Gets screen height
     * @param context provide view context.
     * @return screen height in pixels
     */
    public static int getScreenHeightInPixels(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Formats remaining miliseconds as "HH:mm:ss" when at least one hour is left,
     * otherwise as "mm:ss".
     */
    public static String getRemainingTimeTxt(long miliseconds){

        String s = "";
        if (TimeUnit.MILLISECONDS.toHours(miliseconds)>0){


            Date myDate = new Date(miliseconds);

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // UTC keeps the epoch-based Date equal to the plain duration. Example: 3725000 gives
            // "01:02:05" and 125000 gives "02:05". HH wraps at 24 hours, so 90000000 (25 h) shows
            // "01:00:00".
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            String myTime = formatter.format(myDate);

            s = String.format(myTime);

        }else {


            Date myDate = new Date(miliseconds);

            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            String myTime = formatter.format(myDate);

            s = String.format(myTime);
        }

        return s;
    }

    /**
     * Sorts numeric strings in descending order and rewrites the passed list in place, returning
     * that same list. A non-numeric entry throws NumberFormatException. Formatting is normalized,
     * so "007" comes back as "7".
     */
    public static ArrayList<String> getSortedStringByNumbers(ArrayList<String> stringToSort) {

        ArrayList<Integer> numbers = new ArrayList<>();

        for (int i = 0; i < stringToSort.size(); i++) {
            numbers.add(Integer.parseInt(stringToSort.get(i)));
        }

        Collections.sort(numbers, Collections.<Integer>reverseOrder());

        stringToSort.clear();

        for (int i = 0; i < numbers.size(); i++) {
            stringToSort.add(String.valueOf(numbers.get(i)));
        }

        return stringToSort;
    }


    /**
     * One timestamp shared by every caller, so the tap window applies across all buttons.
     */
    private static long mLastClickTime = 0;

    public static void setAnimationButtons(View viewToAnimate){
        // Fades 1 to 0 and back once, 100 ms each way, ending fully visible.
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(viewToAnimate, View.ALPHA, 1, 0);
        fadeAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        fadeAnimation.setRepeatCount(1);
        fadeAnimation.setDuration(100);
        fadeAnimation.start();
    }

    public static void setAnimationOnCircle(View viewToAnimate){
        // Pulses forever until the animation is cleared on the view.
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.3f);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setDuration(1000);
        alphaAnim.setFillAfter(true);
        viewToAnimate.startAnimation(alphaAnim);
    }

    public static void setAnimationOnTimer(View viewToAnimate){
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(viewToAnimate, View.ALPHA, 1, 0);
        fadeAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        fadeAnimation.setRepeatCount(1);
        fadeAnimation.setDuration(80);
        fadeAnimation.start();
    }

    //check whether the device has an active or connecting network
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static boolean isLoggedIn(Context context) {
        boolean isLoggedIn = true;

        // "??????" is the default for a missing name. A stored name equal to it also counts as not
        // logged in.
        String playerName = PreferencesManager.getInstance(context).getStringValue(Constants.PLAYER_NAME_PREF_NAME,"??????");
        if (playerName.equals("??????")) {
            isLoggedIn = false;
        }

        return isLoggedIn;
    }

    public static boolean isCrazyTesterClickDetected(){
        //Avoid tap on button multiple times
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    public static float convertDpToPixel(float dp){
        // Uses system display metrics, not the app context. Example: 10 dp at 480 dpi gives 30 px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * As some titles are very long and do not fit
     * we have to cut them to preserve view shape
     * @param titleText long title text
     * @return text cut to 20 chars with an ellipsis on the end, or the unchanged text if it is not longer
     */
    public static String formatTitleText(String titleText){
        String formattedText = titleText;
        // Null and empty strings are returned unchanged. A 21-character title becomes its first 20
        // characters plus the ellipsis.
        if(formattedText!=null && !formattedText.equalsIgnoreCase("")){
            if(formattedText.length() > 20) {
                formattedText = formattedText.subSequence(0, 20) + "…";
            }
        }
        return formattedText;
    }

    /**
     * Resets the draw and level managers, the stored game timer and the buttons state.
     * @param context provide context of caller.
     */
    public static void resetManagers(Context context){
        //reset singleton draw manager for drawing the line
        DrawManager.getInstance(context).resetDrawManagerSingleton();
        // Runs after the DrawManager reset, which nulled that instance. Any later
        // DrawManager.getInstance builds a new one.
        LevelManager.getInstance(context).resetLevelManager();
        PreferencesManager.getInstance(context).removeFromPreference(Constants.GAME_COUNTDOWN_TIMER_NAME );
        GameManager.getInstance().setDisableAllButtons(false);
    }
}
