/*
 * Drives the memory menu under Robolectric. Each of the three level tiles must animate on a first
 * click and open a game on a second click, and that game must deal every card image exactly twice.
 * Clicking the top-left corner must close the menu. Setup runs before each test and hands it a
 * fully started menu.
 */
package com.rendanix.android.memorywithellie.activities.memory;

import android.content.Intent;
import android.view.View;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.StartApp;
import com.rendanix.android.memorywithellie.views.memory.MemoryCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;
import java.util.Map;

import static com.rendanix.android.memorywithellie.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryMenuActivityTest {

    private ActivityController<MemoryMenuActivity> mController;
    private MemoryMenuActivity mMenu;

    @Before
    public void setUp() {
        StartApp.knowSounds();
        // Frame callbacks are held back, so animation frames run only as the test advances time
        // through idle.
        ShadowChoreographer.setPaused(true);
        mController = Robolectric.buildActivity(MemoryMenuActivity.class).setup();
        mMenu = mController.get();
    }

    @Test
    public void eachTileShakesThenOpensOneGameDealtInPairs() {
        int[] tiles = {R.id.relative_layout_memory_menu_1, R.id.relative_layout_memory_menu_2, R.id.relative_layout_memory_menu_3};
        int[] sizes = {6, 12, 16};
        for (int level = 0; level < 3; level++) {
            View tile = mMenu.findViewById(tiles[level]);
            // The first click only starts the tile's animation, and after 100 ms no activity has
            // been launched yet.
            tile.performClick();
            idle(100);
            assertTrue(tile.getAnimation().hasStarted());
            assertNull(shadowOf(mMenu).getNextStartedActivity());
            // After 1000 ms of idle time, the second click must have launched exactly one intent,
            // which is why the second read comes back empty.
            tile.performClick();
            idle(1000);
            Intent intent = shadowOf(mMenu).getNextStartedActivity();
            assertNull(shadowOf(mMenu).getNextStartedActivity());
            assertEquals(MemoryGameActivity.class.getName(), intent.getComponent().getClassName());

            MemoryGameActivity game = Robolectric.buildActivity(MemoryGameActivity.class, intent).setup().get();
            Map<Integer, Integer> counts = new HashMap<>();
            for (MemoryCardView card : MemoryGameActivityTest.cards(game)) {
                counts.merge(card.getResId(), 1, Integer::sum);
            }
            // Cards are counted per image. For example, the second tile deals 12 cards, so there
            // are 6 distinct images and each is seen twice.
            assertEquals(sizes[level] / 2, counts.size());
            for (int count : counts.values()) {
                assertEquals(2, count);
            }
            // Cycling the menu through pause and resume stands in for the user returning from the
            // game before the next tile is tried.
            mController.pause().stop().restart().start().resume();
        }
    }

    @Test
    public void cornerLeavesTheMenu() {
        mMenu.findViewById(R.id.image_view_corner_top_left).performClick();
        assertTrue(mMenu.isFinishing());
    }
}
