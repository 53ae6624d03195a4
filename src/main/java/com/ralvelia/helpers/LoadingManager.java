package com.ralvelia.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralvelia.R;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

/**
 * Loading Manager that initialises CMS loading and when some interstitial is loaded hides loading and show interstitial.
 */
public class LoadingManager {

    /**
     * Marks the loading container so clearAll can check it is still attached before removing it.
     */
    final private String TAG = "loading_manager_tag";

    private static LoadingManager mLoadingManagerInstance = null;
    //This int gives for the user feeling that some loading is in progress
    private int pStatus = 0;

    //Loading screen duration
    private int loadingDuration = 5000 + 2000;

    //How many ticks of the duration will be possible its kind of resolution of loading timer
    private int loadingTick = 20; //The less the better

    //Used to show that hiding of the loading is already in progress
    private boolean isHiding = false;

    //Used when you open activity, to show that progress duration already started
    private boolean isShowing = false;

    //Timer for showing loading progress
    private CountDownTimer loadingTimer;


    //Activity that use Loading Manager
    private Activity activity;

    //Progress bar for black loading progress bar
    private ProgressBar progressBar;

    //Container holding background image and progress bar
    private RelativeLayout loadingContainerR;

    // RootView of activity
    private ViewGroup activityRootView;


    //Helpers that help with scaling to device screen size all views in layout
    private float scale;
    /**
     * Screen diagonal in inches, set by getScreenSizeInInches and used only to pick the scale.
     */
    private double inches;

    private ImageView loadingBackGroundPreview;
    private Bitmap bmp;


    private String cmsStartInterstitialActionID;

    private boolean isShowLoadingAfterCMSRestartEnabled = false;

    //Width and Height on Screen
    public static float WIDTH;
    /**
     * Set together with WIDTH by getScreenSizeInInches, so both hold the last measured screen;
     * showLoading measures before anything reads them.
     */
    public static float HEIGHT;


    private LoadingManagerInterface mLoadingManagerInterface;


    /**
     * Interface that inform when loading manager is already finished working
     */
    public interface LoadingManagerInterface {

        public abstract void onHide();

    }

    private LoadingManager() {
    }

    public void setLoadingManagerInterface(LoadingManagerInterface loadingManagerInterface) {

        this.mLoadingManagerInterface = loadingManagerInterface;

    }


    /**
     * The flag assignments repeat the field defaults; a fresh instance starts neither showing nor
     * hiding.
     */
    public static LoadingManager getInstance() {

        if (mLoadingManagerInstance == null) {

            mLoadingManagerInstance = new LoadingManager();

            mLoadingManagerInstance.isHiding = false;
            mLoadingManagerInstance.isShowing = false;

            mLoadingManagerInstance.isShowLoadingAfterCMSRestartEnabled = false;

        }

        return mLoadingManagerInstance;

    }

    /**
     * Use this method only if you have activity that is in foreground and want to make it as LoadingManagerInterface
     *
     * @param activity
     * @param cmsStartInterstitialActionID
     */
    public void cmsStarted(Activity activity, String cmsStartInterstitialActionID, boolean isShowLoadingAfterCMSRestartEnabled) {

        // The activity becomes the onHide listener only if it implements the interface; otherwise
        // the earlier listener stays.
        if (activity instanceof LoadingManagerInterface) {

            setLoadingManagerInterface((LoadingManagerInterface) activity);

        }

        this.isShowLoadingAfterCMSRestartEnabled = isShowLoadingAfterCMSRestartEnabled;

        // With the flag off nothing is shown here and CMSMain.loadingStarted is not called.
        if (this.isShowLoadingAfterCMSRestartEnabled) {

            showLoading(activity, cmsStartInterstitialActionID);

        }

    }


    /**
     * Method for creating all views that are needed for loading manager and for showing them in the activity
     *
     * @param activity
     */
    public void onCreate(Activity activity, String cmsStartInterstitialActionID) {

        showLoading(activity, cmsStartInterstitialActionID);

    }


    /**
     * Stores the activity and action id before the guards, so a call made while already showing
     * still replaces the activity later used by hideLoading and clearAll.
     */
    private void showLoading(Activity activity, String cmsStartInterstitialActionID) {

        this.activity = activity;


        this.cmsStartInterstitialActionID = cmsStartInterstitialActionID;


        //If loading is already in progress ignore this command
        if (!CMSHelperFunctions.isNetworkAvailable(activity) || isShowing) {

            // Without network no views are added: the CMS is told loading is hidden and the
            // listener gets onHide at once.
            if (!CMSHelperFunctions.isNetworkAvailable(activity)) {
                //skip cms loading, UI is free
                CMSMain.loadingHidden();
                if (mLoadingManagerInterface != null) {

                    mLoadingManagerInterface.onHide();

                }
                return;
            }

            return;


        }

        // Set before the views are built and reset only in clearAll, so a second overlay is
        // refused until the first is removed.
        isShowing = true;

        //Calculate on witch screen size app is launched
        getScreenSizeInInches(activity);

        //Create new RelativelLayout in which we have image view and progress bar
        loadingContainerR = new RelativeLayout(activity);

        //Create params againt set them to loadingContainerR
        loadingContainerR.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //Make sure that view below loadingContainerR cant be clicked
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setTag(TAG);

        loadingBackGroundPreview = new ImageView(activity);

        loadingBackGroundPreview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingBackGroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingBackGroundPreview.setOnClickListener(null);
        loadingBackGroundPreview.setOnTouchListener(null);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

        //Set parameters for progressBar
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Must come after getScreenSizeInInches, because dipToPixels multiplies by the scale it
        // sets. Example: at density 2 a phone gives scale 1 and 30 dp becomes 60 px; a 10-inch
        // tablet gives scale 4 and 240 px.
        int marginBottomInPixels = dipToPixels(activity, 30);

        progressLayoutParams.setMargins(0, 0, 0, marginBottomInPixels);

        progressBar.setLayoutParams(progressLayoutParams);

        int paddingInPixels = dipToPixels(activity, 20);
        progressBar.setPadding(paddingInPixels, 0, paddingInPixels, 0);

        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));
        progressBar.setOnClickListener(null);
        progressBar.setOnTouchListener(null);


        loadingContainerR.addView(loadingBackGroundPreview);
        loadingContainerR.addView(progressBar);

        // The overlay goes into the first child of the content frame, so the activity's root
        // layout must be a ViewGroup.
        activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        activityRootView.addView(loadingContainerR);


        // The bar's height is known only after layout, so the bottom position is set in a posted
        // runnable using the measured screen HEIGHT.
        progressBar.post(new Runnable() {


            @Override
            public void run() {

                progressBar.setY(HEIGHT - progressBar.getHeight() - marginBottomInPixels);

            }

        });


        //Start loading on side cmsSide
        CMSMain.loadingStarted();


        // Background comes from loading_splash if present, then android_v, else plain black.
        if (loadingBackGroundPreview != null) {
            //Load image if there is activityLoadingSplashImage
            if (activity != null && activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0) {

                loadResourceToImageView("loading_splash");

            } else if (activity != null && activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName()) != 0) {

                loadResourceToImageView("android_v");

            } else {

                loadingBackGroundPreview.setBackgroundColor(Color.BLACK);

            }
        }


        startAnimationOfProgress();

    }

    private void loadResourceToImageView(String resourceName) {
        bmp = BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName()));
        if (bmp != null) {

            // here i will create new bitmap from existing one but i will adjust it to screen size

            float scaleWidth = WIDTH / bmp.getWidth();
            float scaleHeight = HEIGHT / bmp.getHeight();
            // The larger factor makes the bitmap cover the screen in both directions. Example:
            // screen 1080x1920 and image 540x1200 give 2.0 and 1.6, so the image becomes
            // 1080x2400.
            float maxScale = Math.max(scaleWidth, scaleHeight);

            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * maxScale),
                    (int) (bmp.getHeight() * maxScale), true);

            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {

            loadingBackGroundPreview.setBackgroundColor(Color.BLACK);
        }
    }


    private void startAnimationOfProgress() {


        if (progressBar != null && loadingContainerR != null) {

            //Reset progressbar max value because of animations done on progressBar from hideLoading and showLoading methods
            progressBar.setMax(loadingDuration);
            //starts loading progress manually
            pStatus = 0;
            // 7000 ms at 20 ms per tick gives about 350 ticks; pStatus adds 20 per delivered tick
            // on a max of 7000, so it can fall short of the end, and the hide animation fills the
            // rest.
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                @Override
                public void onTick(long millisUntilFinished) {

                    pStatus = pStatus + loadingTick;
                    if (pStatus <= loadingDuration) {
                        if (progressBar != null) {
                            progressBar.setProgress(pStatus);
                        }
                    }


                }


                @Override
                public void onFinish() {

                    // Runs when the full duration passes without the CMS reporting a start
                    // interstitial; hides without showing one.
                    if (!isHiding) {
                        hideLoading(false);
                    }

                }
            }.start();
        }
    }


    /**
     * Called when the start interstitial is ready: loading is hidden and the interstitial shown.
     */
    public void startInterstitialAvaiableForActionID() {

        hideLoading(true);

    }

    /**
     * Called when no start interstitial is available: loading is hidden only.
     */
    public void startInterstitialUnavaiableForActionID() {

        hideLoading(false);

    }

    /**
     * Method that hides progress bar with animation and continues other calls according to the param
     *
     * @param isInterstitialLoaded boolean that tells should interstitial be shown or not
     */
    private void hideLoading(final boolean isInterstitialLoaded) {

        // Makes repeated hide requests no-ops until clearAll resets the flag.
        if (!isHiding) {

            isHiding = true;

            if (loadingTimer != null) {
                loadingTimer.cancel();
            }

            //Animating progress bar to its max value on hiding
            if (progressBar != null) {

                int progress = progressBar.getProgress();

                // Fills the bar from its current value to max over 300 ms before the next step
                // runs.
                final ValueAnimator animator = ValueAnimator.ofInt(progress, progressBar.getMax());
                animator.setDuration(300);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Dropped so this end handler runs only once for this animator.
                        animator.removeAllListeners();

                        if (isInterstitialLoaded) {

                            CMSMain.showStartInterstitialForActionID(activity, cmsStartInterstitialActionID);

                            // The overlay stays for 500 ms after the interstitial is requested and
                            // only then fades out.
                            new CountDownTimer(500, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {

                                    animateLoadingContainer();

                                }
                            }.start();

                            if (mLoadingManagerInterface != null) {

                                //Other activities can know that loading is hidden
                                mLoadingManagerInterface.onHide();

                            }

                        } else {


                            animateLoadingContainer();

                            if (mLoadingManagerInterface != null) {

                                //Other activities can know that loading is hidden
                                mLoadingManagerInterface.onHide();

                            }

                        }

                        //Loading has finished
                        CMSMain.loadingHidden();


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is an Integer, read here through its string form.
                        int animProgress = Integer.valueOf(animation.getAnimatedValue().toString());
                        progressBar.setProgress(animProgress);
                    }
                });
                animator.start();

            } else {

                animateLoadingContainer();

            }

        }


    }


    private void animateLoadingContainer() {


        if (loadingContainerR != null) {

            // 300 ms fade; whether it ends or is cancelled, clearAll runs.
            loadingContainerR.animate().alpha(0.0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    loadingContainerR.animate().setListener(null);
                    clearAll();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    clearAll();

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();


        }


    }


    /**
     * Detaches the overlay, frees the scaled bitmap and resets both flags so showLoading can run
     * again.
     */
    private void clearAll() {

        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setVisibility(View.GONE);

        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }

        // IF ACTIVITY IS NULL OR RELEASED
        if (activityRootView == null) {

            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        }


        // Removes the container only if a view with the tag is still under the root.
        if (activity != null && activityRootView != null && activityRootView.findViewWithTag(TAG) != null) {

            activityRootView.removeView(loadingContainerR);

        }


        isHiding = false;
        isShowing = false;


    }


    /**
     * Function for getting Screen size in inches
     *
     * @param context
     */
    public void getScreenSizeInInches(Context context) {

        //DISPLAY SCREEN WIDTH / HEIGTH
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        Display display = manager.getDefaultDisplay();


        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        //Calculate screen size in inches
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        // Diagonal in pixels divided by dpi gives inches. Example: 1080x1920 at 480 dpi is about
        // 2203 px, 4.6 inches; 1600x2560 at 320 dpi is about 3019 px, 9.4 inches.
        inches = Math.sqrt(widthPixels * widthPixels + heightPixels * heightPixels);

        inches = inches / displayMetrics.densityDpi;

        // Screens up to 6 inches get 1 regardless of density; over 6 up to 9 inches get 1.5 times
        // density, above 9 twice density.
        scale = displayMetrics.density;

        //Scale views according to screen size
        if (inches > 9) {
            scale = scale * 2;
        } else if (inches > 6) {
            scale = (float) (scale * 1.5);
        } else {
            scale = 1f;
        }


    }


    private int dipToPixels(Context context, float dipValue) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension already multiplies by density, so scale is applied on top of it.
        return Math.round(scale * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));

    }


}
