/*
 * Custom view that draws one filled, anti-aliased circle centred in a given rectangle, and can
 * report the circle's color and the index DrawManager gives for that centre. The radius is a fixed
 * fraction of the rectangle's width, so circles scale with the cell they sit in.
 */
package com.ralvelia.customComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ralvelia.helpers.DrawManager;

/**
 * Class which is used to draw circle in one rectangle
 */
public class CustomCircleInRectDraw extends View{
    Context context;
    private RectF rectangle;
    private Paint paint;
    private boolean smallCircle;

    public CustomCircleInRectDraw(Context context, RectF rectangle, int color, boolean smallCircle) {
        super(context);
        this.context = context;
        this.rectangle = rectangle;
        this.smallCircle = smallCircle;

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onDraw(Canvas canvas){
        if(smallCircle){
            // Only the width sets the radius: a rectangle 100 px wide gives a radius of 22 px
            // here, or 27 px in the large case, whatever its height.
            float radius = rectangle.width() * 0.22f;
            canvas.drawCircle(rectangle.centerX(), rectangle.centerY(), radius , paint);
        }else{
            float radius = rectangle.width() * 0.27f;
            canvas.drawCircle(rectangle.centerX(), rectangle.centerY(), radius , paint);
        }
    }

    public int colorOfView(){
        return paint.getColor();
    }

    public int indexOfRectWhereIsCircle(){
        // DrawManager maps the rectangle's centre point to a cell index, so the result follows the
        // rectangle passed in at construction.
        return DrawManager.getInstance(context).getIndexOfRect(rectangle.centerX(), rectangle.centerY());
    }
}
