/*
 * Shared static values: three round lengths in milliseconds, a background dimming alpha, and
 * string keys that other classes pass to the preference and settings lookups. DrawManager reads
 * the ten circle-colour keys, and HelperManager reads the player-name key and removes the timer
 * key. The fields are plain static rather than final, so any code can reassign them and every
 * later reader sees the new value.
 */
package com.ralvelia.helpers;

public class Constants {

    /**
     * Durations are in milliseconds: 120000 / 60000 = 2 minutes, medium is 4 minutes and hard is 6
     * minutes. All are under an hour, so HelperManager.getRemainingTimeTxt shows them as "mm:ss",
     * for example "02:00".
     */
    public static int EASY_GAME_TIMER=120000;
    public static int MEDIUM_GAME_TIMER =240000;
    public static int HARD_GAME_TIMER =360000;

    /**
     * An alpha in the 0..1 range, where 0.6 leaves the dimmed layer 60% opaque.
     */
    public static float DIMMED_BACKGROUND_ALPHA =0.6f;
    //Preferences keys names
    public static String MUSIC_STATE_NAME = "music_state";
    public static String SOUND_STATE_NAME = "sound_state";
    /**
     * HelperManager.resetManagers deletes this preference, so the saved countdown does not carry
     * into the next game.
     */
    public static String GAME_COUNTDOWN_TIMER_NAME = "game_timer";
    public static String NUMBER_OF_LOWER_LEVELS_NAME = "lower_level";
    public static String NUMBER_OF_HINTS_NAME = "number_hints";
    /**
     * HelperManager.isLoggedIn reads this key with "??????" as the fallback, so a missing name
     * counts as not logged in.
     */
    public static String PLAYER_NAME_PREF_NAME = "connectme_pname";
    public static String PLAYER_HIGH_SCORE_NAME = "high_score";

    //Defs names
    public static String START_HINTS = "startHints";
    public static String BONUS_HINTS = "bonusHints";
    public static String BONUS_HINT_VIDEO_REWARD = "bonusHintVideoReward";
    public static String DAILY_REWARD_TIME = "dailyRewardTime";
    public static String ADDITIONAL_TIME= "additionalTime";
    public static String ADDITIONAL_TIME_EASY= "additionalTimeEasy";
    public static String ADDITIONAL_TIME_MEDIUM = "additionalTimeMedium";
    public static String ADDITIONAL_TIME_HARD = "additionalTimeHard";


    //Colors names
    public static String DAILY_REWARD_HINT_COLOR = "dailyRewardHintColor";
    public static String DAILY_REWARD_TIMER_COLOR = "dailyRewardTimerColor";
    public static String HINT_TEXT_COLOR= "hintTextColor";
    public static String TIME_TEXT_COLOR = "timeTextColor";

    public static String FINISH_TITLE_COLOR ="finishTitleColor";
    public static String FINISH_SCORE_COLOR ="finishScoreColor";
    public static String FINISH_NAME_COLOR ="finishNameColor";
    public static String FINISH_RANK_COLOR ="finishRankColor";
    public static String FINISH_CONTINUE_COLOR ="finishContinueColor";

    public static String LEADERBOARD_TITLE_COLOR ="leaderboardTitleColor";
    public static String LEADERBOARD_USER_RANK_COLOR ="leaderboardUserRankColor";
    public static String LEADERBOARD_USER_NAME_COLOR ="leaderboardUserNameColor";
    public static String LEADERBOARD_USER_SCORE_COLOR ="leaderboardUserScoreColor";
    public static String LEADERBOARD_ENTRY_RANK_COLOR ="leaderboardEntryRankColor";
    public static String LEADERBOARD_ENTRY_NAME_COLOR ="leaderboardEntryNameColor";
    public static String LEADERBOARD_ENTRY_SCORE_COLOR ="leaderboardEntryScoreColor";
    public static String CHANGE_NAME_TEXT_COLOR ="changeNameTextColor";
    public static String GRID_COLOR ="gridColor";

    public static String TUTORIAL_TITLE_COLOR = "tutorailTitleColor";
    public static String TUTORIAL_TEXT_COLOR = "tutorialTextColor";
    /**
     * DrawManager.setColors reads exactly these ten keys, which caps a level at ten uniquely
     * coloured paths.
     */
    public static String COLOR_CIRCLE_0 = "colorCircle0";
    public static String COLOR_CIRCLE_1 = "colorCircle1";
    public static String COLOR_CIRCLE_2 = "colorCircle2";
    public static String COLOR_CIRCLE_3 = "colorCircle3";
    public static String COLOR_CIRCLE_4 = "colorCircle4";
    public static String COLOR_CIRCLE_5 = "colorCircle5";
    public static String COLOR_CIRCLE_6 = "colorCircle6";
    public static String COLOR_CIRCLE_7 = "colorCircle7";
    public static String COLOR_CIRCLE_8 = "colorCircle8";
    public static String COLOR_CIRCLE_9 = "colorCircle9";
}
