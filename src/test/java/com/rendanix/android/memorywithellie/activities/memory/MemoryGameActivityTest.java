/*
 * Plays the memory game through its views. The level goes in through the "memory_game_level"
 * extra. The cards are read row by row from the table, and a card's face is read from the resource
 * its image was built from. tap waits 400 ms so each turn can finish. win opens every pair and
 * waits until the panel is up. The tests cover matches, misses, taps during a turn, the balloons
 * followed by the winner panel, a panel that must not reach a later game, the panel's three
 * buttons, and leaving by the corner or back.
 */
package com.rendanix.android.memorywithellie.activities.memory;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.StartApp;
import com.rendanix.android.memorywithellie.models.static_values.StaticValues;
import com.rendanix.android.memorywithellie.views.balloon.BalloonsView;
import com.rendanix.android.memorywithellie.views.memory.MemoryCardView;
import com.rendanix.android.memorywithellie.views.memory.WinnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.rendanix.android.memorywithellie.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameActivityTest {

    @Before
    public void setUp() {
        StartApp.knowSounds();
        ShadowChoreographer.setPaused(true);
    }

    private static ActivityController<MemoryGameActivity> started(int level) {
        // The level reaches the game only through this extra; the replay test expects the same
        // value to be carried into the next game.
        Intent intent = new Intent().putExtra("memory_game_level", level);
        return Robolectric.buildActivity(MemoryGameActivity.class, intent).setup();
    }

    private static MemoryGameActivity game(int level) {
        return started(level).get();
    }

    static List<MemoryCardView> cards(MemoryGameActivity game) {
        List<MemoryCardView> cards = new ArrayList<>();
        // Each child of each table row is taken to be a card, giving table order: row by row, left
        // to right.
        TableLayout table = game.findViewById(R.id.table_layout_memory);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                cards.add((MemoryCardView) row.getChildAt(j));
            }
        }
        return cards;
    }

    private static int face(MemoryCardView card) {
        // The face is card_back while a card is down and equals getResId once it is turned up.
        return shadowOf(((ImageView) card.findViewById(R.id.image_view_card)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View view) {
        view.performClick();
        // 400 ms lets a turn finish; tapsAreIgnoredWhileACardTurns shows that a card is still
        // turning 50 ms after a click.
        idle(400);
    }

    private static MemoryCardView partner(List<MemoryCardView> cards, MemoryCardView card, boolean same) {
        for (MemoryCardView other : cards) {
            // With same true this finds the card's match, and with false any card of another face;
            // the first one in table order wins, and null comes back when there is none.
            if (other != card && (other.getResId() == card.getResId()) == same) {
                return other;
            }
        }
        return null;
    }

    private static void findAllPairs(MemoryGameActivity game) {
        List<MemoryCardView> cards = cards(game);
        for (MemoryCardView card : cards) {
            // Cards already opened as the partner of an earlier card show their face and are
            // skipped. With A B A B, cards 0 and 2 are opened first, then 1 and 3, and the loop
            // passes over 2 and 3.
            if (face(card) == R.drawable.card_back) {
                tap(card);
                tap(partner(cards, card, true));
            }
        }
    }

    private static WinnerView win(MemoryGameActivity game) {
        findAllPairs(game);
        // 8100 ms covers the balloons and the panel's arrival: the win test finds balloons still
        // on top at 7500 ms and the panel at 8100 ms.
        idle(8100);
        ViewGroup root = game.findViewById(R.id.relative_layout_memory_root);
        // The overlay added last is the root's last child, so it is drawn above the board.
        return (WinnerView) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void aPairStaysFaceUpShowsItsNameAndTheElephantCheers() {
        MemoryGameActivity game = game(1);
        List<MemoryCardView> cards = cards(game);
        MemoryCardView first = cards.get(0);
        MemoryCardView second = partner(cards, first, true);
        tap(first);
        tap(second);
        TextView name = game.findViewById(R.id.text_view_object_name);
        int index = 0;
        // Finds the face's position in CARDS, because CARDS_NAME lists the names in the same
        // order.
        while (StaticValues.CARDS[index] != first.getResId()) {
            index++;
        }
        assertEquals(StaticValues.CARDS_NAME[index], name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertTrue(((AnimationDrawable) game.findViewById(R.id.view_puzzle_elephant).getBackground()).isRunning());
        // A found pair ignores further taps.
        tap(first);
        // Three seconds on, both cards still show their face: a found pair does not turn back, and
        // the extra tap did not flip it.
        idle(3000);
        assertEquals(first.getResId(), face(first));
        assertEquals(first.getResId(), face(second));
    }

    @Test
    public void aMissTurnsBothBackAfterASecond() {
        MemoryGameActivity game = game(1);
        List<MemoryCardView> cards = cards(game);
        MemoryCardView first = cards.get(0);
        MemoryCardView other = partner(cards, first, false);
        tap(first);
        // The open card itself is no second card.
        tap(first);
        assertEquals(first.getResId(), face(first));
        // The first card stays open and the game still waits for a second card.
        assertFalse(game.isFirstCard());
        tap(other);
        assertEquals(other.getResId(), face(other));
        // One second after the second tap both cards are still up; two seconds after it both are
        // down again.
        idle(600);
        assertEquals(first.getResId(), face(first));
        idle(1000);
        assertEquals(R.drawable.card_back, face(first));
        assertEquals(R.drawable.card_back, face(other));
    }

    @Test
    public void tapsAreIgnoredWhileACardTurns() {
        MemoryGameActivity game = game(0);
        List<MemoryCardView> cards = cards(game);
        // Clicked without waiting, so the second tap, 50 ms later, arrives while this card is
        // still turning.
        cards.get(0).performClick();
        idle(50);
        tap(cards.get(1));
        assertEquals(cards.get(0).getResId(), face(cards.get(0)));
        assertEquals(R.drawable.card_back, face(cards.get(1)));
    }

    @Test
    public void aWinRaisesBalloonsThenThePanel() {
        MemoryGameActivity game = game(0);
        ViewGroup root = game.findViewById(R.id.relative_layout_memory_root);
        findAllPairs(game);
        // Balloons are laid over the board right after the last pair is found.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof BalloonsView);
        idle(7500);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof BalloonsView);
        idle(600);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof WinnerView);
    }

    @Test
    public void aGameLeftAfterAWinShowsNoPanelOverTheNext() {
        ActivityController<MemoryGameActivity> won = started(0);
        findAllPairs(won.get());
        // The game is left before its panel is due, and the next game then runs past the 8100 ms a
        // panel would take.
        won.get().findViewById(R.id.image_view_corner_top_left).performClick();
        won.pause().stop().destroy();
        MemoryGameActivity next = game(0);
        idle(8100);
        ViewGroup root = next.findViewById(R.id.relative_layout_memory_root);
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof WinnerView);
    }

    @Test
    public void thePanelPlaysAgainClosesOrGoesHome() {
        ShadowLog.clear();
        MemoryGameActivity game = game(2);
        // Play again starts a game with the same level 2, shows the interstitial logged under
        // "Ads" and finishes this game.
        tap(win(game).findViewById(R.id.relative_layout_learn_end_next_game_content));
        idle(600);
        Intent replay = shadowOf(game).getNextStartedActivity();
        assertEquals(2, replay.getIntExtra("memory_game_level", -1));
        assertEquals("Interstitial shown", ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertTrue(game.isFinishing());

        game = game(0);
        WinnerView panel = win(game);
        tap(panel.findViewById(R.id.image_view_learn_end_close));
        idle(600);
        // Close takes the panel off the screen and leaves the game running.
        assertNull(panel.getParent());
        assertFalse(game.isFinishing());

        game = game(0);
        // This third panel button finishes the game.
        tap(win(game).findViewById(R.id.relative_layout_learn_item_object));
        idle(600);
        assertTrue(game.isFinishing());
    }

    @Test
    public void cornerAndBackEndTheGame() {
        MemoryGameActivity game = game(0);
        game.findViewById(R.id.image_view_corner_top_left).performClick();
        // The corner finishes the game at once, without waiting on the clock, and back does the
        // same below.
        assertTrue(game.isFinishing());
        game = game(0);
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
