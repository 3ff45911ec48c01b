/*
 * Opens the four screens one after another and collects the hits logged under the "Analytics" tag.
 * The test expects exactly one hit per screen, in the order the screens were built, each being the
 * screen name followed by " - Vegetable Memory".
 */
package com.rendanix.android.memorywithellie;

import com.rendanix.android.memorywithellie.activities.main.MainSettingsActivity;
import com.rendanix.android.memorywithellie.activities.main.MainStartActivity;
import com.rendanix.android.memorywithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.memorywithellie.activities.memory.MemoryMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eachScreenSendsItsViewNamedWithTheApp() {
        StartApp.knowSounds();
        // Cleared after the sounds are registered, so only the hits sent by the screens below are
        // counted.
        ShadowLog.clear();
        Robolectric.buildActivity(MainStartActivity.class).setup();
        Robolectric.buildActivity(MainSettingsActivity.class).setup();
        Robolectric.buildActivity(MemoryMenuActivity.class).setup();
        Robolectric.buildActivity(MemoryGameActivity.class).setup();
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Keeps the text after the first ": ", which drops the log prefix; a message without
            // ": " makes indexOf return -1, so the text is kept from index 1.
            hits.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        assertEquals(Arrays.asList("Main Start - Vegetable Memory", "Main Settings - Vegetable Memory",
                "Memory Menu - Vegetable Memory", "Memory Game - Vegetable Memory"), hits);
    }
}
