/*
 * Checks two behaviours. The random-int generator must return distinct values below its bound. The
 * menu corner's touch handling must shrink the corner while it is pressed and restore it on cancel
 * or release. A release must still reach the click that closes the menu.
 */
package com.rendanix.android.memorywithellie.tools;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.StartApp;
import com.rendanix.android.memorywithellie.activities.memory.MemoryMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void generateRandomIntGivesDifferentValuesInsideTheBound() {
        for (int count = 1; count <= 8; count++) {
            int[] values = Util.generateRandomInt(count, 8);
            Set<Integer> seen = new HashSet<>();
            for (int value : values) {
                assertTrue(value >= 0 && value < 8);
                seen.add(value);
            }
            // Every value is distinct, so the set grows to the count; for count 8 it must hold
            // each of 0 to 7.
            assertEquals(count, seen.size());
        }
    }

    @Test
    public void cornerShrinksWhilePressedAndLetsTheClickThrough() {
        StartApp.knowSounds();
        MemoryMenuActivity menu = Robolectric.buildActivity(MemoryMenuActivity.class).setup().get();
        View corner = menu.findViewById(R.id.image_view_corner_top_left);
        touch(corner, MotionEvent.ACTION_DOWN);
        assertTrue(corner.getScaleX() < 1f);
        touch(corner, MotionEvent.ACTION_CANCEL);
        assertEquals(1f, corner.getScaleX(), 0f);
        touch(corner, MotionEvent.ACTION_DOWN);
        touch(corner, MotionEvent.ACTION_UP);
        assertEquals(1f, corner.getScaleX(), 0f);
        // The click from a release is posted to the main looper, so it runs only after the looper
        // idles.
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isFinishing());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, the touch lands at (1, 1), and there is no
        // meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
