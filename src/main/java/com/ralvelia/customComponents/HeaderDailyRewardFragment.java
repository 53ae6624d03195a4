/*
 * Shows a header with a hint text, a countdown text and three image buttons for the daily reward,
 * settings and shop. onViewCreated colours and fills the texts from SettingsManager, makes this
 * fragment the click listener of all three buttons, and switches to the collect state when TelvoZa
 * reports the reward available. The DRObserver callbacks keep the countdown text current and
 * switch to the collect state when it ends. Shop and settings dialogs are built anew on each open
 * and kept in fields, so checkDialogsAndHide and checkDialogsAndShow can reach the last ones
 * opened.
 */
package com.ralvelia.customComponents;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;

import me.grantland.widget.AutofitTextView;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class HeaderDailyRewardFragment extends Fragment implements DRObserver, View.OnClickListener {
    /**
     * Both stay null until their dialog is first opened, and each later open replaces the
     * reference with a new dialog.
     */
    ShopPopupDialog shopPopupDialog;
    SettingsPopupDialog settingsPopupDialog;

    public HeaderDailyRewardFragment() {
        // Required empty public constructor
    }


    /**
     * Returns null if no shop dialog has been opened yet.
     */
    public ShopPopupDialog getShopPopupDialog(){
        return shopPopupDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.header_daily_reward_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //set the texts of daily reward
        AutofitTextView txtHintDailyReward= (AutofitTextView)view.findViewById(R.id.txtFirstTextDailyRewardFragment);
        // Colours and the hint text come from SettingsManager by Constants key, so changing the
        // look means changing those settings, not this layout.
        txtHintDailyReward.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.DAILY_REWARD_HINT_COLOR));
        HelperManager.setFontOnTextView(getActivity().getAssets(), txtHintDailyReward);
        txtHintDailyReward.setText(SettingsManager.getInstance(getContext()).getString(Constants.BONUS_HINTS));

        AutofitTextView txtTimer= (AutofitTextView)view.findViewById(R.id.txtSecondTextDailyRewardFragment);
        txtTimer.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.DAILY_REWARD_TIMER_COLOR));
        HelperManager.setFontOnTextView(getActivity().getAssets(), txtTimer);

        // The application context, not the activity, is what the availability check receives.
        Context context = getActivity().getApplicationContext();
        // setOnClickListener for daily reward button, settings button and shop button
        ImageView btnDailyReward;
        btnDailyReward= (ImageView) getView().findViewById(R.id.btnDailyRewardFragment);
        // All three buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        btnDailyReward.setOnClickListener(HeaderDailyRewardFragment.this);

        ImageView btnSettings;
        btnSettings= (ImageView) getView().findViewById(R.id.btnSettingsFragment);
        btnSettings.setOnClickListener(HeaderDailyRewardFragment.this);

        ImageView btnShop;
        btnShop= (ImageView) getView().findViewById(R.id.btnShopFragment);
        btnShop.setOnClickListener(HeaderDailyRewardFragment.this);

        // check if daily reward is available
        if(TelvoZa.getInstance().isDailyRewardAvailable(context)){
            // With the reward available, the countdown text is hidden and the button shows the
            // collect image.
            setCollectReward();
        }

    }

    /**
     * The text view is looked up through getView() on each call, so this and the three accessors
     * below must only be called while the fragment's view exists, since getView() is null before
     * onCreateView and after the view is destroyed.
     */
    public void setHint(String txtHint){
        AutofitTextView autofitTextView = (AutofitTextView)getView().findViewById(R.id.txtFirstTextDailyRewardFragment);
        autofitTextView.setText(txtHint);
    }

    public String getHintTxt(){
        AutofitTextView autofitTextView = (AutofitTextView)getView().findViewById(R.id.txtFirstTextDailyRewardFragment);
        return autofitTextView.getText().toString();
    }

    public void setTimerTxt(String txtTimer){
        AutofitTextView autofitTextView = (AutofitTextView)getView().findViewById(R.id.txtSecondTextDailyRewardFragment);
        autofitTextView.setText(txtTimer);
    }

    public String getTimerTxt(){
        AutofitTextView autofitTextView = (AutofitTextView)getView().findViewById(R.id.txtSecondTextDailyRewardFragment);
        return autofitTextView.getText().toString();
    }

    /**
     * INVISIBLE keeps the timer's layout space, so the header does not shift, and setDailyReward
     * below restores the text and the daily reward image.
     */
    public void setCollectReward(){
        ((AutofitTextView)getView().findViewById(R.id.txtSecondTextDailyRewardFragment)).setVisibility(View.INVISIBLE);
        ((ImageView)getView().findViewById(R.id.btnDailyRewardFragment)).setImageResource(R.drawable.collect_reward);
    }

    public void setDailyReward(){
        ((AutofitTextView)getView().findViewById(R.id.txtSecondTextDailyRewardFragment)).setVisibility(View.VISIBLE);
        ((ImageView)getView().findViewById(R.id.btnDailyRewardFragment)).setImageResource(R.drawable.daily_reward);
    }

    /**
     * Opens a new shop dialog each call, dropping the reference to any earlier one.
     */
    public void showShopPopupDialog(){
        shopPopupDialog = new ShopPopupDialog(getActivity(),R.layout.shop_popup_dialog,
                Color.BLACK,Constants.DIMMED_BACKGROUND_ALPHA);
        shopPopupDialog.show();

    }

    /**
     * Null checks are needed because a dialog field is set only once that dialog has been opened.
     */
    public void checkDialogsAndHide( ){

        if(  shopPopupDialog != null  && shopPopupDialog.isShowing()){
            shopPopupDialog.dismiss();
        }

        if(  settingsPopupDialog != null  && settingsPopupDialog.isShowing()){
            settingsPopupDialog.dismiss();
        }
    }

    /**
     * Acts only on dialogs that already report isShowing.
     */
    public void checkDialogsAndShow( ){

        if(  shopPopupDialog != null  && shopPopupDialog.isShowing()){
            shopPopupDialog.show();
        }

        if(  settingsPopupDialog != null  && settingsPopupDialog.isShowing()){
            settingsPopupDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This observer is handed to TelvoZa on resume and again on stop. Countdown ticks and
        // the finish callback arrive through onTimeTick and onTimeFinish.
        TelvoZa.getInstance().onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TelvoZa.getInstance().onStop(this);
    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        // HelperManager turns the remaining milliseconds into the text shown.
        setTimerTxt(HelperManager.getRemainingTimeTxt(millisUntilFinished));
    }

    @Override
    public void onTimeFinish() {
        // When the countdown ends, the header switches to the collect state, as on creation when
        // the reward is available.
        setCollectReward();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The daily reward button opens the shop dialog, and unlike the other two buttons it
            // plays no button animation.
            case R.id.btnDailyRewardFragment: // daily reward button
                //set the shop popup dialog
                if(!HelperManager.isCrazyTesterClickDetected()) {

                    shopPopupDialog = new ShopPopupDialog(getActivity(), R.layout.shop_popup_dialog,
                            Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    shopPopupDialog.show();

                }

                break;
            case R.id.btnSettingsFragment: //SETTINGS BUTTON
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    HelperManager.setAnimationButtons(view); // set animation on button 
                    //set popup dialog
                    settingsPopupDialog = new SettingsPopupDialog(getActivity(), R.layout.settings_popup_dialog,
                            Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);

                    // The exit sound plays whenever the settings dialog closes, however it is
                    // dismissed.
                    settingsPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            SoundManager.getInstance(getContext()).playSounds(R.raw.popup_exit);
                        }
                    });
                    settingsPopupDialog.show();
                }

                break;
            case R.id.btnShopFragment: //shop button
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    HelperManager.setAnimationButtons(view);
                    shopPopupDialog = new ShopPopupDialog(getActivity(), R.layout.shop_popup_dialog,
                            Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    shopPopupDialog.show(); //set the shop popup dialog
                }
                break;
        }

    }

}
