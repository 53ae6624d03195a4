/*
 * Keeps the game's settings in one private SharedPreferences file, reached through a static
 * instance that is made on first use. Typed getters return the caller's default for an absent key.
 * Every setter writes one key in its own edit with apply(), which updates the in-memory values at
 * once and writes the file in the background, so a get right after a set sees the new value.
 * String lists are stored as JSON array text under a single string key.
 */
package com.ralvelia.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Singleton over the game's one preferences file.
 */
public class PreferencesManager {

    private static final String PREF_NAME = "ralvelia_preferences";

    /**
     * A static field that lives for the whole process; the tests clear it by reflection before
     * each test so that a fresh instance is made.
     */
    private static PreferencesManager instance;

    private SharedPreferences pref;

    private PreferencesManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call is used; later calls return the existing instance.
     */
    public static PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public int getIntValue(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        // apply() returns nothing, so a failed disk write is never reported to the caller; the
        // same holds for every setter below.
        pref.edit().putInt(key, value).apply();
    }

    public long getLongValue(String key, long defaultValue) {
        return pref.getLong(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * The list is stored as a JSON array string, so order and repeats are kept. Returns null when
     * nothing is stored under the key.
     */
    public ArrayList<String> getStringList(String key) {
        String json = pref.getString(key, null);
        if (json == null) {
            // An absent key gives null, while a stored empty list reads back as an empty list,
            // because it is saved as the text [].
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Text under the key that is not a JSON array, such as a value written with
            // setStringValue, also gives null rather than a partial list.
            return null;
        }
        return list;
    }

    public void setStringList(String key, ArrayList<String> list) {
        pref.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public void removeFromPreference(String key) {
        // After removal getStringList returns null and the typed getters return their defaults.
        pref.edit().remove(key).apply();
    }
}
