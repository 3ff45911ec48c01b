/*
 * Drives the start screen with frames tied to the clock, so idle moves the animations forward step
 * by step. The tests cover the immersive window and the elephant animation, the title shown only
 * after the intro, and Play starting the menu only once the buttons have left. They also cover
 * More apps opening the store and settings disabling the buttons until the screen returns. The
 * close button and back run the exit once and then finish. In the last test the more-apps fetch
 * reads from a local Python HTTP server, and its result is listed on a later start.
 */
package com.rendanix.android.memorywithellie.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;

import com.rendanix.android.memorywithellie.BuildConfig;
import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.StartApp;
import com.rendanix.android.memorywithellie.activities.memory.MemoryMenuActivity;
import com.rendanix.android.memorywithellie.tools.Util;
import com.rendanix.android.memorywithellie.tools.UtilAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.rendanix.android.memorywithellie.StartApp.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainStartActivityTest {

    private ActivityController<MainStartActivity> mController;
    private MainStartActivity mActivity;

    @Before
    public void setUp() {
        StartApp.knowSounds();
        // Frames follow the clock, so the tests see the animations part way.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through creation to resumed and visible, so the intro
        // animations begin here.
        mController = Robolectric.buildActivity(MainStartActivity.class).setup();
        mActivity = mController.get();
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    @Test
    public void opensFullScreenAndShowsTheTitleOnceTheElephantIsIn() {
        // Checks the FULLSCREEN bit alone; the other immersive flags are set in the same call to
        // Util.fullScreen.
        assertTrue((mActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue(((AnimationDrawable) view(R.id.image_view_start_ellie).getBackground()).isRunning());
        idle(100);
        // At 100 ms the title is still gone; by 1600 ms it and the app name are both visible.
        assertEquals(View.GONE, view(R.id.text_view_start_title).getVisibility());
        idle(1500);
        assertEquals(View.VISIBLE, view(R.id.text_view_start_title).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.text_view_start_app_name).getVisibility());
    }

    @Test
    public void playOpensTheMenuOnceTheButtonsHaveLeftAndTheyComeBackOnReturn() {
        idle(1500);
        view(R.id.relative_layout_start_go).performClick();
        idle(300);
        // 300 ms after Play nothing has started yet, because the menu opens only after the
        // buttons' exit ends.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        idle(1500);
        assertEquals(View.INVISIBLE, view(R.id.relative_layout_start_go).getVisibility());
        assertEquals(MemoryMenuActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The full return cycle, from pause through restart to resume, must bring the Play button
        // and the elephant back on screen.
        mController.pause().stop().restart().start().resume();
        assertTrue(view(R.id.relative_layout_start_go).isShown());
        assertTrue(view(R.id.image_view_start_ellie).isShown());
    }

    @Test
    public void moreAppsAsksForTheMakersStorePage() {
        view(R.id.relative_layout_start_more_apps).performClick();
        idle(1500);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(mActivity.getString(R.string.more_apps_market), intent.getDataString());
    }

    @Test
    public void settingsOpensAndTheButtonsWorkAgainOnReturn() {
        view(R.id.image_view_corner_top_right).performClick();
        assertEquals(MainSettingsActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // While settings is open the Play button has no click listener, and resuming gives it one
        // again.
        assertFalse(view(R.id.relative_layout_start_go).hasOnClickListeners());
        mController.pause().stop().restart().start().resume();
        assertTrue(view(R.id.relative_layout_start_go).hasOnClickListeners());
        // performClick returns true only if a listener ran, so this confirms the corner works
        // again after the return.
        assertTrue(view(R.id.image_view_corner_top_right).performClick());
    }

    @Test
    public void closeAndBackRunTheExitOnceThenFinish() {
        view(R.id.image_view_corner_top_left).performClick();
        idle(100);
        View go = view(R.id.relative_layout_start_go);
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        // The close tap has already begun the exit; the animation is read between two back
        // presses, and assertSame shows the second press did not replace or restart it.
        Animation exit = go.getAnimation();
        mActivity.onBackPressed();
        assertSame(exit, go.getAnimation());
        idle(1500);
        // The activity finishes only once the exit has run, 1500 ms later.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void theMoreAppsListIsFetchedAndListedAtTheNextStart() throws Exception {
        SharedPreferences preferences = mActivity.getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE);
        // Sets a known starting value, so a failed fetch can be told apart from one that stored
        // something.
        preferences.edit().putString(UtilAPI.KEY_MORE_APPS_JSON, "[]").commit();
        // Nothing served: the stored list stays.
        UtilAPI.fetchMoreAppsJSON(mActivity);
        // The fetch runs on its own thread; 500 ms gives it time to fail before the stored value
        // is read.
        Thread.sleep(500);
        assertEquals("[]", preferences.getString(UtilAPI.KEY_MORE_APPS_JSON, null));

        File stubs = new File("stubs");
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8000", "--bind", "127.0.0.1",
                "--directory", stubs.getPath()).redirectErrorStream(true).redirectOutput(new File("target/http.log")).start();
        try {
            // Polls every 100 ms, up to 100 times or about 10 seconds, until the port accepts a
            // connection.
            for (int i = 0; i < 100 && !isListening(); i++) {
                Thread.sleep(100);
            }
            // A new start screen runs the fetch again, now against the running server.
            Robolectric.buildActivity(MainStartActivity.class).setup();
            // The expected text is the stub file decoded as UTF-8, the same decoding the fetch
            // applies to the body, so the stored string must match it character for character.
            String json = new String(Files.readAllBytes(new File(stubs, "more_apps.json").toPath()), "UTF-8");
            // A second poll of up to about 10 seconds, since the background write may land after
            // setup returns.
            for (int i = 0; i < 100 && !json.equals(preferences.getString(UtilAPI.KEY_MORE_APPS_JSON, null)); i++) {
                Thread.sleep(100);
            }
            assertEquals(json, preferences.getString(UtilAPI.KEY_MORE_APPS_JSON, null));
        } finally {
            // Stopped in finally and waited for, so port 8000 is freed even when an assertion
            // above fails.
            server.destroy();
            server.waitFor();
        }
        // A third start reads the stored JSON into Util.mListMoreApps through initHorizontalList.
        Robolectric.buildActivity(MainStartActivity.class).setup();
        assertEquals(2, Util.mListMoreApps.size());
        for (int i = 0; i < 2; i++) {
            // No listed entry may name this app's own package.
            assertNotEquals(BuildConfig.APPLICATION_ID, Util.mListMoreApps.get(i).getString("package"));
        }
    }

    private static boolean isListening() {
        // Any failure to connect, such as a refused connection, counts as not listening;
        // try-with-resources closes a socket that did connect.
        try (Socket socket = new Socket("127.0.0.1", 8000)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
