/*
 * Checks the settings screen against the shared preferences file. Sound reads as on until it is
 * turned off. Each tap on the sound box flips the stored value and Util.mIsSound and may play a
 * tap sound. The contact and more-apps entries fire the email and store intents. Every test first
 * registers the raw sounds and pauses frames so that they follow the clock.
 */
package com.rendanix.android.memorywithellie.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.StartApp;
import com.rendanix.android.memorywithellie.preferences.AndroidPreferences;
import com.rendanix.android.memorywithellie.tools.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static com.rendanix.android.memorywithellie.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    private SharedPreferences mPreferences;

    @Before
    public void setUp() {
        StartApp.knowSounds();
        // While paused, frames run only as idle advances the clock, so animations and playback
        // move in known steps.
        ShadowChoreographer.setPaused(true);
        mPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE);
    }

    @Test
    public void soundIsOnUntilTurnedOff() {
        // Checked before any screen starts, so the true comes from the unwritten key and not from
        // a saved value.
        assertTrue(new AndroidPreferences(mPreferences).getBooleanInitTrue("sound"));
        Robolectric.buildActivity(MainStartActivity.class).setup();
        assertTrue(Util.mIsSound);
        assertTrue(((CheckBox) Robolectric.buildActivity(MainSettingsActivity.class).setup().get()
                .findViewById(R.id.check_box_main_settings_sound)).isChecked());
    }

    @Test
    public void soundBoxTurnsTheStoredSoundAndTheTapSoundOffAndOn() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every media player shadow in the order of creation; players.get(0) is the first
        // player made after this line.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Stored off, so the box must open unchecked and the first click turns sound on.
        mPreferences.edit().putBoolean("sound", false).commit();
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        CheckBox sound = settings.findViewById(R.id.check_box_main_settings_sound);
        assertFalse(sound.isChecked());
        // The start screen read the stored setting.
        Util.initSettingsParams(settings);

        sound.performClick();
        assertTrue(mPreferences.getBoolean("sound", false));
        assertTrue(Util.mIsSound);
        // The tap sound follows the setting as it stood before the click: switching on from off
        // leaves the player only prepared.
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());

        sound.performClick();
        assertFalse(mPreferences.getBoolean("sound", true));
        assertFalse(Util.mIsSound);
        // Switching off from on plays the sound, since sound was still on when the box was tapped.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // 200 ms is longer than the 100 ms duration that knowSounds gives every raw sound, so that
        // playback has finished.
        idle(200);

        sound.performClick();
        assertTrue(Util.mIsSound);
        // Still PLAYBACK_COMPLETED, so turning sound back on from off did not start the player
        // again.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
    }

    @Test
    public void contactAndMoreAppsAskForAnEmailAndTheStore() {
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // The label and its description both answer a click; each getNextStartedActivity call
        // takes the one intent that the click started.
        for (int id : new int[]{R.id.text_view_main_settings_contact, R.id.text_view_main_settings_contact_desc}) {
            settings.findViewById(id).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, intent.getAction());
            assertEquals("mailto:" + settings.getString(R.string.contact_email), intent.getDataString());
            assertEquals(settings.getString(R.string.name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        for (int id : new int[]{R.id.text_view_main_settings_more_apps, R.id.text_view_main_settings_more_apps_desc}) {
            settings.findViewById(id).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(settings.getString(R.string.more_apps_market), intent.getDataString());
        }
    }
}
