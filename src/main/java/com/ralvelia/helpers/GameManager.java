/*
 * Process-wide store of session flags: the current game number (-1 until it is set), a flag for
 * disabling every button, and a flag for whether singletons are reset on the finish screen.
 * HelperManager.resetManagers sets the button flag back to false. getRect is a standalone
 * grid-cell calculation that takes all of its sizes as arguments and reads no fields.
 */
package com.ralvelia.helpers;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Singleton class which is used to track what player is playing.
 */
public class GameManager {

    private static GameManager instance;
    private int currentGame = -1;

    /**
     * Package-private, so other classes in this package can read or change it directly without the
     * accessors.
     */
    boolean disableAllButtons = false;
    boolean isSingletonResetInFinishActivity = true;

    private GameManager() {}


    public static GameManager getInstance() {
        if(instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Uses the same layout as DrawManager.getRect, but with a fixed stroke of 2, so the gap is
     * always 1 pixel. For width 1000 and sizePack 5, DrawManager uses a gap of 2, so the same
     * position yields a different rectangle here, for example (402, 501, 602, 701) for position 7
     * at height 1600.
     */
    public RectF getRect(float layoutWidth, float layoutHeight, int sizePack, int position){
        float rectSize=layoutWidth/sizePack;
        float topY = layoutHeight/2-layoutWidth/2;
        int i = position%sizePack; //column
        int j = position/sizePack; //row
        Paint sizeTest = new Paint();
        sizeTest.setStrokeWidth(2);
        float offset = sizeTest.getStrokeWidth()/2;
        RectF rectOfPosition = new RectF(i*rectSize+(i*offset), j*rectSize+topY+(j*offset), i*rectSize+rectSize+(i*offset), j*rectSize+topY+rectSize+(j*offset));
        return rectOfPosition;
    }

    public int getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(int currentGame) {
        this.currentGame = currentGame;
    }

    public boolean isDisableAllButtons() {
        return disableAllButtons;
    }

    public void setDisableAllButtons(boolean disableAllButtons) {
        this.disableAllButtons = disableAllButtons;
    }

    public boolean isSingletonResetInFinishActivity() {
        return isSingletonResetInFinishActivity;
    }

    public void setSingletonResetInFinishActivity(boolean singletonResetInFinishActivity) {
        isSingletonResetInFinishActivity = singletonResetInFinishActivity;
    }
}
