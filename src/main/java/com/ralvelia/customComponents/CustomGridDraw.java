package com.ralvelia.customComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.SettingsManager;

/**
 * Class for drawing custom grid in one rectangle using onDraw method
 */
public class CustomGridDraw extends View {
    private Paint paint;
    float rectLeftX, rectTopY, rectBottomY, rectRightX, rectHeight, rectWidth, packSize;

    /**
     *
     * @param context  set context
     * @param parentRelativeLayout   relative layout to get its coords and size
     * @param packSize   number of cells in one row and column of the grid
     */
    public CustomGridDraw(Context context, RelativeLayout parentRelativeLayout, int packSize) {
        // The parent's bounds are read once here, so the parent must already be laid out. Before
        // layout every value is 0 and the grid collapses; later size changes are not picked up.
        super(context);

        // The grid fills its parent and draws in its own coordinates, so x runs from 0 to the
        // parent's width whatever the parent's offset in its own parent.
        rectLeftX = 0;
        rectTopY = parentRelativeLayout.getTop();
        rectBottomY = parentRelativeLayout.getBottom();
        rectRightX = parentRelativeLayout.getWidth();
        rectHeight = parentRelativeLayout.getHeight();
        rectWidth = parentRelativeLayout.getWidth();
        this.packSize = packSize;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDraw(Canvas canvas) {
        // The color is read on every draw, so a changed setting applies on the next redraw.
        paint.setColor(SettingsManager.getInstance(getContext()).getColor(Constants.GRID_COLOR));
        //get size of one cell
        float dx = rectWidth / packSize;

        //create rect which is in the center on the main rect
        float rectangleTopCoor, rectangleBottomCoor;

        // The grid is a square of side rectWidth centered vertically. Height 800 and width 600
        // give top 100 and bottom 700.
        rectangleTopCoor = rectHeight / 2 - rectWidth / 2;
        rectangleBottomCoor = rectHeight / 2 + rectWidth / 2;

        // The stroke is 2% of a cell. Width 600 with packSize 6 gives a 100px cell and a 2px line.
        float strokeWidth = dx * 0.02f;
        paint.setStrokeWidth(strokeWidth);

        //draw vertical lines for drawing grid in one square
        for (int i = 0; i <= packSize; i++) {
            // Loops 0..packSize inclusive, drawing packSize+1 lines so both outer borders are
            // included.
            canvas.drawLine(rectLeftX + (dx * i), rectangleTopCoor, rectLeftX + (dx * i), rectangleBottomCoor, paint);
        }

        //draw horizontal lines for drawing grid in one square
        for(int i = 0; i <= packSize; i++){
            canvas.drawLine(rectLeftX, rectangleTopCoor + i * dx, rectRightX, rectangleTopCoor + i * dx, paint);
        }
    }
}
