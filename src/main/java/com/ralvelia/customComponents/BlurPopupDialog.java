package com.ralvelia.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-window popup over a blurred copy of the activity's screen, dimmed with the given colour and
 * alpha. Subclasses call super.onCreate() first and then find their views.
 */
public class BlurPopupDialog extends Dialog {

    /**
     * The screen is drawn at 1/DOWNSCALE of its size, so the blur is cheap and the upscaled
     * backdrop is soft.
     */
    private static final int DOWNSCALE = 8;
    private static final int BLUR_RADIUS = 2;

    private Activity activity;
    private int dialogLayoutResourceID;
    private int dimmedBackgroundColor = Color.TRANSPARENT;
    private float dimmedBackgroundAlpha = 0f;

    /**
     * Set by hide() and cleared by show() and dismiss(): Android reads isShowing() from the decor's
     * visibility, while the activities expect a hidden popup to still count as showing.
     */
    private boolean hidden = false;

    public BlurPopupDialog(Activity activity, int dialogLayoutResourceID) {
        super(activity);
        this.activity = activity;
        this.dialogLayoutResourceID = dialogLayoutResourceID;
    }

    public BlurPopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        this(activity, dialogLayoutResourceID);
        this.dimmedBackgroundColor = dimmedBackgroundColor;
        this.dimmedBackgroundAlpha = dimmedBackgroundAlpha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogLayoutResourceID);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ColorDrawable dim = new ColorDrawable(dimmedBackgroundColor);
        dim.setAlpha((int) (dimmedBackgroundAlpha * 255));
        Bitmap blurredScreen = blurActivityScreen();
        if (blurredScreen != null) {
            window.setBackgroundDrawable(new LayerDrawable(new Drawable[]{new BitmapDrawable(activity.getResources(), blurredScreen), dim}));
        } else {
            window.setBackgroundDrawable(dim);
        }
    }

    @Override
    public void show() {
        hidden = false;
        super.show();
    }

    @Override
    public void hide() {
        hidden = isShowing();
        super.hide();
    }

    @Override
    public void dismiss() {
        hidden = false;
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return hidden || super.isShowing();
    }

    /**
     * Draws the activity's decor view into a small bitmap and box-blurs it. Returns null while the
     * decor view has not been laid out yet.
     */
    private Bitmap blurActivityScreen() {
        View screen = activity.getWindow().getDecorView();
        int width = screen.getWidth() / DOWNSCALE;
        int height = screen.getHeight() / DOWNSCALE;
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        screen.draw(canvas);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, 1, width);
        boxBlur(pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages every pixel with its neighbours within BLUR_RADIUS along one direction. There are
     * lineCount lines of length pixels; pixels of a line are step apart, lines start lineStep apart.
     */
    private static void boxBlur(int[] pixels, int length, int lineCount, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lineCount; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - BLUR_RADIUS);
                int to = Math.min(length - 1, i + BLUR_RADIUS);
                for (int k = from; k <= to; k++) {
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                }
                int count = to - from + 1;
                pixels[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
