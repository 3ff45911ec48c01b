package com.rendanix.android.memorywithellie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, with Robolectric as the host: mvn -B -q test -Dtest=StartApp.
 * It does the host's part, starts the manifest's launcher activity, lets the opening animation
 * run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The host plays the app's raw sounds: Robolectric's media player has to know each of them.
     */
    public static void knowSounds() {
        Context context = RuntimeEnvironment.getApplication();
        for (Field field : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + context.getPackageName() + "/" + field.getInt(null)), new ShadowMediaPlayer.MediaInfo(100, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the clock run on by ms, frame by frame, as a device's screen would.
     */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        knowSounds();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        idle(2000);
        System.out.println("Screen: " + start.getSimpleName());
        print(activity.findViewById(android.R.id.content), activity.getResources());
    }

    private static void print(View view, Resources resources) {
        if (view.getId() >>> 24 == 0x7f || view instanceof TextView) {
            String name = view.getId() >>> 24 == 0x7f ? resources.getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + name + (view.isShown() ? " visible" : " hidden") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources);
            }
        }
    }
}
