package com.ralvelia.customComponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralvelia.HomeActivity;
import com.ralvelia.R;
import com.ralvelia.helpers.DrawManager;
import com.ralvelia.helpers.GameManager;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.LevelManager;
import com.ralvelia.helpers.ScoreManager;
import com.ralvelia.helpers.SoundManager;
import com.ralvelia.models.Path;

import java.util.ArrayList;

/**
 * Draws the coloured lines between grid cells and turns touch moves into cell-by-cell paths.
 * modelpath holds the line in progress, and rectF1 is the cell the next step starts from.
 */
public class CustomLineBetweenRect extends View {
    Path modelpath = new Path();
    private Paint p;
    private RectF rectF1;
    private RectF rectF2;
    public static boolean drawing = false;
    Activity activity;
    ArrayList<CustomCircleInRectDraw> customCircleInRectDrawArrayList = new ArrayList<>();
    int indexOfViewSeatedAnimation = 0;
    Context context;
    LevelCompletePopupDialog levelCompletePopupDialog;
    GestureDetector gestureDetector;

    public CustomLineBetweenRect(Activity activity, Context context, RectF rect1, RectF rect2, int color, ArrayList<CustomCircleInRectDraw> customCircleInRectDrawArrayList, LevelCompletePopupDialog levCompPopupDialog){
        super(context);
        this.rectF1 = rect1;
        this.rectF2= rect2;
        p = new Paint();
        p.setColor(color);
        // The stroke is a quarter of the cell width, so an 80 px cell gives a 20 px line.
        float lineSize = rectF1.width()*0.25F;
        p.setStrokeWidth(lineSize);
        p.setAntiAlias(true);
        this.activity= activity;
        this.context = context;
        initTouchEvent();
        this.customCircleInRectDrawArrayList = customCircleInRectDrawArrayList;
        this.levelCompletePopupDialog = levCompPopupDialog;
    }

    public CustomLineBetweenRect(Context context, ArrayList<RectF> rectFArrayList, int color) {
        super(context);

        p = new Paint();
        p.setColor(color);
        float lineSize = rectFArrayList.get(0).width()*0.25F;
        p.setStrokeWidth(lineSize);
        this.context = context;
        initTouchEvent();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDraw(Canvas canvas) {
     redrawPaths(canvas);
        // The step just taken is committed on every draw: the cell reached in checkSecondRect
        // becomes the anchor for the next move. A draw with no rectF2 pending leaves the anchor
        // null, so moves are ignored until the next ACTION_DOWN sets one.
        rectF1 = rectF2;
        rectF2 = null;
    }

    private void initTouchEvent(){
        // instantiate the GestureDetector
        gestureDetector = new GestureDetector(context, new GestureListener());
        p.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchedX = event.getX();
        float touchedY = event.getY();
        // Every event reaches the detector first, as the early returns below would keep the
        // down events, and so double taps, from it.
        gestureDetector.onTouchEvent(event);

        // Handle the MotionEvent
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// start a line, unless all buttons are disabled
                // While buttons are disabled the press is still consumed, so the later events of
                // the gesture arrive here, but no start cell is chosen.
                if(GameManager.getInstance().isDisableAllButtons()){
                    drawing= true;
                    return true;
                }
                checkStartRect(touchedX, touchedY);
                return true;

            case MotionEvent.ACTION_UP: // finish the current line
                invalidate();
                drawing = false;
                lineIsCompleted();

                break;
            case MotionEvent.ACTION_MOVE: // extend the line while the timer is still running
                // Once the timer reaches zero, moves stop extending the line; ACTION_UP still ends
                // it.
                if (LevelManager.getInstance(context).getRemainingMilliSecondsOfTimer() > 0) {
                    checkSecondRect(touchedX, touchedY);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    private void lineIsCompleted(){
        setAnimationOnCircle(indexOfViewSeatedAnimation, p.getColor(), false); // stop animation on all circles with same color like  colors of the line
        // A line that never left its start cell has one position or none. Such a line is dropped
        // instead of committed.
        if (modelpath != null && modelpath.getPathPositions().size() > 1) {
            DrawManager.getInstance(context).getPathsToDraw().addPath(modelpath); // add the line on screen
            ScoreManager.getInstance().increaseTotalNumberOfMoves();
            if (DrawManager.getInstance(context).checkIfIsAllPathsCompleted()) {
                levelIsCompleted();
            }

        }

        // The line and both anchors are reset on every ACTION_UP, whether or not anything was
        // committed, so the next ACTION_DOWN starts clean.
        modelpath = new Path();
        rectF1 = null;
        rectF2 = null;
    }

    /**
     * Ends a level whose paths are all complete, whether its last line was drawn or hinted.
     */
    public void levelIsCompleted() {
        // The timer is stopped before the score reads the remaining milliseconds, so the score
        // uses the time left when the last line was laid.
        LevelManager.getInstance(context).stopTimer();
        LevelManager.getInstance(context).saveNumberOfLowerLevels();
        LevelManager.getInstance(context).saveListOfLevels();
        ScoreManager.getInstance().increasePassedLevels();
        LevelManager.getInstance(context).setGameActive(false);
        levelCompletePopupDialog.show();
        ScoreManager.getInstance().levelScore(LevelManager.getInstance(context).getRemainingMilliSecondsOfTimer(), HomeActivity.numberOfHints, LevelManager.getInstance(context).getPackSize());
    }

    private void checkStartRect(float touchedX, float touchedY) {

        int  indexToCheck;
        for (int i = 0; i < DrawManager.getInstance(context).getInitialCircleToDraw().getListOfPaths().size(); i++) {


            // Each pair of start circles can be picked up from either end.
            indexToCheck = DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getFirstPosition();
            rectF1 = DrawManager.getInstance(context).getRect(indexToCheck);
            if (rectF1.contains(touchedX, touchedY)) {
                p.setColor(DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getColor()); // click & paint the color of view that it start from that view
                firstTimeStartedFromThatPoint(indexToCheck); //don't use that line if exists another line on that color
                setAnimationOnCircle(indexToCheck, p.getColor(), true); // start the animation in all circles with same color like the line
                return;
            }else{
                // check if the user started from the last point
                indexToCheck = DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getLastPosition();
                rectF1 = DrawManager.getInstance(context).getRect(indexToCheck);
                if (rectF1.contains(touchedX, touchedY)) {
                    p.setColor(DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getColor()); // click & paint the color of view that it start from that view
                    firstTimeStartedFromThatPoint(indexToCheck); //don't use that line if exists another line on that color
                    setAnimationOnCircle(indexToCheck, p.getColor(), true); // start the animation in all circles with same color like the line
                    return;
                }
            }

        }

      /*check if user started a line from rect2*/
        for (int i = 0; i <  DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().size(); i++) {

            // Touching the free end of a committed line takes that line off the committed list and
            // continues it as modelpath.
            indexToCheck = DrawManager.getInstance(context).getPathsToDraw().getPath(i).getLastPosition();
            rectF1 = DrawManager.getInstance(context).getRect(indexToCheck);

            if (rectF1.contains(touchedX, touchedY)) {
                modelpath = DrawManager.getInstance(context).getPathsToDraw().getPath(i);
                DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().remove(i);
                p.setColor(modelpath.getColor()); // click & paint the color of view that it start from that view
                setAnimationOnCircle(indexToCheck, p.getColor(), true); // start the animation and cancel the animation on other circles on screen
                return;
            }
            else{
                int touchedIndex = DrawManager.getInstance(context).getIndexOfRect(touchedX, touchedY);
                // check if user started a line from a point to go to first point or to add more lines
                if(DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPathPositions().contains(touchedIndex)) {
                    // The path is trimmed until the touched cell is its end, and drawing resumes
                    // from there.
                    while(touchedIndex != DrawManager.getInstance(context).getPathsToDraw().getPath(i).getLastPosition()){
                        int sizePosition = DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPathPositions().size();
                        DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPathPositions().remove(sizePosition-1);
                    }
                    rectF1 = DrawManager.getInstance(context).getRect(touchedIndex);
                    modelpath = DrawManager.getInstance(context).getPathsToDraw().getPath(i);
                    DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().remove(i);
                    p.setColor(modelpath.getColor()); // click & paint the color of view that it start from that view
                    setAnimationOnCircle(touchedIndex, p.getColor(), true); // start the animation and cancel the animation on other circles on screen
                    return;
                }
            }

        }

        // The loops above leave rectF1 on the last cell they tested. Clearing it means a touch
        // outside every endpoint and drawn path starts nothing.
        rectF1= null;
    }

    private void checkSecondRect(float touchedX, float touchedY) {
        boolean lineCompleted = false;
        int indexPathCompleted= -1;
        // With no anchor, no line was started. While the finger stays inside the anchor cell,
        // there is no step to take.
        if(rectF1==null ||rectF1.contains(touchedX, touchedY)){
         return;
        }

        int indexR2 = DrawManager.getInstance(context).getIndexOfRect(touchedX, touchedY);
        int indexR1 = DrawManager.getInstance(context).getIndexOfRect(rectF1.centerX(),rectF1.centerY());
        int sizePack = DrawManager.getInstance(context).getSizePack();

        if(indexR2 != -1 && indexR1 != -1){// check if index exists
            if(checkIfRectIsNotDiagonal(indexR1, indexR2, sizePack)){ // check if user draw diagonal line
                // this is the case when you have two start point from same color and you want to connect them to complete the line
                if(modelpath != null) { // check if model path started to be fill out

                    //there is a case when user go back on first point from same line
                    if(modelpath.getPathPositions().contains(indexR2)) {
                        while(modelpath.getLastPosition() != indexR2){
                            modelpath.getPathPositions().remove(modelpath.getPathPositions().size()-1);
                        }
                        rectF2 = DrawManager.getInstance(context).getRect(indexR2);
                        invalidate();
                        return;
                    }else { //it is our case when is the case when you have two start point from same color and you want to connect them to complete the line
                        // When indexR2 is an endpoint of a pair, it may only be joined if that
                        // pair has the line's colour. Any other endpoint clears the line in
                        // progress and plays the fail sound.
                        for (int i = 0; i < DrawManager.getInstance(context).getInitialCircleToDraw().getListOfPaths().size(); i++) {
                            if (DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getFirstPosition() == indexR2) {
                                if (DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getColor() == p.getColor() && !modelpath.getPathPositions().contains(indexR2)) {
                                    if(!modelpath.getPathPositions().contains(indexR1)){
                                        modelpath.addPosition(indexR1);
                                    }
                                    modelpath.addPosition(indexR2);
                                    SoundManager.getInstance(getContext()).playSounds(R.raw.bubble);
                                    lineCompleted= true;
                                    indexPathCompleted=i;
                                } else {
                                    SoundManager.getInstance(getContext()).playSounds(R.raw.fail);
                                    modelpath.getPathPositions().clear();
                                    invalidate();
                                    return;
                                }
                            }

                            if (DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getLastPosition() == indexR2 ) {
                                if (DrawManager.getInstance(context).getInitialCircleToDraw().getPath(i).getColor() == p.getColor() && !modelpath.getPathPositions().contains(indexR2)) {
                                    if(!modelpath.getPathPositions().contains(indexR1)){
                                        modelpath.addPosition(indexR1);
                                    }
                                    modelpath.addPosition(indexR2);
                                    SoundManager.getInstance(getContext()).playSounds(R.raw.bubble);
                                    lineCompleted= true;
                                    indexPathCompleted=i;
                                } else {
                                    SoundManager.getInstance(getContext()).playSounds(R.raw.fail);
                                    modelpath.getPathPositions().clear();
                                    invalidate();
                                    return;
                                }
                            }
                        }
                    }
                }
                // end case when you have two start point from same color and you want to connect them to complete the line

                // check if user made same line lines to erase first part of line which is on the screen
                for(int i=0; i< DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().size(); i++ ){

                    if(DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPathPositions().contains(indexR2)){
                        DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().remove(i);
                        break;
                    }
                }

                if(!modelpath.getPathPositions().contains(indexR1)) {
                    modelpath.addPosition(DrawManager.getInstance(context).getIndexOfRect(rectF1.centerX(), rectF1.centerY())); // add first point to complete the line
                }
                if(!modelpath.getPathPositions().contains(indexR2)) {
                    rectF2 = DrawManager.getInstance(context).getRect(indexR2);
                    modelpath.addPosition(indexR2); // add index on path if not contains that index
                }

                invalidate(); // draw the line


                // The line ends as soon as it reaches the matching endpoint, if it holds at least
                // as many cells as that pair's initial path. lineIsCompleted clears modelpath and
                // the anchor, so later moves in this gesture are ignored and the ACTION_UP that
                // follows commits nothing.
                if(indexPathCompleted!=-1 &&
                        DrawManager.getInstance(context).getInitialCircleToDraw().getPath(indexPathCompleted).getPathPositions().size() <= modelpath.getPathPositions().size() &&
                        lineCompleted == true){
                    lineIsCompleted();
                }

            }

        }

    }

    private void redrawPaths(Canvas canvas){

      boolean removeLastPath = false ;
        // temporarily add the path being drawn so it is drawn with the others
        if(modelpath != null && modelpath.getPathPositions().size() > 0){

            modelpath.setColor(p.getColor());
            // The path in progress is added to the committed list for this frame only, so one loop
            // draws everything. It is added last, so p ends up holding its colour.
            DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().add(modelpath);
            removeLastPath = true;

        }

        // draw all paths on screen
        if(DrawManager.getInstance(context).getPathsToDraw().getListOfPaths() != null) {

            for (int i = 0; i < DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().size(); i++) {
                ArrayList<RectF> rectFArrayList = new ArrayList<>();

                for (int j = 0; j< DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPathPositions().size(); j++){
                    int rectIndex = DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPosition(j);
                    rectFArrayList.add(DrawManager.getInstance(context).getRect(rectIndex));
                }
                /********** set the color of line ****************/
                p.setColor(DrawManager.getInstance(context).getPathsToDraw().getPath(i).getColor());
                float offset= p.getStrokeWidth()/2;
                for(int j=0; j< rectFArrayList.size()-1; j++){

                    // These locals shadow the fields, so drawing never changes the anchors.
                    RectF rectF1= rectFArrayList.get(j);
                    RectF rectF2= rectFArrayList.get(j+1);

                    // Each segment ends half the stroke width past the centre of the next cell, in
                    // the direction of travel, so the butt ends of consecutive segments still meet
                    // at turns. With a 20 px stroke the end moves 10 px further.
                    if (rectF1.left < rectF2.left) {canvas.drawLine(rectF1.centerX(),rectF1.centerY(), rectF2.centerX()+offset, rectF2.centerY(), p); }

                    else if (rectF1.right > rectF2.right) { canvas.drawLine(rectF1.centerX(),rectF1.centerY(),rectF2.centerX()-offset,rectF2.centerY(),p);}

                    else if (rectF1.top<rectF2.top) {canvas.drawLine(rectF1.centerX(),rectF1.centerY(),rectF2.centerX(),rectF2.centerY()+offset,p);}

                    else if(rectF1.bottom > rectF2.bottom) {canvas.drawLine(rectF1.centerX(),rectF1.centerY(),rectF2.centerX(),rectF2.centerY()-offset,p);}

                    if(j == rectFArrayList.size()-2){
                        // A dot 20% of the cell width marks the end of each path; an 80 px cell
                        // gives a 16 px radius. A path with a single cell draws neither line nor
                        // dot.
                        float radius= rectF2.width() * 0.2F;
                        canvas.drawCircle(rectF2.centerX(), rectF2.centerY(), radius, p);
                    }
                }

            }

        }

        // remove the path being drawn that was added above
        if(removeLastPath == true) {
            int sizeOfList =  DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().size();
             // This must run in the same call as the add above, or the path in progress would stay
             // committed after every frame.
             DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().remove(sizeOfList - 1);
        }
    }

    /**
     * Cells are numbered row by row, with sizePack cells per row. With sizePack 5, cell 10 starts
     * a row, so cell 9 is not its left neighbour and the modulo test rejects it; the right edge
     * works the same way. Only the four orthogonal neighbours pass, so diagonal steps and skipped
     * cells are refused.
     */
    private boolean checkIfRectIsNotDiagonal(int indexR1, int indexR2, int sizePack){

        if(indexR1-1 == indexR2 && indexR1%sizePack!=0 ) {return true;}

        else if(indexR1+1 == indexR2 && indexR1%sizePack!=sizePack-1 ){return true;}

        else if (indexR1-sizePack == indexR2 ) {return true;}

        else if (indexR1+sizePack== indexR2) {return true;}

        return false;
    }

    /**
     * Before a new line starts from an endpoint, this removes at most one committed line: the
     * first one that passes through that cell or has the current colour.
     */
    private void firstTimeStartedFromThatPoint(int indexToCheck){
        // case when someone start a line from a already traced line
        if( DrawManager.getInstance(context).getPathsToDraw().getListOfPaths()!= null) {

            for (int i = 0; i < DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().size(); i++) {

                //it can start from one point, but it can finish only in another point
               if(DrawManager.getInstance(context).getPathsToDraw().getPath(i).getPathPositions().contains(indexToCheck)) {
                    DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().remove(i);
                    return ;
                }else if(DrawManager.getInstance(context).getPathsToDraw().getPath(i).getColor() == p.getColor()){
                    DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().remove(i);
                    return ;
                }

            }
        }
    }

    /**
     * The animation on every circle is cancelled first. Only when setAnimation is true and an
     * anchor exists do circles of colorOfView get animated, and only those that are not the
     * touched cell and lie on no committed line and not on modelpath. Passing false just cancels.
     */
    private void setAnimationOnCircle(int index, int colorOfView, boolean setAnimation) {
        for (int i = 0; i < customCircleInRectDrawArrayList.size(); i++) {
            if (customCircleInRectDrawArrayList.get(i).getAnimation() != null) {
                customCircleInRectDrawArrayList.get(i).getAnimation().cancel();
                customCircleInRectDrawArrayList.get(i).clearAnimation();
            }
            if (customCircleInRectDrawArrayList.get(i).colorOfView() == colorOfView && rectF1 != null && setAnimation) {
                boolean firstOrLastPoint= false;
                //case when is the last point or start point
                for(int j=0; j< DrawManager.getInstance(context).getPathsToDraw().getListOfPaths().size(); j++ ){

                    if( DrawManager.getInstance(context).getPathsToDraw().getPath(j).getPathPositions().contains( customCircleInRectDrawArrayList.get(i).indexOfRectWhereIsCircle())){
                        firstOrLastPoint=true;
                    }
                }

                if( modelpath.getPathPositions().contains( customCircleInRectDrawArrayList.get(i).indexOfRectWhereIsCircle()) ){
                    firstOrLastPoint=true;
                }

                if(index !=  customCircleInRectDrawArrayList.get(i).indexOfRectWhereIsCircle() && firstOrLastPoint== false ){
                    HelperManager.setAnimationOnCircle( customCircleInRectDrawArrayList.get(i));
                    indexOfViewSeatedAnimation= index;
                }

            }
        }
    }

    // logs double taps on the view
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e){
            float x = e.getX();
            float y = e.getY();
            Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");
           return true;
        }
    }

}
