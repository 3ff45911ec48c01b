/*
 * Runs one memory game: it picks the grid size from the level passed in the launch intent, builds
 * a deck in which each drawn value sits on two cards, shuffles it and lays it out row by row in a
 * table. The first-card accessors hold the selection state for the current turn. notifySuccess
 * counts each found pair, slides the card's name in and out, and on the last pair calls win. win
 * shows balloons and calls the static setIsNext, which reads static fields (context, root layout,
 * level, handler, winner view) that each new instance overwrites in onCreate. replay restarts the
 * same level, and onDestroy cancels the pending winner view and releases the players.
 */
package com.rendanix.android.memorywithellie.activities.memory;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.memorywithellie.AnalyticsApplication;
import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.ads.AndroidInterstitialAd;
import com.rendanix.android.memorywithellie.models.static_values.StaticValues;
import com.rendanix.android.memorywithellie.preferences.AndroidPreferences;
import com.rendanix.android.memorywithellie.tools.Util;
import com.rendanix.android.memorywithellie.views.balloon.BalloonsView;
import com.rendanix.android.memorywithellie.views.ellie.EllieView;
import com.rendanix.android.memorywithellie.views.memory.MemoryCardView;
import com.rendanix.android.memorywithellie.views.memory.WinnerView;

import java.util.ArrayList;
import java.util.Collections;

public class MemoryGameActivity extends AppCompatActivity implements View.OnClickListener {

    public static Boolean mMutex;
    private static MemoryGameActivity mContext;
    private static RelativeLayout mRelativeLayoutRoot;
    private static boolean mIsNext;
    private static WinnerView mWinnerView;
    private static Handler mHandler;
    public static int mLevel;
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayerApplause;
    /**
     * Card picked first in the current turn; mIsFirstCard tells whether the next pick opens a
     * turn. Both are reset in onCreate and exposed through the public accessors below.
     */
    private MemoryCardView mFirstMemoryCard;
    private boolean mIsFirstCard;
    private boolean mIsClickable;
    private int mNbColumn;
    private int mNbRow;
    private EllieView mEllie;
    private AndroidInterstitialAd mInterstitial;
    /**
     * Pairs found so far; the game is won when it reaches half the card count.
     */
    private int mNbFound;
    private TableLayout mTableLayout;
    private ArrayList<MemoryCardView> mListMemoryCard;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_game);
        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mMediaPlayerApplause = MediaPlayer.create(this, R.raw.applaus);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, mLevel is not set here and keeps its static value from an earlier game.
        if (bundle != null)
            mLevel = bundle.getInt("memory_game_level");
        AndroidPreferences preferences = new AndroidPreferences(getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE));
        mInterstitial = new AndroidInterstitialAd(mContext, preferences);
        mIsFirstCard = true;
        mFirstMemoryCard = null;
        mIsClickable = true;
        mMutex = true;
        mNbFound = 0;
        // Level sets the grid: 0 gives 2x3 = 6 cards (3 pairs), 1 gives 3x4 = 12 (6 pairs), 2
        // gives 4x4 = 16 (8 pairs); any other level leaves both counts at 0, so no cards are
        // built.
        switch (mLevel) {
            case 0:
                mNbRow = 2;
                mNbColumn = 3;
                break;
            case 1:
                mNbRow = 3;
                mNbColumn = 4;
                break;
            case 2:
                mNbRow = 4;
                mNbColumn = 4;
                break;
        }

        mListMemoryCard = new ArrayList<>();
        // Requests one value per pair (16 / 2 = 8 on level 2), passing the length of
        // StaticValues.CARDS as the second argument.
        int randomInt[] = Util.generateRandomInt(mNbRow * mNbColumn / 2, StaticValues.CARDS.length);
        for (int j = 0; j < mNbRow * mNbColumn; j++) {
            // j / 2 maps cards 0 and 1 to randomInt[0], cards 2 and 3 to randomInt[1], and so on,
            // so each value goes on two adjacent cards; j itself is passed as the third argument.
            mListMemoryCard.add(new MemoryCardView(this, randomInt[j / 2], j));
        }
        // Shuffling before layout scatters the pairs; without it, matching cards would sit side by
        // side in the grid.
        Collections.shuffle(mListMemoryCard);
        mTableLayout = findViewById(R.id.table_layout_memory);
        mRelativeLayoutRoot = findViewById(R.id.relative_layout_memory_root);

        /**
         * We have nbRow for nbColumn we add them
         */
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // k walks the shuffled list in row-major order and ends at rows × columns, so every card
        // is placed exactly once.
        int k = 0;
        for (int i = 0; i < mNbRow; i++) {
            TableRow tableRow = new TableRow(mContext);
            tableRow.setLayoutParams(tableRowParams);
            for (int j = 0; j < mNbColumn; j++) {
                tableRow.addView(mListMemoryCard.get(k++));
            }
            mTableLayout.addView(tableRow);
        }

        mIsNext = false;
        // Ellie is added to the root after the table, so she is drawn above the grid.
        mEllie = new EllieView(mContext);
        mRelativeLayoutRoot.addView(mEllie);
        addOnClickListener();
    }

    @Override
    protected void onResume() {
        // The screen name is set before the hit is built, so the sent screen view carries it.
        mTracker.setScreenName("Memory Game - " + getString(R.string.name));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    /**
     * Handles a matched pair identified by its card key: counts it, plays Ellie's animation, shows
     * the name from StaticValues.CARDS_NAME with a slide in and out, then checks for a win.
     */
    public void notifySuccess(int keyMemoryCard) {
        mNbFound++;
        mEllie.start();
        final TextView textView = findViewById(R.id.text_view_object_name);
        textView.setText(StaticValues.CARDS_NAME[keyMemoryCard]);
        textView.setTypeface(Util.getTypeface(this));
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.anim_left_to_middle);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                textView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { /* Do nothing */ }

            public void onAnimationEnd(Animation animation) {
                Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_left);
                // Keeps the name on screen for 2000 ms after the slide-in before sliding it back
                // out.
                slideOut.setStartOffset(2000);
                slideOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}

                    public void onAnimationRepeat(Animation animation) { /* Do nothing */ }

                    public void onAnimationEnd(Animation animation) {
                        // Hidden at the end, so the banner stays invisible until the next slide-in
                        // makes it visible again.
                        textView.setVisibility(View.INVISIBLE);
                    }
                });
                textView.clearAnimation();
                textView.startAnimation(slideOut);
            }
        });
        // clearAnimation cancels any banner animation still running from an earlier match before
        // the new one starts.
        textView.clearAnimation();
        textView.startAnimation(slideIn);
        // On level 1 the sixth pair makes 6 == 3 × 4 / 2 and triggers win(); the check runs after
        // the banner starts, so the last name still shows.
        if (mNbFound == (mNbColumn * mNbRow / 2)) {
            win();
        }
    }

    public boolean isFirstCard() {
        return mIsFirstCard;
    }

    public void setIsFirstCard(boolean isFirstCard) {
        this.mIsFirstCard = isFirstCard;
    }

    public MemoryCardView getFirstMemoryCard() {
        return mFirstMemoryCard;
    }

    public void setFirstMemoryCard(MemoryCardView firstMemoryCard) {
        this.mFirstMemoryCard = firstMemoryCard;
    }

    /**
     * Overlays balloons on the root layout, brought to the front above the grid and Ellie, then
     * schedules the winner view.
     */
    private void win() {
        BalloonsView balloonsView = new BalloonsView(mContext,new Handler());
        mRelativeLayoutRoot.addView(balloonsView);
        balloonsView.bringToFront();
        balloonsView.start();
        mRelativeLayoutRoot.invalidate();
        setIsNext();
    }

    /**
     * Wires the top-left corner to a touch handler from Util and to onClick, where it closes the
     * game.
     */
    public void addOnClickListener() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
    }

    /**
     * Plays the click sound only when Util.mIsSound is set.
     */
    public void playSound() {
        if (Util.mIsSound)
            mMediaPlayer.start();
    }

    /**
     * The winner view shows 8000 ms after a win, leaving time for the balloons and the name
     * banner. A game that ends first cancels it in onDestroy.
     */
    public static void setIsNext() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Built from the static context and root, so it attaches to the most recently
                // created game.
                mWinnerView = new WinnerView(mContext, mRelativeLayoutRoot, mLevel);
                mWinnerView.start();
            }
        }, 8000);
    }

    /**
     * Starts a fresh game with the same level extra, shows the interstitial if one was created,
     * then finishes this activity.
     */
    public void replay() {
        Intent intent = new Intent(mContext, MemoryGameActivity.class);
        intent.putExtra("memory_game_level", mLevel);
        startActivity(intent);
        if (mInterstitial != null)
            mInterstitial.show();
        finish();
    }

    public void removeWinnerView() {
        mRelativeLayoutRoot.removeView(mWinnerView);
    }

    @Override
    protected void onDestroy() {
        // mHandler is only created by setIsNext, so it stays null until a game has been won.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer.release();
        mMediaPlayerApplause.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Util.fullScreen(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // While clicks are disabled and a winner view exists, Back closes the winner view by
        // passing the close button's id to stop, instead of leaving the activity.
        if(!mIsClickable && mWinnerView != null)
            mWinnerView.stop(R.id.image_view_learn_end_close);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The sound plays for any click, before the view id is checked.
        playSound();
        switch (view.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
        }
    }
}
