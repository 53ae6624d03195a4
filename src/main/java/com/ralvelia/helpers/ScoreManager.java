/*
 * Keeps a process-wide score and per-level counters that turn a finished level's time, hints,
 * moves and errors into points. initScoreForNewLevel sets up each level: it stores the time and
 * hints and picks an allowance, base multiplier and optimal move count by game type and image
 * count. increaseMoves and increaseError record play during the level. levelScore subtracts
 * penalties from a base of 100 × initialScore and adds any positive result to the running score,
 * which getScore clamps and scales.
 */
package com.ralvelia.helpers;

import java.util.Random;

public class ScoreManager {
    //Level variables
    private float initTime = 0.f;
    private float initNumberOfMoves = 0.f;
    private float initNumberOfHints = 0.f;
    private float initNumberOfErrors = 0.f;
    private float initialScore;
    private float initOptimalMoves = 0.f;
    private float initTimeForLevel = 0.f;
    private int passedLevels = 0;
    private int totalNumberOfMoves = 0;
    /**
     * Created lazily by getInstance; after resetScoreManager, the next getInstance builds a fresh
     * one starting at zero.
     */
    private static ScoreManager instance;
    private float score = 0.f;
    boolean firstTimeExtraTime = false;

    private ScoreManager() {
        setFirstTimeExtraTime(false);
        score = 0.f;
        passedLevels = 0;
        totalNumberOfMoves = 0;
    }


    public static ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }

    /**
     * Only clears the static reference; a caller still holding the old object keeps its values.
     */
    public void resetScoreManager() {
        instance = null;
    }

    public void levelScore(float time, float numberOfHints, int imagesLength) {

        float currentScore = 100.f * initialScore;
        float remainingTime = initTime - time;
        float initHints = initNumberOfHints - numberOfHints;
        float initErrors = initNumberOfErrors;

        // Each penalty rate comes from the base: per hint, the base divided by imagesLength; per
        // extra move, 4.5% of the base; per error, half a move.
        float initPointsPerHint = currentScore / imagesLength;
        float initPointsPerOneMove = (currentScore / 100.f) * 4.5f;
        float initPointsPerError = initPointsPerOneMove / 2;
        float initPointsForOneSecond;
        // The time term works out to initialScore × d / 1000, where d is how far initTime - time
        // is above or below the allowance. Above the allowance it is a penalty; below it, it is
        // negative and so acts as a bonus.
        if(initTimeForLevel < remainingTime){
            initPointsForOneSecond = remainingTime - initTimeForLevel;
            initPointsForOneSecond = ((currentScore / 100.f) * initPointsForOneSecond) / (initialScore * 1000.f);
            initPointsForOneSecond = initPointsForOneSecond * initialScore;
        }else{
            initPointsForOneSecond = initTimeForLevel - remainingTime;
            initPointsForOneSecond = -(((currentScore / 100.f) * initPointsForOneSecond) / (initialScore * 1000.f));
            initPointsForOneSecond = initPointsForOneSecond * initialScore;
        }

        initPointsPerHint = initPointsPerHint * initHints;
        initPointsPerError = initPointsPerError * initErrors;

        // Moves at or below the optimum cost nothing.
        if (initOptimalMoves > initNumberOfMoves) {
            initPointsPerOneMove = 0.f;
        } else {
            initPointsPerOneMove = initPointsPerOneMove * (initNumberOfMoves - initOptimalMoves);
        }
        // Easy, 4 images: base 330. initTime - time of 15000 against a 10000 allowance costs 16.5.
        // One hint costs 82.5, 6 moves cost 2 × 14.85, and one error costs 7.425. That leaves
        // 193.875.
        currentScore = currentScore - (initPointsForOneSecond + initPointsPerHint + initPointsPerOneMove + initPointsPerError);
        // A result of zero or less adds nothing, so a level never lowers the running score.
        if (currentScore > 0) {
            addPointsToScore(currentScore);
        }
    }


    /**
     * Resets the move and error counts, so it must run before a level's moves are counted. A
     * gameType matching none of the branches keeps the previous allowance, base and optimum.
     */
    public void initScoreForNewLevel(int imagesLength, int gameType, float time, float hints) {

        initTime = time;
        initNumberOfHints = hints;
        initNumberOfMoves = 0.f;
        initNumberOfErrors = 0.f;

        if (gameType == LevelManager.EASY_GAME) {
            initTimeForLevel = 10000.f;
            if (imagesLength == 6) {
                initialScore = 3.8f;
                initOptimalMoves = imagesLength + 1;
            } else {
                initialScore = 3.3f;
                initOptimalMoves = imagesLength;
            }
        } else if (gameType == LevelManager.MEDIUM_GAME) {
            initTimeForLevel = 20000.f;
            if (imagesLength == 8) {
                initOptimalMoves = imagesLength + 3;
                initialScore = 3.5f;
            } else {
                initOptimalMoves = imagesLength + 2;
                initialScore = 3.f;
            }
        } else if (gameType == LevelManager.HARD_GAME) {
            initTimeForLevel = 30000.f;
            if (imagesLength == 9) {
                initOptimalMoves = imagesLength + 4;
                initialScore = 3.7f;
            } else {
                initOptimalMoves = imagesLength + 3;
                initialScore = 3.2f;
            }
        }
    }


    /**
     * Changes the stored score: below 1 it becomes 0, and above 10000 it becomes 10000 minus a
     * random 0–999. The result is score × 10 truncated; for example, 193.875 gives 1938.
     */
    public int getScore() {
        if (score < 1f) {
            score = 0f;
        } else if (score > 10000.f) {
            int randomNumber = new Random().nextInt(1000);
            score = 10000.f;
            score = score - randomNumber;
        }
        return (int) (score * 10.f);
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void addPointsToScore(float score) {
        this.score += score;
    }



    public void increaseMoves() {
        initNumberOfMoves += 1.f;
    }

    public void increaseError() {
        initNumberOfErrors += 1.f;
    }

    public void increasePassedLevels() {
        passedLevels++;
    }


    /**
     * Counts the move both in the lifetime total and in the current level's count used by
     * levelScore.
     */
    public void increaseTotalNumberOfMoves() {
        totalNumberOfMoves++;
        increaseMoves();
    }


    public boolean isFirstTimeExtraTime() {
        return firstTimeExtraTime;
    }

    public void setFirstTimeExtraTime(boolean firstTimeExtraTime) {
        this.firstTimeExtraTime = firstTimeExtraTime;
    }

}
