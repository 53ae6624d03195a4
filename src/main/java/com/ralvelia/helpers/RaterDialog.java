/*
 * Shows a prompt asking the user to rate the app, and limits how often it appears using counters
 * kept in SharedPreferences. The constructors pick or create the preference store, can re-enable
 * the prompt when the stored version code is lower, and fill the texts with defaults or caller
 * values. show() counts each call as an action and opens the dialog once the action threshold is
 * met, on the first showing or after the time interval. A touch on the bar becomes 1–5 stars, and
 * ratingChanged either opens the store page or turns the same dialog into a feedback prompt that
 * onClick handles. Once DISABLED is stored true, show() does nothing.
 */
package com.ralvelia.helpers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.R;

/**
 * RaterDialog - dialog for rating the application on Google Play or
 * sending feedback by email when the rating is low.
 */
public class RaterDialog extends Dialog implements View.OnClickListener {
    /**
     * Preference file used only when the caller passes null; the keys below are read and written
     * in whichever store was chosen.
     */
    private final static String PREF_NAME = "APP_RATER_SHARED_PREFS";
    private final static String LAST_PROMPT = "APP_RATER_LAST_PROMPT";
    /**
     * Number of show() calls since the dialog last opened; it goes back to 0 each time the dialog
     * opens.
     */
    private final static String ACTIONS = "APP_RATER_ACTIONS";
    /**
     * Defaults to true; while true, the dialog opens as soon as the action threshold is met and
     * skips the time check.
     */
    private final static String SHOW_FIRST_TIME = "APP_RATER_SHOW_FIRST_TIME";

    /**
     * Set true after a store launch that starts, after any low rating, and after a feedback launch
     * that starts; while it is true, show() returns at once.
     */
    final static public String DISABLED = "APP_RATER_DISABLED";
    // EDIT IF YOU WANT
    public final static String LOG_TAG = "RaterDialog";
    /**
     * Static, so the value the constructor assigns is shared by every RaterDialog in the process.
     */
    public static int ACTIONS_TO_PROMPT = 1;    //ACTIONS BY USER -> THRESHOLD
    /**
     * Replaced by hoursToPrompt converted to milliseconds; for example, 24 hours gives
     * 24*3600*1000 = 86400000.
     */
    long MILLISEC_TO_PROMT = 86400000; // 24 hours
    /**
     * A rating at or above this opens the store; a lower rating leads to the feedback prompt.
     */
    public int MIN_STARS_FOR_RATE = 4;


    // resources and default text
    String RATER_RATE_POPUP_MSG = "How much do you like this app?";
    String RATER_FEEDBACK_POPUP_MSG = "Tell us what you don't like and we will fix it!";
    String RATER_FEEDBACK_YES = "Send feedback";
    String RATER_FEEDBACK_NO = "Cancel";
    /**
     * Runs after the Dialog super constructor has set the context. It uses the app_name string
     * resource when the package defines one, otherwise the package name, and adds " feedback".
     */
    String RATER_FEEDBACK_SUBJECT = getContext().getResources().getIdentifier("app_name", "string", getContext().getPackageName()) == 0 ?
            getContext().getPackageName() + " feedback" : getContext().getResources().getString(getContext().getResources().getIdentifier("app_name", "string", getContext().getPackageName())) + " feedback";
    String RATER_FEEDBACK_DIALOG_SUBJECT = "Send feedback Via:";
    String RATER_ERROR_MSG = "Error while rating this app, please try again later!";
    String RATER_FEEDBACK_ERROR = "There are no email clients installed.";
    String RATER_WRITE_FEEDBACK = "erase this text and write your feedback";


    /**
     * These are the texts the dialog actually shows. The first constructor copies the defaults
     * into them, and the second constructor may replace each one.
     */
    String feedbackPopupMessage;
    String feedBackError;
    String writeFeedbackText;
    String feedbackSubject;
    String feedbackPopupYesButton;
    String feedbackPopupNoButton;
    String ratePopupMessage;
    String feedbackDialogSubject;
    String ratingError;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    TextView btnYes, btnNo, txtMessage;
    LinearLayout llButtons;
    RatingBar ratingBar;
    String feedbackMail;
    Context context;

    /**
     * When DISABLED is already true, the thresholds, feedback address and texts are not assigned.
     * show() returns early in that state, so they are not read.
     */
    public RaterDialog(Context context, SharedPreferences sharedPreferences, float hoursToPrompt,
                       int actionCounterToPrompt, int minStarsForRateOnGP, String feedbackMail, boolean resetRaterDialogAfterUpdate) {
        super(context);
        this.context = context;
        // A null argument falls back to the private PREF_NAME file.
        if (sharedPreferences != null)
            this.sharedPreferences = sharedPreferences;
        else
            this.sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // A single editor is kept for the dialog's lifetime and used by every preference write in
        // the class.
        editor = this.sharedPreferences.edit();

        if (resetRaterDialogAfterUpdate) {
            // The stored versionCode defaults to 1. Any run with the reset flag and a stored code
            // below this constant writes the constant, clears DISABLED and restores first-time
            // showing. Raising the constant re-arms the prompt again.
            int versionCodeNumber = 2; // modify this as you want for next updates

            if (this.sharedPreferences.getInt("versionCode", 1) < versionCodeNumber) {
                editor.putInt("versionCode", versionCodeNumber).apply();
                editor.putBoolean(DISABLED, false).apply();
                editor.putBoolean(SHOW_FIRST_TIME, true).apply();
            }
        }
        if (!this.sharedPreferences.getBoolean(DISABLED, false)) {
            // Converts float hours to milliseconds; for example, 0.5f gives 1800000, and the cast
            // drops any fraction.
            this.MILLISEC_TO_PROMT = (long) (hoursToPrompt * 60f * 60f * 1000f);
            this.ACTIONS_TO_PROMPT = actionCounterToPrompt;
            this.MIN_STARS_FOR_RATE = minStarsForRateOnGP;
            this.feedbackMail = feedbackMail;

            // The dialog is not closed by a touch outside its window; it ends through
            // ratingChanged or the feedback buttons.
            this.setCanceledOnTouchOutside(false);

            feedbackPopupMessage = RATER_FEEDBACK_POPUP_MSG;
            feedbackPopupNoButton = RATER_FEEDBACK_NO;
            feedbackPopupYesButton = RATER_FEEDBACK_YES;
            writeFeedbackText = RATER_WRITE_FEEDBACK;
            feedbackSubject = RATER_FEEDBACK_SUBJECT;
            ratePopupMessage = RATER_RATE_POPUP_MSG;
            feedbackDialogSubject = RATER_FEEDBACK_DIALOG_SUBJECT;
            feedBackError = RATER_FEEDBACK_ERROR;
            ratingError = RATER_ERROR_MSG;
        }
    }

    /**
     * Returns the DISABLED flag, so it becomes false again after a version-code reset.
     */
    public boolean isAlreadyShown() {
        return sharedPreferences.getBoolean(DISABLED, false);
    }

    /**
     * Runs the first constructor, then replaces each default text only when the argument is
     * non-null and non-empty, so null or "" keeps the default.
     */
    public RaterDialog(Context context, SharedPreferences sharedPreferences, float hoursToPrompt,
                       int actionCounterToPrompt, int minStarsForRateOnGP, String ratePopupMessage, String ratingError, String feedbackSubject, String feedbackMail,
                       String feedbackPopupMessage, String feedbackDialogSubject,
                       String feedbackPopupYesButton, String feedbackPopupNoButton,
                       String writeFeedbackText, String feedBackError, boolean resetRaterDialogAfterUpdate) {

        this(context, sharedPreferences, hoursToPrompt, actionCounterToPrompt, minStarsForRateOnGP, feedbackMail, resetRaterDialogAfterUpdate);

        if (feedbackPopupMessage != null && !feedbackPopupMessage.equalsIgnoreCase(""))
            this.feedbackPopupMessage = feedbackPopupMessage;
        if (feedbackPopupNoButton != null && !feedbackPopupNoButton.equalsIgnoreCase(""))
            this.feedbackPopupNoButton = feedbackPopupNoButton;
        if (feedbackPopupYesButton != null && !feedbackPopupYesButton.equalsIgnoreCase(""))
            this.feedbackPopupYesButton = feedbackPopupYesButton;
        if (writeFeedbackText != null && !writeFeedbackText.equalsIgnoreCase(""))
            this.writeFeedbackText = writeFeedbackText;
        if (feedbackSubject != null && !feedbackSubject.equalsIgnoreCase(""))
            this.feedbackSubject = feedbackSubject;
        if (ratePopupMessage != null && !ratePopupMessage.equalsIgnoreCase(""))
            this.ratePopupMessage = ratePopupMessage;
        if (feedbackDialogSubject != null && !feedbackDialogSubject.equalsIgnoreCase(""))
            this.feedbackDialogSubject = feedbackDialogSubject;
        if (feedBackError != null && !feedBackError.equalsIgnoreCase(""))
            this.feedBackError = feedBackError;
        if (ratingError != null && !ratingError.equalsIgnoreCase(""))
            this.ratingError = ratingError;
    }

    /**
     * Receives the stars chosen when the finger is lifted. With MIN_STARS_FOR_RATE 4, a rating of
     * 4 or 5 opens the store and dismisses. A rating of 1–3 sets DISABLED, then either dismisses
     * when there is no feedback address or shows the yes/no feedback buttons.
     */
    void ratingChanged(int stars) {
        if (stars >= MIN_STARS_FOR_RATE) {
            // DISABLED is set only when handleRating returns 1, so if both launches fail the
            // prompt can appear again later.
            if (handleRating(getContext()) > 0) {
                editor.putBoolean(DISABLED, true).apply();
            }
            dismiss();
        } else {
            // Written before the user answers, so a low rating ends future prompts even if they
            // choose Cancel.
            editor.putBoolean(DISABLED, true).apply();
            if (feedbackMail == null || feedbackMail.equalsIgnoreCase("")) {
                dismiss();
            } else {
                txtMessage.setText(feedbackPopupMessage);

                // Hiding the bar stops a second rating while the feedback buttons are shown.
                ratingBar.setVisibility(View.GONE);
                llButtons.setVisibility(View.VISIBLE);
                btnYes.setText(feedbackPopupYesButton);
                btnNo.setText(feedbackPopupNoButton);
                btnNo.setOnClickListener(this);
                btnYes.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.rater_dialog_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        llButtons = (LinearLayout) findViewById(R.id.llButtons);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        txtMessage.setText(ratePopupMessage);

        // The screen diagonal picks a text-size tier; for example, 7 inches gives 30sp buttons and
        // 35sp message text.
        double screenInches = getScreenSizeInInches(getContext());
        int textSizeButtons;
        int textSizeTextView;

        if (screenInches >= 10)
            textSizeButtons = 40;
        else if (screenInches >= 6 && screenInches < 10)
            textSizeButtons = 30;
        else
            textSizeButtons = 20;

        if (screenInches >= 10)
            textSizeTextView = 45;
        else if (screenInches >= 6 && screenInches < 10)
            textSizeTextView = 35;
        else
            textSizeTextView = 25;


        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeButtons);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeButtons);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTextView);

        // Replaces the RatingBar's own handling. The star count is computed on ACTION_DOWN and
        // used on ACTION_UP, and returning true consumes every event.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            // stars selected on touch down, used on touch up
            int stars = 5;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    ratingChanged(stars);
                    v.setPressed(false);
                }

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    float touchPositionX = ev.getX();
                    float width = ratingBar.getWidth();
                    // Turns the touch x into a fraction of the bar width scaled to 0–5, then
                    // truncates and adds one. For example, x=130 on a 500px bar gives 1.3, which
                    // becomes 2 stars.
                    float starsf = (touchPositionX / width) * 5.0f;
                    stars = (int) starsf + 1;
                    // A step of 1 makes the bar show whole stars that match the computed count.
                    ratingBar.setStepSize(1);
                    ratingBar.setRating(stars);
                    ratingBar.setProgress(stars);
                }

                if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }
                return true;
            }
        });

        // Each color here comes from an app color resource with that name when one exists
        // (non-zero identifier), otherwise from a built-in default.
        int raterBgdColor = getContext().getResources().getIdentifier("raterBgdColor", "color", getContext().getPackageName()) != 0 ? getContext().getResources().getColor(
                getContext().getResources().getIdentifier("raterBgdColor", "color", getContext().getPackageName())) : Color.parseColor("#ff9F5412");

        ((TextView) findViewById(R.id.txtMessage))
                .setTextColor(getContext().getResources().getIdentifier("raterMessageTextColor", "color", getContext().getPackageName()) != 0
                                ? getContext().getResources().getColor(getContext().getResources().getIdentifier("raterMessageTextColor", "color", getContext().getPackageName()))
                                : Color.WHITE
                );

        int raterButtonsTextColor = getContext().getResources().getIdentifier("raterButtonsTextColor", "color", getContext().getPackageName()) != 0 ? getContext().getResources()
                .getColor(getContext().getResources().getIdentifier("raterButtonsTextColor", "color", getContext().getPackageName())) : Color.WHITE;


        int raterButtonsBgdColor = getContext().getResources().getIdentifier("raterButtonsBgdColor", "color", getContext().getPackageName()) != 0 ? getContext().getResources().getColor(
                getContext().getResources().getIdentifier("raterButtonsBgdColor", "color", getContext().getPackageName())) : Color.parseColor("#ffF3BD49");

        TextView btnYes = (TextView) findViewById(R.id.btnYes);
        TextView btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTextColor(raterButtonsTextColor);
        btnNo.setTextColor(raterButtonsTextColor);

        btnYes.setBackgroundColor(raterButtonsBgdColor);
        btnNo.setBackgroundColor(raterButtonsBgdColor);

        // A rounded rectangle with a 3dp stroke, set behind the root view so the dialog gets its
        // colored frame on the transparent window.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(raterBgdColor);
        shape.setCornerRadius(10);
        shape.setStroke((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3,
                        getContext().getResources().getDisplayMetrics()),
                getContext().getResources().getIdentifier("raterBgdStrokeColor", "color", getContext().getPackageName()) != 0 ? getContext().getResources().getColor(
                        getContext().getResources().getIdentifier("raterBgdStrokeColor", "color", getContext().getPackageName())) : Color.parseColor("#ff462604")
        );

        // Converts 15dp to pixels for the current density; for example, density 2.0 gives 30px.
        int dimen = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15,
                getContext().getResources().getDisplayMetrics());

        findViewById(R.id.raterRoot).setPadding(dimen, dimen, dimen, dimen);
        findViewById(R.id.raterRoot).setBackgroundDrawable(shape);
    }

    /**
     * With ACTIONS_TO_PROMPT 3, calls 1 and 2 only store the count. Call 3 opens the dialog on the
     * first showing, or when the interval since LAST_PROMPT has passed, then resets the count and
     * records the time. Otherwise the count keeps growing and each later call checks again.
     */
    @Override
    public void show() {
        if (!sharedPreferences.getBoolean(DISABLED, false)) {
            // increment action counter
            int actionCounter = sharedPreferences.getInt(ACTIONS, 0) + 1;
            // commit() writes synchronously, so the new count is stored even if the dialog does
            // not open.
            editor.putInt(ACTIONS, actionCounter).commit();
            // get milliseconds since last prompt
            long currentTime = System.currentTimeMillis();
            // Is 0 when the prompt has never opened, so the interval test passes at any current
            // time.
            long lastPromptTime = sharedPreferences.getLong(LAST_PROMPT, 0);
            // check for threshold
            if (actionCounter >= ACTIONS_TO_PROMPT) {
                if (sharedPreferences.getBoolean(SHOW_FIRST_TIME, true)) {
                    editor.putBoolean(SHOW_FIRST_TIME, false).putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                    super.show();
                } else if (currentTime > (MILLISEC_TO_PROMT + lastPromptTime)) {
                    editor.putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                    super.show();
                }
            } else {
                editor.putInt(ACTIONS, actionCounter).apply();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Tries the market URI first and opens a web store page only if no activity handles it.
     * Returns 1 when either launch starts, or -1 after showing ratingError.
     */
    private int handleRating(Context context) {
        int result = -1;
        try {// launch market app
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            result = 1;
        } catch (ActivityNotFoundException anfe) {// else launch browser
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(browserIntent);
                result = 1;
            } catch (Exception e) {
                result = -1;
                Toast.makeText(context, ratingError, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Method to open chooser for available emailing applications, sends:
     * SUBJECT feedbackSubject
     * TEXT
     * -----------------
     * Device: Brand + name (i.e. Samsung Galaxy SIII)
     * Android API: Api number and version
     */
    public int handleFeedback() {
        // Returns 1 when the chooser starts, or -1 after a ratingError-style toast with
        // feedBackError; onClick sets DISABLED only when the result is 1.
        int resultCode = -1;
        // SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        final Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackMail));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
        // The body holds the placeholder text in red, a separator line, then the device name and
        // API level.
        feedbackIntent.putExtra(
                Intent.EXTRA_TEXT,
                Html.fromHtml("<font color='red'>" + writeFeedbackText + "</font>" +
                                "<br>_______________________________________________________________<br><br>Device:<br>" +
                                getDeviceName() + "<br>"
                                + "Android API:<br>"
                                + getAndroidVersion()
                )
        );
        try {
            getContext().startActivity(Intent.createChooser(feedbackIntent, feedbackDialogSubject));
            resultCode = 1;
        } catch (Exception e) {
            Toast.makeText(context, feedBackError, Toast.LENGTH_SHORT).show();
        }
        return resultCode;
    }

    /**
     * Formats as the SDK level followed by the release in parentheses, for example "30 (11)".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release + ")";
    }

    /**
     * Avoids repeating the brand when the model already starts with it; for example, manufacturer
     * "acme" and model "Phone 2" give "Acme Phone 2".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character; null or empty input returns "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * The listener is attached to the buttons only after a low rating. Yes tries the feedback
     * launch, and both buttons dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                if (handleFeedback() > 0)
                    editor.putBoolean(DISABLED, true).apply();

                dismiss();
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }
    }

    /**
     * Diagonal in inches from pixel width and height divided by densityDpi. For example, 1080x1920
     * at 480dpi gives 2.25 and 4.0 inches, so about 4.59.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }
}
