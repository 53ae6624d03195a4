/*
 * Runs the popup shown when a level is solved. It plays the solved sound, and its continue button
 * resets the draw and level singletons while keeping the current game, then recreates the host
 * activity to start the next level. In onCreate, setupNativeAd binds and styles the ad views
 * first, because refreshNativeAds and removeNativeAd both use those fields. refreshNativeAds fills
 * an ad card, loads its image in the background and moves the popup's two guidelines down to make
 * room. removeNativeAd hides the card and moves the guidelines back up, and nativeAdAdded records
 * which of these two layouts is active.
 */
package com.ralvelia.customComponents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelia.R;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class LevelCompletePopupDialog extends BlurPopupDialog implements View.OnClickListener{

    /**
     * Host activity, used for the ad library calls, for its application context and for recreate()
     * when the player continues.
     */
    Activity activity;
    ImageView imgNativeAd;
    TextView txtNativeAdButtonTitle, txtNativeAdTitle;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlNativeItemRoot, rlMustViewHolder, rlNativeItemHolder;
    ProgressBar pbLoading;
    /**
     * Set to true only at the end of a successful refreshNativeAds and set back to false by
     * removeNativeAd, including when the image load fails afterwards.
     */
    boolean nativeAdAdded = false;

    public LevelCompletePopupDialog(Activity activity, int dialogLayoutResourceID) {
        super(activity, dialogLayoutResourceID);
        this.activity = activity;
    }
    public LevelCompletePopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SETUP BUTTONS & SOUNDS
        ImageView btnContinue = findViewById(R.id.btnNextLevelLevelCompletePopup);
        btnContinue.setOnClickListener(this);
        SoundManager.getInstance(getContext()).playSounds(R.raw.level_solved);

        // SETUP NATIVE ADS
        setupNativeAd();
        // An ad is only tried when this setting equals "YES", ignoring case; any other value
        // collapses the ad card at once.
        if (SettingsManager.getInstance(getContext()).getString("nativesLevelCompleted").equalsIgnoreCase("YES")) {
            refreshNativeAds();
        }
        else {
            removeNativeAd();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnNextLevelLevelCompletePopup:
                // The tap is ignored when HelperManager.isCrazyTesterClickDetected() returns true,
                // so no sound, reset or recreate happens for it.
                if (HelperManager.isCrazyTesterClickDetected()) return;
                SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                dismiss();

                // The game number is read before resetLevelManager and written back after it, so
                // the recreated activity stays in the same game.
                int currentGame = LevelManager.getInstance(activity.getApplicationContext()).getCurrentGame();
                DrawManager.getInstance(activity.getApplicationContext()).resetDrawManagerSingleton();
                LevelManager.getInstance(activity.getApplicationContext()).resetLevelManager();
                LevelManager.getInstance(activity.getApplicationContext()).setCurrentGame(currentGame);
                LevelManager.getInstance(activity.getApplicationContext()).setSingletonReset(false);
                // dismiss() has already closed the dialog, so recreate rebuilds the activity with
                // the freshly reset managers.
                activity.recreate();

                break;
            default:
                break;
        }
    }

    /**
     * Back presses are swallowed, so the continue button is the only exit this class offers.
     */
    @Override
    public void onBackPressed() {
        // BACK IS DISABLED
    }

    // NATIVE CODE IMPLEMENTATION
    private void setupNativeAd() {
        // SETTING UP VIEWS
        imgNativeAd = findViewById(R.id.imgNativeAd);
        // Every ad view field is assigned here; refreshNativeAds, removeNativeAd and the image
        // callbacks all dereference these fields, so this must run first.
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);

        // INITIALISING VIEWS
        rlNativeItemRoot.setVisibility(View.INVISIBLE);

        // APPLY CUSTOM DESIGN
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Corners are rounded only when this flag is "YES". setCornerRadii takes an x and a y
        // radius for each of the four corners, hence eight equal values.
        if (SettingsManager.getInstance(getContext()).getString("nativesLevelCompletedCtaRadius").equalsIgnoreCase("YES")) {
            // rectangle has round corners
            final float radius = HelperManager.convertDpToPixel(5);
            // For example, if convertDpToPixel returns 10 for 5dp, every corner gets a 10 by 10
            // pixel radius.
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        // set button's background color
        shape.setColor(SettingsManager.getInstance(getContext()).getColor("nativesLevelCompletedCtaBgdColor"));
        // set stroke size and color
        if (SettingsManager.getInstance(getContext()).getString("nativesLevelCompletedCtaStroke").equalsIgnoreCase("YES")) {
            // The int cast drops any fraction, so a 4.5 pixel result gives a 4 pixel stroke.
            final int strokeSize = (int)HelperManager.convertDpToPixel(3);
            shape.setStroke(strokeSize, SettingsManager.getInstance(getContext()).getColor("nativesLevelCompletedCtaStrokeColor"));
        }

        // SETTING UP COLORS
        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesLevelCompletedTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesLevelCompletedCtaTextColor"));
        // Only the call-to-action text gets the shaped background; the card root just gets a flat
        // color below.
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesLevelCompletedBgdColor"));
    }
    /**
     * This is public and is also reached through nativeDidClick. It shows an ad only when the CMS
     * returns one that has a horizontal image link; otherwise it falls back to removeNativeAd.
     */
    public void refreshNativeAds() {
        // CHECKING FOR NATIVE ADS
        final CMSAd nativeAd = CMSMain.getNativeAdForActionID(activity, getContext().getString(R.string.cms_native));
        // The setting is checked again here because this method can run outside onCreate.
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(getContext()).getString("nativesLevelCompleted").equalsIgnoreCase("YES")) {
            // NATIVE AD EXISTS
            // SETTING UP VIEWS
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());

            // The ad content stays hidden behind the spinner until the image arrives. On failure
            // the ad is removed; on cancel nothing changes, so the spinner stays.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            llMustViewAdTextHolder.setVisibility(View.GONE);

            // LOADING IMAGE
            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());
            // displayImage returns before the image arrives, so the view registration, must-view
            // attach and guideline move below happen while the spinner is still showing.
            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load collapses the whole card and restores the short layout,
                    // undoing nativeAdAdded = true set further down.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The callback can arrive after the dialog's setup, so it returns early if
                    // these fields were never assigned.
                    if (pbLoading == null || rlNativeItemRoot == null) return;
                    pbLoading.setVisibility(View.INVISIBLE);
                    rlNativeItemHolder.setVisibility(View.VISIBLE);
                    // The text holder hidden at the start of the refresh is shown only once the
                    // image is in place.
                    llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // REGISTERING VIEWS FOR INTERACTION
            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            // The image, title and call-to-action become the ad's interactive views, with the root
            // layout as their container.
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            nativeAd.registerViewForInteraction(activity, rlNativeItemRoot, listOfViewsToRegister);

            // ATTACHING MUST VIEW
            View mustView = nativeAd.mustIncludeView(getContext());
            // Clears the must-include view from an earlier refresh so repeated refreshes don't
            // stack copies.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                rlMustViewHolder.removeAllViews();
            }
            // The ad may supply no must-include view, in which case the holder stays empty.
            if (mustView != null) {
                rlMustViewHolder.addView(mustView);
            }

            // TRACKING NATIVE AD USAGE
            CMSMain.nativeAdUsed(activity, nativeAd.getAdID());

            // REPOSITIONING OF VIEWS OCCURS
            nativeAdAdded = true;
            // guidePercent is a fraction of the parent ConstraintLayout. With an ad the band runs
            // from 0.52 to 0.82, and without one from 0.3 to 0.6, so it keeps its 0.3 size and
            // moves down by 0.22.
            Guideline guidelineLTop = findViewById(R.id.topOfLevelCompletePopup);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guidelineLTop.getLayoutParams();
            paramsL.guidePercent = 0.52f;
            guidelineLTop.setLayoutParams(paramsL);
            Guideline guidelineLBottom = findViewById(R.id.bottomOfLevelCompletePopup);
            ConstraintLayout.LayoutParams paramsBottom = (ConstraintLayout.LayoutParams) guidelineLBottom.getLayoutParams();
            paramsBottom.guidePercent = 0.82f;
            guidelineLBottom.setLayoutParams(paramsBottom);
        }
        else {
            // NATIVE AD DOESN'T EXIST
            removeNativeAd();
        }
    }
    /**
     * Runs from onCreate, from the refresh fallback and from the image failure callback, and puts
     * the guidelines back to 0.3 and 0.6.
     */
    public void removeNativeAd() {
        Guideline guidelineLTop = findViewById(R.id.topOfLevelCompletePopup);
        ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guidelineLTop.getLayoutParams();
        paramsL.guidePercent = 0.3f;
        guidelineLTop.setLayoutParams(paramsL);
        Guideline guidelineLBottom = findViewById(R.id.bottomOfLevelCompletePopup);
        ConstraintLayout.LayoutParams paramsBottom = (ConstraintLayout.LayoutParams) guidelineLBottom.getLayoutParams();
        paramsBottom.guidePercent = 0.6f;
        guidelineLBottom.setLayoutParams(paramsBottom);

        // GONE rather than INVISIBLE, so the card takes no layout space.
        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }
    /**
     * Runs refreshNativeAds again, so the card is refilled with whatever ad the CMS returns, or
     * removed.
     */
    public void nativeDidClick() {
        refreshNativeAds();
    }
    /**
     * Reports whether the ad layout is currently in place; an image failure after a refresh turns
     * it back to false.
     */
    public boolean isNativeAdAdded() {
        return nativeAdAdded;
    }
}
