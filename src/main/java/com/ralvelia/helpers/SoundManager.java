package com.ralvelia.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Singleton that plays the background music with a MediaPlayer and the short effects with a
 * SoundPool.
 */
public class SoundManager {

    private static SoundManager instance;

    /**
     * The application context, so the singleton never holds an activity.
     */
    private Context context;

    private MediaPlayer backgroundMusic;
    private boolean backgroundMusicState = false;

    private SoundPool soundPool;
    /**
     * Raw resource id to SoundPool sound id, only for the sounds that loaded.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    private boolean soundState = false;

    private SoundManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /**
     * The music is only prepared here; onResumeActivity starts it while the music state is on.
     */
    public void loadBackgroundMusic(int rawId, boolean looping, float volume) {
        backgroundMusic = MediaPlayer.create(context, rawId);
        if (backgroundMusic != null) {
            backgroundMusic.setLooping(looping);
            backgroundMusic.setVolume(volume, volume);
        }
    }

    /**
     * On plays the loaded music at once, off pauses it.
     */
    public void setBackgroundMusicState(boolean backgroundMusicState) {
        this.backgroundMusicState = backgroundMusicState;
        if (backgroundMusicState) {
            onResumeActivity();
        } else {
            onPauseActivity();
        }
    }

    public void stopBackgroundMusic() {
        if (backgroundMusic != null) {
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;
        }
    }

    public void onResumeActivity() {
        if (backgroundMusicState && backgroundMusic != null && !backgroundMusic.isPlaying()) {
            backgroundMusic.start();
        }
    }

    public void onPauseActivity() {
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.pause();
        }
    }

    public void initSoundPool(int maxStreams) {
        soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
        soundIds.clear();
    }

    public void loadSounds(int... rawIds) {
        for (int rawId : rawIds) {
            int soundId = soundPool.load(context, rawId, 1);
            if (soundId != 0) {
                soundIds.put(rawId, soundId);
            }
        }
    }

    public void setSoundState(boolean soundState) {
        this.soundState = soundState;
    }

    /**
     * Plays the effect only while the sound state is on and the effect was loaded.
     */
    public void playSounds(int rawId) {
        Integer soundId = soundIds.get(rawId);
        if (soundState && soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * Frees the music and the sound pool and drops the instance, so the next getInstance starts
     * empty.
     */
    public void releaseSoundManager() {
        stopBackgroundMusic();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }
}
