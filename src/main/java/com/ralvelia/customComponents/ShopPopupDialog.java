/*
 * Builds the shop popup, which pairs a daily-reward button and countdown with a watch-video button
 * and an optional native ad that replaces the logo. onCreate binds the views and shows the collect
 * state if a reward is already available. It then runs setupNativeAd, followed by refreshNativeAds
 * or removeNativeAd depending on the "nativesShop" setting. While the dialog is started it is
 * registered with TelvoZa, whose onTimeTick and onTimeFinish callbacks drive the timer text and
 * switch back to the collect state. Collecting a reward adds bonus hints to
 * HomeActivity.numberOfHints, saves the new count and updates the hint display of the host
 * activity.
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
import android.widget.Toast;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.ralvelia.FinishActivity;
import com.ralvelia.GameActivity;
import com.ralvelia.HomeActivity;
import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * The dialog is its own click listener for its three buttons and its own DRObserver for the
 * countdown. The view fields below are bound in onCreate and setupNativeAd, so they are null until
 * onCreate has run.
 */
public class ShopPopupDialog extends BlurPopupDialog implements View.OnClickListener, DRObserver {
     Activity activity;

    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlMustViewHolder;
    RelativeLayout rlNativeItemRoot;
    RelativeLayout rlNativeItemHolder;
    ProgressBar pbLoading;
    TextView txtNativeAdTitle;

    TextView txtNativeAdButtonTitle;

    ImageView imgNativeAd;
    ImageView imgLogo;
    ImageView btnDailyReward;
    AutofitTextView txtTimer;
    AutofitTextView txtHints;
    /**
     * True only after refreshNativeAds has filled and shown an ad; removeNativeAd resets it,
     * including when the ad image later fails to load.
     */
    boolean nativeAdAdded = false;


    public ShopPopupDialog(Activity activity, int dialogLayoutResourceID) {
        super(activity, dialogLayoutResourceID);
        this.activity = activity;
    }

    public ShopPopupDialog(Activity activity, int dialogLayoutResourceID,
                           int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound early because removeNativeAd and refreshNativeAds toggle the logo's visibility in
        // place of the native ad.
        imgLogo = (ImageView) findViewById(R.id.btnLogoAppShop);

        ImageView btnClosePopup = (ImageView) findViewById(R.id.btnClosePopup);
        btnClosePopup.setOnClickListener(this);

        ImageView btnWatchVideo = (ImageView) findViewById(R.id.btnWatchVideoShopPopup);
        btnWatchVideo.setOnClickListener(this);

        btnDailyReward = (ImageView) findViewById(R.id.btnDailyRewardShop);
        btnDailyReward.setOnClickListener(this);

        txtTimer = (AutofitTextView) findViewById(R.id.txtSecondTextDailyRewardShop);
        txtTimer.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.DAILY_REWARD_TIMER_COLOR));
        HelperManager.setFontOnTextView(activity.getAssets(), txtTimer);

        txtHints = (AutofitTextView) findViewById(R.id.txtFirstTextDailyRewardShop);
        txtHints.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.DAILY_REWARD_HINT_COLOR));
        HelperManager.setFontOnTextView(activity.getAssets(), txtHints);
        // The same BONUS_HINTS key is read as a string here for display and as an int in onClick
        // when the reward is added.
        txtHints.setText(SettingsManager.getInstance(getContext()).getString(Constants.BONUS_HINTS));

        // Without this check the button keeps the layout's default image and the timer stays
        // visible until onTimeFinish fires.
        if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
            showCollectReward();
        }

        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_enter);

        // Must run before either branch below, because refreshNativeAds and removeNativeAd both
        // use views that setupNativeAd binds.
        setupNativeAd();
        // Any value other than "YES", in any letter case, hides the ad area and shows the logo.
        if (SettingsManager.getInstance(getContext()).getString("nativesShop").equalsIgnoreCase("YES")) {
            refreshNativeAds();
        } else {
            removeNativeAd();
        }


    }

    /**
     * INVISIBLE rather than GONE keeps the timer's space in the layout, so the button does not
     * shift when the timer comes back.
     */
    private void showCollectReward() {
        btnDailyReward.setImageResource(R.drawable.collect_reward);
        txtTimer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs right after a reward is collected. It pushes the new hint count to whichever activity
     * hosts the dialog, then returns the button to its countdown look.
     */
    private void showDailyReward() {

        if (activity instanceof HomeActivity) {
            // Unlike the other two branches, this lookup is not null-checked, so HomeActivity must
            // contain the fragment in that holder.
            HeaderDailyRewardFragment fragmentHome = (HeaderDailyRewardFragment) ((HomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.holderDailyRewardFragmentHome);
            fragmentHome.setDailyReward();
        } else if (activity instanceof FinishActivity) {
            if (((FinishActivity) activity).getSupportFragmentManager().findFragmentById(R.id.holderDailyRewardFragmentFinish_frameLayout) != null) {
                HeaderDailyRewardFragment fragmentFinish = (HeaderDailyRewardFragment) ((FinishActivity) activity).getSupportFragmentManager().findFragmentById(R.id.holderDailyRewardFragmentFinish_frameLayout);
                fragmentFinish.setDailyReward();
            }
        } else if (activity instanceof GameActivity) {
            // The game screen shows hints in a plain text view, which is filled from the static
            // counter that onClick has already increased.
            if (((GameActivity) activity).findViewById(R.id.txtHintGame) != null) {

                AutofitTextView autofitTextView = (AutofitTextView) ((GameActivity) activity).findViewById(R.id.txtHintGame);
                autofitTextView.setText(String.valueOf(HomeActivity.numberOfHints));
            }
        }

        btnDailyReward.setImageResource(R.drawable.daily_reward);
        txtTimer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with TelvoZa.onStop in onStop, so ticks only arrive while the dialog is
        // started.
        TelvoZa.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only on dismiss, so backgrounding the app with the dialog open
        // also plays the exit sound.
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_exit);
        TelvoZa.getInstance().onStop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClosePopup:
                // When HelperManager.isCrazyTesterClickDetected returns true the tap is ignored.
                // The same check guards every button in this dialog.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    dismiss();
                }
                break;
            case R.id.btnDailyRewardShop:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Availability is checked again at tap time, so a tap while the countdown is
                    // still running does nothing.
                    if (TelvoZa.getInstance().isDailyRewardAvailable(activity.getApplicationContext())) {
                        SoundManager.getInstance(getContext()).playSounds(R.raw.collect);
                        // The counter is raised and saved before showDailyReward, because
                        // showDailyReward reads HomeActivity.numberOfHints to refresh the game
                        // screen.
                        HomeActivity.numberOfHints += SettingsManager.getInstance(getContext()).getInt(Constants.BONUS_HINTS);
                        PreferencesManager.getInstance(activity.getApplicationContext()).setIntValue(Constants.NUMBER_OF_HINTS_NAME, HomeActivity.numberOfHints);
                        showDailyReward();
                        // The setting is scaled by 1000 before being passed on, so a
                        // DAILY_REWARD_TIME of 3600 becomes 3,600,000, matching the millisecond
                        // values that onTimeTick receives.
                        TelvoZa.getInstance().rewardCollected(activity.getApplicationContext(), SettingsManager.getInstance(getContext()).getInt(Constants.DAILY_REWARD_TIME) * 1000);
                    }
                }
                break;
            case R.id.btnWatchVideoShopPopup:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);
                    // A toast is shown both when no video is ready and when showing it returns
                    // false; the reward itself is not granted here.
                    if (CMSMain.isADreadyForActionID(activity, getContext().getString(R.string.cms_video))) {
                        if (!CMSMain.showVideoRewardlForActionID(activity, getContext().getString(R.string.cms_video))) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.txtVideoCurrentlyUnavailable), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.txtVideoCurrentlyUnavailable), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        // HelperManager.getRemainingTimeTxt formats the remaining milliseconds for display.
        txtTimer.setText(HelperManager.getRemainingTimeTxt(millisUntilFinished));
    }

    @Override
    public void onTimeFinish() {
        // When the countdown ends the button returns to the collect image without the dialog being
        // reopened.
        showCollectReward();
    }


    //Setup native ad in shop popup
    private void setupNativeAd() {

        imgNativeAd = (ImageView) findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = (TextView) findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = (TextView) findViewById(R.id.txtNativeAdTitle);

        llMustViewAdTextHolder = (LinearLayout) findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = (RelativeLayout) findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
        pbLoading = (ProgressBar) findViewById(R.id.pgLoading);
        rlNativeItemHolder = (RelativeLayout) findViewById(R.id.rlNativeItemHolder);

        // The ad area stays hidden until refreshNativeAds has an ad to show.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);

        setDinamicDimensionForNative();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values give the x and y radius for each of the four corners, all set to 5dp
        // converted to pixels.
        if (SettingsManager.getInstance(getContext()).getString("nativesShopCtaRadius").equalsIgnoreCase("YES")) {
            float rad = HelperManager.convertDpToPixel(5f);
            shape.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});
        }
        shape.setColor(SettingsManager.getInstance(getContext()).getColor("nativesShopCtaBgdColor"));
        if (SettingsManager.getInstance(getContext()).getString("nativesShopCtaStroke").equalsIgnoreCase("YES")) {
            // The stroke width is 3dp converted to pixels, truncated to an int as setStroke
            // requires.
            int stroke = (int) HelperManager.convertDpToPixel(3f);
            shape.setStroke(stroke, SettingsManager.getInstance(getContext()).getColor("nativesShopCtaStrokeColor"));
        }

        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesShopTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesShopCtaTextColor"));

        // The call-to-action text gets the rounded or stroked shape built above as its background.
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);

        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesShopBgdColor"));

    }

    public void refreshNativeAds() {

        final CMSAd nativeAd = CMSMain.getNativeAdForActionID(activity, getContext().getString(R.string.cms_native));

        // An ad is shown only when it exists, has a horizontal image link and the setting still
        // says "YES". The setting is checked again here because nativeDidClick can call this
        // method at any time.
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(getContext()).getString("nativesShop").equalsIgnoreCase("YES")) {
            imgLogo.setVisibility(View.GONE);
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));

            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());

            // Loading state: the ad body stays hidden and a spinner shows until the image listener
            // reports completion.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            llMustViewAdTextHolder.setVisibility(View.GONE);

            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());
            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the image fails to load, the whole ad is dropped and the logo comes back.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Reveals the ad body and the must-include area and hides the spinner once the
                    // image is in place.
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

            // Registers the image, title and button as clickable parts of the ad inside the root
            // view.
            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            nativeAd.registerViewForInteraction(activity, rlNativeItemRoot, listOfViewsToRegister);


            View mustView = nativeAd.mustIncludeView(getContext());

            // Clears any view left from an earlier refresh, so repeated refreshes keep at most one
            // must-include view.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                rlMustViewHolder.removeAllViews();
            }

            if (mustView != null) {
                rlMustViewHolder.addView(mustView);
            }
            // The ad is reported as used and the flag is set even though its image may still be
            // loading.
            CMSMain.nativeAdUsed(activity, nativeAd.getAdID());
            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }
    }


    public void removeNativeAd() {
        imgLogo.setVisibility(View.VISIBLE);
        // GONE frees the ad's space so the logo can take it.
        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }

    public void nativeDidClick() {
        // After an ad click, a new ad is fetched and the views are refilled in place.
        refreshNativeAds();
    }

    public boolean isNativeAdAdded() {
        return nativeAdAdded;
    }

    // on low-density phones, set the native ad guidelines to 0.24 and 0.76 of the width so that it will not be out of the screen
    public void setDinamicDimensionForNative() {
        float density = activity.getResources().getDisplayMetrics().density;
        // The density value is 1.0 on medium and 0.75 on low-density screens, so both pass the
        // check, while 1.5 and above do not. Tablets are excluded whatever their density.
        if (density < 1.1 && activity.getResources().getBoolean(R.bool.isTablet) == false) {
            //left one
            Guideline guideLineL = (Guideline) findViewById(R.id.leftOfShopMonetylayout);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guideLineL.getLayoutParams();
            // With 0.24 and 0.76, the band between the two guidelines is 52% of the width,
            // centred, with 24% left on each side.
            paramsL.guidePercent = 0.24f;
            guideLineL.setLayoutParams(paramsL);
            //right one
            Guideline guideLineR = (Guideline) findViewById(R.id.rightOfShopMonetylayout);
            ConstraintLayout.LayoutParams paramsR = (ConstraintLayout.LayoutParams) guideLineR.getLayoutParams();
            paramsR.guidePercent = 0.76f;
            guideLineR.setLayoutParams(paramsR);
        }
    }
}
