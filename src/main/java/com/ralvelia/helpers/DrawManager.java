/*
 * Process-wide holder of one level's target paths (initialCircleToDraw) and the player's drawn
 * paths (pathsToDraw), matched to each other by colour. initDrawManager must run first; it stores
 * the grid size and layout size and gives each target a distinct random colour. getRect and
 * getIndexOfRect use those values to map a square grid of cells to screen rectangles and to map
 * touches back to cells. checkIfIsAllPathsCompleted compares the drawn paths with the targets and
 * reports mistakes to ScoreManager, and getHint swaps conflicting drawn paths for a copy of one
 * unsolved target. resetDrawManagerSingleton clears both levels and drops the instance, so the
 * next getInstance builds a new one.
 */
package com.ralvelia.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralvelia.models.Level;
import com.ralvelia.models.Path;

import java.util.ArrayList;
import java.util.Random;

public class DrawManager {

    private Context context;
    private static DrawManager ourInstance;
    /**
     * The number of cells per grid side. getRect divides by it, so it must be set to a non-zero
     * value before any rectangle is requested.
     */
    private int sizePack;

    //level with paths that will be drawn
    private Level pathsToDraw = new Level();
    /**
     * The level's solution paths. Drawn paths are matched to them by colour, which relies on
     * setColors giving each one a unique colour.
     */
    private Level initialCircleToDraw = new Level();

    //PIXELS
    float layoutHeight;
    float layoutWidth;

    private DrawManager(Context context){
        this.context = context;
    }

    /**
     * Lazily created and unsynchronized. Only the context from the first call is kept, and later
     * calls ignore their argument until resetDrawManagerSingleton clears the instance.
     */
    public static DrawManager getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new DrawManager(context);
        }
        return ourInstance;
    }

    /**
     * Recolours the given level every time it is called, so the level must be non-null and hold at
     * most ten paths.
     */
    public void initDrawManager(int sizePack, Level initialCircleToDraw, float layoutHeight, float layoutWidth){
        this.sizePack = sizePack;
        this.initialCircleToDraw = initialCircleToDraw;
        this.layoutHeight = layoutHeight;
        this.layoutWidth = layoutWidth;
        setColors();
    }

    public int getSizePack() {
        return sizePack;
    }

    public void setSizePack(int sizePack) {
        this.sizePack = sizePack;
    }

    public Level getPathsToDraw() {
        return pathsToDraw;
    }

    public void setPathsToDraw(Level pathsToDraw) {
        this.pathsToDraw = pathsToDraw;
    }

    public Level getInitialCircleToDraw() {
        return initialCircleToDraw;
    }

    public void setInitialCircleToDraw(Level initialCircleToDraw) {
        this.initialCircleToDraw = initialCircleToDraw;
    }

    /**
     * Builds the ten configured colours, then for each target path draws one at random and removes
     * it from the pool, so no two paths share a colour. With an eleventh path the pool is empty
     * and nextInt(0) throws IllegalArgumentException.
     */
    public void setColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_0));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_1));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_2));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_3));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_4));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_5));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_6));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_7));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_8));
        colors.add(SettingsManager.getInstance(context).getColor(Constants.COLOR_CIRCLE_9));
        Random random = new Random();
        for (int i=0; i<initialCircleToDraw.getListOfPaths().size();i++ ){
            int randomNumber = random.nextInt(colors.size());
            initialCircleToDraw.getPath(i).setColor(colors.get(randomNumber));
            colors.remove(randomNumber);
        }
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public void setLayoutWidth(float layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutHeight(float layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    /**
     * Example with width 1000, height 1600 and sizePack 5: rectSize = 200, topY = 800 - 500 = 300,
     * stroke = 4 and offset = 2. Position 7 is column 2, row 1, giving the rectangle (404, 502,
     * 604, 702). Each column and row shifts by one more offset, so the last column ends at 1008,
     * slightly past layoutWidth.
     */
    public RectF getRect(int position){
        float rectSize=layoutWidth/sizePack;
        float topY = layoutHeight/2-layoutWidth/2;
        int i = position%sizePack; //column
        int j = position/sizePack; //row
        // The Paint is used only to hold a stroke of 2% of the cell size, and half of that stroke
        // becomes the gap added per column and row.
        Paint sizeTest = new Paint();
        sizeTest.setStrokeWidth(rectSize * 0.02f);
        float offset = sizeTest.getStrokeWidth()/2;
        RectF rectOfPosition = new RectF(i*rectSize+(i*offset), j*rectSize+topY+(j*offset), i*rectSize+rectSize+(i*offset), j*rectSize+topY+rectSize+(j*offset));
        return rectOfPosition;
    }


    /**
     * Scans every cell in order and returns the first one containing the point. It returns -1 for
     * a touch outside the grid or in a gap between cells: with the numbers above, x = 201 falls
     * between column 0 (which ends at 200) and column 1 (which starts at 202).
     */
    public int getIndexOfRect(float x, float y){
        int index=-1;
        for(int i=0;i<sizePack*sizePack;i++){
            RectF rectF = getRect(i);
            if(rectF.contains(x,y)){
                index=i;
                break;
            }
        }
        return index;
    }


    /**
     * Clears both path lists and nulls the fields and the instance. A caller still holding this
     * object would then hit nulls, so it must call getInstance again.
     */
    public void resetDrawManagerSingleton(){

        if(pathsToDraw !=null) {
            pathsToDraw.getListOfPaths().clear();
            pathsToDraw = null;
        }

        if(initialCircleToDraw!=null)
        {
            initialCircleToDraw.getListOfPaths().clear();
            initialCircleToDraw=null;
        }

        ourInstance = null;
    }

    /**
     * First stage: the number of drawn paths must equal the number of targets, and each drawn
     * path's two ends must appear among the pooled target ends. The two ends are checked
     * separately, so pairing them with the right target is left to checkIfAllPathsCorrect.
     */
    public boolean checkIfIsAllPathsCompleted() {
        boolean isCompleted = true;

        //If number of circle on level and number of paths is not the same level is failed
        if (pathsToDraw.getListOfPaths().size() == initialCircleToDraw.getListOfPaths().size()){

            ArrayList<Integer> startAndEndPositions = new ArrayList<>();

            //create list of all positions (starts and ends) on level
            for (int i=0; i< initialCircleToDraw.getListOfPaths().size();i++){
                startAndEndPositions.add(initialCircleToDraw.getPath(i).getFirstPosition());
                startAndEndPositions.add(initialCircleToDraw.getPath(i).getLastPosition());
            }

            for (int i=0;i<pathsToDraw.getListOfPaths().size();i++){

                //checking if drawPaths starts and ends are correct
                int start = pathsToDraw.getListOfPaths().get(i).getFirstPosition();
                int end = pathsToDraw.getListOfPaths().get(i).getLastPosition();

                if (startAndEndPositions.contains(start) && startAndEndPositions.contains(end)){
                    //drawPaths starts and ends are set to proper positions, this is step 1/2; later we need to make sure
                    //this drawPaths covers same positions as initial paths in level.

                    continue;
                }else {
                    isCompleted = false;
                    break;
                }
            }
        }else{
            isCompleted = false;
        }

        //Even if isCompleted returns false counting errors is needed
        checkIfHasErrors();

        if (isCompleted) {
            // The cell-by-cell comparison runs only when the count and end checks have already
            // passed.
            isCompleted = checkIfAllPathsCorrect();
        }
        return isCompleted;
    }

    /**
     * For each target, every drawn path of the same colour must contain all of the target's cells.
     * Extra drawn cells are not rejected here, and the break leaves only the innermost loop while
     * the false result still stands.
     */
    private boolean checkIfAllPathsCorrect() {
        boolean isAllCorrect = true;

        for (int j=0; j<initialCircleToDraw.getListOfPaths().size(); j++) {
            Path correctPath = initialCircleToDraw.getPath(j);
            for (int k=0; k<pathsToDraw.getListOfPaths().size(); k++) {
                if (pathsToDraw.getPath(k).getColor() == correctPath.getColor()) {
                    Path drawPath = pathsToDraw.getPath(k);
                    for (int i = 0; i < correctPath.getPathPositions().size(); i++) {
                        if (drawPath.getPathPositions().contains(correctPath.getPosition(i))) {
                            continue;
                        } else {
                            isAllCorrect = false;
                            break;
                        }
                    }
                }
            }
        }

        return isAllCorrect;
    }

    /**
     * Looks at drawn paths whose first cell is either end of a target. The first drawn cell that
     * lies outside that target adds one error and ends the method, so one call counts at most one
     * error.
     */
    private void checkIfHasErrors() {

            //pathsToDraw - list of paths drawn by user, initialCircleToDraw - level list of level paths
            for (int i=0;i<pathsToDraw.getListOfPaths().size();i++) {
                for (int j=0;j<initialCircleToDraw.getListOfPaths().size();j++){
                    int startInit = initialCircleToDraw.getPath(j).getFirstPosition();
                    int endInit = initialCircleToDraw.getPath(j).getLastPosition();
                    int startDraw = pathsToDraw.getPath(i).getFirstPosition();

                    if (startInit == startDraw || endInit == startDraw) {

                        for (int k = 0; k < pathsToDraw.getPath(i).getPathPositions().size(); k++) {
                            if (initialCircleToDraw.getPath(j).getPathPositions().contains(pathsToDraw.getPath(i).getPosition(k))) {
                                continue;
                            } else {
                                ScoreManager.getInstance().increaseError();
                                return;
                            }
                        }
                    }
                }
            }
    }


    /**
     * True only when both paths have the same colour and size and every cell of path2 is in path1,
     * so the same cells in a different order still count as equal.
     */
    private boolean checkIfIsEqualPaths( Path path1 , Path path2){
        boolean isEqual = true;

        if (path1.getColor()==path2.getColor() && path1.getPathPositions().size()==path2.getPathPositions().size() ){
            for (int i=0; i<path2.getPathPositions().size(); i++){
                if (path1.getPathPositions().contains(path2.getPosition(i))){
                    continue;
                }else {
                    isEqual = false;
                    break;
                }
            }
        }else
            return false;

        return isEqual;
    }

    public void getHint() {

        Level correctPaths = new Level();
        // A new list, so removing rejected candidates below leaves the level's own list intact,
        // although the Path objects are shared.
        correctPaths.setListOfPaths(new ArrayList<>(initialCircleToDraw.getListOfPaths()));
        int indexOfPathHint =-1;
        //Find index of random path in correctPaths that not exist in pathsToDraw

        Random random = new Random();

        //checking whether this random path already exists in pathsToDraw, if it does remove it from correctPaths
        while( indexOfPathHint ==-1 && correctPaths.getListOfPaths().size()>0){
            int randomNumber = random.nextInt(correctPaths.getListOfPaths().size());
            boolean isDifferent = true;
            int k=0;
            while (isDifferent && k<pathsToDraw.getListOfPaths().size()){
                if(checkIfIsEqualPaths(pathsToDraw.getPath(k), correctPaths.getPath(randomNumber)) ){
                    isDifferent = false;
                    break;
                }
                k++;
            }

            if(isDifferent){
                indexOfPathHint = randomNumber;
                break;
            }else{
                correctPaths.getListOfPaths().remove(randomNumber);
            }
        }

        //from pathsToDraw remove only what needs to be removed; with no hint (-1) nothing is removed
        for (int i=0; indexOfPathHint!=-1 && i<pathsToDraw.getListOfPaths().size();i++) {
            // A drawn path of a different colour is removed only if it uses a cell of the hinted
            // path, while a path of the hinted colour is always removed.
            if (pathsToDraw.getPath(i).getColor()!=correctPaths.getPath(indexOfPathHint).getColor()) {
                for (int j = 0; j < correctPaths.getPath(indexOfPathHint).getPathPositions().size(); j++) {
                    if (pathsToDraw.getPath(i).getPathPositions().contains(correctPaths.getPath(indexOfPathHint).getPosition(j))) {
                        pathsToDraw.getListOfPaths().remove(i);
                        // Removing shifts the next path into index i, so the index steps back to
                        // avoid skipping it.
                        i--;
                        break;
                    }
                }
            } else {
                pathsToDraw.getListOfPaths().remove(i);
                i--;
            }
        }

        if (indexOfPathHint!=-1) {
            // A copy, so cutting back or resuming the hinted line never changes the level's own path.
            Path hint = new Path();
            hint.setColor(correctPaths.getPath(indexOfPathHint).getColor());
            hint.setPathPositions(new ArrayList<>(correctPaths.getPath(indexOfPathHint).getPathPositions()));
            pathsToDraw.addPath(hint);
        }
    }
}
