/*
 * Dialog that lets the player edit their display name and send it to the server through an EllaVia
 * worker. onCreate wires the views, prefills the field from the stored name, and registers the
 * dialog as the worker's listener. onClick checks the length, cleans the text with checkUsername,
 * and starts the asynchronous change behind a progress spinner. onChangeUsernameFinish closes the
 * spinner and, on success, saves the name, notifies the host activity and closes the dialog. The
 * newName field carries the cleaned name from the click to that callback.
 */
package com.ralvelia.customComponents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

/**
 * PopupDialog which is for changing user's name. It checks internet connection and uses WBGC class. The call to
 * change user's name is asynchron, so while this we show ProgressDialog.
 */
public class ChangeNamePopupDialog extends BlurPopupDialog implements EllaVia.EllaViaInterface, View.OnClickListener{

    /**
     * Implemented by a host activity that wants to know when a new name has been accepted and
     * saved.
     */
    public interface OnChangeNameListener {
        void onNameChanged();
    }

    Activity activity;
    EditText editTextName;
    private EllaVia wbgcWorker;
    private ProgressDialog progressDialog;
    private OnChangeNameListener listener;
    /**
     * Set just before the request, then saved in onChangeUsernameFinish, so the stored value is
     * the cleaned name rather than the raw field text.
     */
    private String newName;

    /**
     * The listener is set only when the activity implements OnChangeNameListener; otherwise it
     * stays null and success is not reported outward.
     */
    public ChangeNamePopupDialog(Activity activity, int dialogLayoutResourceID) {
        super(activity, dialogLayoutResourceID);

        this.activity = activity;
        if(activity instanceof OnChangeNameListener)
            this.listener = (OnChangeNameListener) activity;
    }

    public ChangeNamePopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);

        this.activity = activity;
        if(activity instanceof OnChangeNameListener)
            this.listener = (OnChangeNameListener) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set progress dialog
        progressDialog = new ProgressDialog(activity);
        // The spinner is built here but shown only in onClick, once a request actually starts.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getContext().getString(R.string.txtLoading));

        // These view ids must exist in the layout passed to the constructor, or the calls below
        // fail on a null view.
        editTextName = (EditText) this.findViewById(R.id.etNameHolderChangeNamePopup);
        editTextName.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.CHANGE_NAME_TEXT_COLOR));
        HelperManager.setFontOnEditText(activity.getAssets(), editTextName);
        ImageView btnSave = (ImageView) this.findViewById(R.id.btnSaveBtnChangeNamePopup);
        btnSave.setOnClickListener(this);
        ImageView btnCancel = (ImageView) this.findViewById(R.id.btnCancelChangeNamePopup);
        btnCancel.setOnClickListener(this);

        //find old user's name and set it text in EditText field
        if (PreferencesManager.getInstance(getContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????").equals("??????"))
            editTextName.setText("");
        else
            editTextName.setText(PreferencesManager.getInstance(getContext()).getStringValue(Constants.PLAYER_NAME_PREF_NAME, "??????"));

        //init WBGC
        wbgcWorker = new EllaVia(activity);
        // Registering here means the result callbacks reach this dialog; it must happen before a
        // save click can start a request.
        wbgcWorker.setListener(ChangeNamePopupDialog.this);

        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_enter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSaveBtnChangeNamePopup:  //save button is pressed
                // The 5 to 30 character bounds apply to the raw text, and cleanup runs afterwards,
                // so "  Ann  " (7 characters) passes and is then sent as "Ann".
                String userName = editTextName.getText().toString();

                //check if name length is more then 4 characters
                if(userName != null && userName.length() > 4) {
                    //check if name length is less then 31 characters
                    if(userName.length() < 31){
                        //check username if is valid
                        newName = checkUsername(userName);
                        //check if new name is ""
                        if(newName.equalsIgnoreCase("")){
                            // Reached for whitespace-only input: six spaces pass the length
                            // checks, collapse to " ", and become "" inside checkUsername.
                            Toast.makeText(activity, getContext().getString(R.string.changeNameDialogValidationError), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //check network connection and make call
                        if(HelperManager.isNetworkConnected(getContext())){
                            // The spinner stays up until onChangeUsernameFinish dismisses it,
                            // whatever the outcome.
                            progressDialog.show();
                            wbgcWorker.changeUserName(newName);
                        }else{
                            //no internet connection
                            Toast.makeText(activity, getContext().getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // This call passes the string resource id directly, using the Toast
                        // overload that resolves it.
                        Toast.makeText(activity, R.string.changeNameTooMuchCharacters, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity, getContext().getString(R.string.changeNameNumberOfCharactersError), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnCancelChangeNamePopup:  //cancel button is pressed
                SoundManager.getInstance(getContext()).playSounds(R.raw.popup_exit);
                // Cancel closes the dialog without touching the stored name.
                dismiss();
                break;
        }
    }

    /**
     * This dialog starts only the name change, so the other EllaViaInterface results are ignored.
     */
    @Override
    public void onRegisterFinish(boolean success) {
        //do nothing
    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {
        //do nothing
    }

    @Override
    public void onSubmitScoreFinish(boolean success, String message) {
        //do nothing
    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        // The spinner is closed on both outcomes; on failure the dialog stays open so the player
        // can try again.
        progressDialog.dismiss();
        if(success){
            //User's name is successfully changed on WBGC
            //so lets save it to the PreferenceManager
            PreferencesManager.getInstance(getContext()).setStringValue(Constants.PLAYER_NAME_PREF_NAME, newName);

            Toast.makeText(activity, getContext().getString(R.string.changeNameSuccess), Toast.LENGTH_SHORT).show();
            //play sound
            SoundManager.getInstance(getContext()).playSounds(R.raw.add_letter);

            // The listener is null when the host activity does not implement OnChangeNameListener.
            if(listener != null)
                listener.onNameChanged();

            dismiss();
        }else{
            Toast.makeText(activity, getContext().getString(R.string.changeNameError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Collapses every run of whitespace to one space, then drops one leading and one trailing
     * space. Because runs are already collapsed, at most one space remains at each end: "  Ann
     * Lee " becomes " Ann Lee " and then "Ann Lee". Any exception, such as charAt on a string that
     * has become empty, yields "".
     */
    private String checkUsername(String input){
        String cleanName = "";

        try {
            //collapse every run of whitespace into one space
            String name = input.replaceAll("\\s+", " ");

            //remove front space
            if(name.charAt(0) == ' '){
                name = name.substring(1);
            }

            //remove end space
            if(name.charAt(name.length() - 1) == ' '){
                name = name.substring(0, name.length() - 1);
            }

            cleanName = name;
        }catch(Exception e){
            // An empty result is the signal onClick uses to reject the name.
            cleanName = "";
        }

        return cleanName;
    }
}
