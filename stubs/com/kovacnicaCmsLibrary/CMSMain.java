// Stand-in for the ad service's CMSMain (kovacnicaCmsLibrary), which is not available. It has no ad
// inventory: no banner, native ad or interstitial is ever shown, so the game's own path runs; a
// rewarded video counts as watched at once.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

public class CMSMain {

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
    }

    public static void loadingStarted() {
    }

    public static void loadingHidden() {
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean isADreadyForActionID(Activity activity, String actionID) {
        return true;
    }

    /**
     * Reports the video as watched to the activity once the main thread is free, as a finished
     * rewarded video does.
     */
    public static boolean showVideoRewardlForActionID(final Activity activity, final String actionID) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((CMSCallbacks) activity).videoRewardedForActionID(actionID);
            }
        });
        return true;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }
}
