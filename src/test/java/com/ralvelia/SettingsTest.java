/*
 * Drives the settings popup that the home screen's settings button opens, and checks what each
 * button changes: the stored on/off flags, the button images, what sound and music play, and the
 * intents that start. openSettings must run first in each test. It fills the shared fields: home
 * is the launched activity and music is the player caught as the app creates it. press, stored and
 * setting are small readers used by every test. The intent test relies on getNextStartedActivity
 * taking one intent off the queue per call, so its checks follow the order of the presses.
 */
package com.ralvelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.ralvelia.customComponents.SettingsPopupDialog;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.PreferencesManager;
import com.ralvelia.helpers.SettingsManager;
import com.ralvelia.helpers.SoundManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import static com.ralvelia.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The settings popup opened from the home header's settings button. */
public class SettingsTest extends AppTestCase {

    /**
     * Set by the create listener in openSettings for every MediaPlayer made after it, so it holds
     * the last one created during launch; null before openSettings runs.
     */
    private MediaPlayer music;
    /**
     * The launched activity; the intent checks read the activities it started through its shadow.
     */
    private Activity home;

    /** Opens the home screen, its music playable, and taps the header's settings button. */
    private Dialog openSettings() throws Exception {
        // Gives every data source an empty MediaInfo, so the shadow player accepts whatever source
        // the app sets instead of rejecting one it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        home = StartTest.launch();
        // Checks both the type and that the dialog is showing, so a tap that opens another dialog,
        // or none, fails here.
        Dialog settings = tap(home.findViewById(R.id.btnSettingsFragment));
        assertTrue(settings instanceof SettingsPopupDialog && settings.isShowing());
        return settings;
    }

    /**
     * Looks the button up in the dialog's own view tree, so an id found only in the activity gives
     * null.
     */
    private static void press(Dialog dialog, int button) {
        HomeTest.tap(dialog.findViewById(button));
    }

    /**
     * A key never written reads as true, so assertFalse passes only after the app has actually
     * stored false.
     */
    private static boolean stored(String key) {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getBooleanValue(key, true);
    }

    private static String setting(String key) {
        return SettingsManager.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    @Test
    public void soundAndMusicSwitchesChangeTheStoredStateTheImageAndWhatPlays() throws Exception {
        Dialog settings = openSettings();
        // Reaches the private soundPool field by reflection; only plays through that pool are
        // recorded on this shadow.
        ShadowSoundPool sounds = shadowOf((SoundPool) getField(SoundManager.getInstance(home), "soundPool"));
        // Music must already be playing after launch, or the off and on steps below prove nothing.
        assertTrue(music.isPlaying());

        press(settings, R.id.btnSoundOnOff);
        assertFalse(stored(Constants.SOUND_STATE_NAME));
        assertEquals(R.drawable.sound_off, image(settings.findViewById(R.id.btnSoundOnOff)));
        // Clears the record so the next check sees only what the music tap plays; with sound off,
        // that tap must not play add_letter.
        sounds.clearPlayed();
        press(settings, R.id.btnMusicOnOff);
        assertFalse(sounds.wasResourcePlayed(R.raw.add_letter));
        assertFalse(stored(Constants.MUSIC_STATE_NAME));
        assertEquals(R.drawable.music_off, image(settings.findViewById(R.id.btnMusicOnOff)));
        assertFalse(music.isPlaying());

        press(settings, R.id.btnSoundOnOff);
        assertTrue(stored(Constants.SOUND_STATE_NAME));
        assertEquals(R.drawable.sound_on, image(settings.findViewById(R.id.btnSoundOnOff)));
        // The record was cleared before the music tap, which played nothing, so this add_letter
        // play comes from turning sound back on.
        assertTrue(sounds.wasResourcePlayed(R.raw.add_letter));
        press(settings, R.id.btnMusicOnOff);
        assertTrue(stored(Constants.MUSIC_STATE_NAME));
        assertEquals(R.drawable.music_on, image(settings.findViewById(R.id.btnMusicOnOff)));
        assertTrue(music.isPlaying());
    }

    @Test
    public void feedbackRateShareAndMoreAppsStartTheirIntents() throws Exception {
        Dialog settings = openSettings();

        press(settings, R.id.btnSendFeedback);
        // The started intent is a wrapper; the mail SENDTO intent travels inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + setting("feedbackMail"), mail.getDataString());

        press(settings, R.id.btnRateGame);
        // Nothing is registered to resolve the store URI here, and Robolectric still records it as
        // started because activity checking is off by default.
        assertEquals("market://details?id=com.ralvelia", shadowOf(home).getNextStartedActivity().getDataString());

        press(settings, R.id.btnShareGame);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvelia", share.getStringExtra(Intent.EXTRA_TEXT));

        press(settings, R.id.btnMoreApps);
        assertEquals("market://search?q=pub:" + setting("moreApps"), shadowOf(home).getNextStartedActivity().getDataString());

        Dialog plain = new SettingsPopupDialog(home, R.layout.settings_popup_dialog); // the constructor without dimming
        plain.show();
        press(plain, R.id.btnSendFeedback);
        // The earlier intents were already taken off the queue, so this is the one from the plain
        // dialog.
        mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + setting("feedbackMail"), mail.getDataString());
    }

    @Test
    public void rateAndMoreAppsOpenTheWebPageWithoutAStoreApp() throws Exception {
        String rate = "http://play.google.com/store/apps/details?id=com.ralvelia";
        String more = "http://play.google.com/store/search?q=pub:" + setting("moreApps");
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // store URIs fail and the buttons have to fall back to the web pages.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Registers a fake browser for each exact page, because a resolve entry matches only the
        // same action and data.
        for (String page : new String[]{rate, more}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        // Launches after the registration, so the package manager already knows the browser when
        // the buttons are pressed.
        Dialog settings = openSettings();

        press(settings, R.id.btnRateGame);
        assertEquals(rate, shadowOf(home).getNextStartedActivity().getDataString());
        press(settings, R.id.btnMoreApps);
        assertEquals(more, shadowOf(home).getNextStartedActivity().getDataString());
    }
}
