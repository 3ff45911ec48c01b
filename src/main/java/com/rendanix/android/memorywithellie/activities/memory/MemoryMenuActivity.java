/*
 * Shows the memory menu: three tiles, one per level, and a close corner. A tile click plays the
 * sound, shakes the tile and, when the shake ends, starts MemoryGameActivity with the tile's level
 * (0, 1 or 2) under the memory_game_level extra. mIsClickable blocks further launches from the
 * first tile tap until onResume sets it again, so one shake launches one game.
 */
package com.rendanix.android.memorywithellie.activities.memory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.memorywithellie.AnalyticsApplication;
import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.tools.Util;

public class MemoryMenuActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mRelativeLayoutElephant;
    private TextView mTextViewTitle;
    private Activity mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Launch gate: cleared by the first tile tap and set again in onResume.
     */
    private boolean mIsClickable;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_menu);
        Util.fullScreen(this, true);
        mContext = this;
        // Click sound, released in onDestroy.
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mRelativeLayoutElephant = findViewById(R.id.relative_layout_memory_menu_elephant);
        mTextViewTitle = findViewById(R.id.text_view_memory_menu_title);
        Typeface face = Util.getTypeface(this);
        ((TextView) findViewById(R.id.text_view_memory_menu_title)).setTypeface(face);
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        findViewById(R.id.relative_layout_memory_menu_1).setOnClickListener(this);
        findViewById(R.id.relative_layout_memory_menu_2).setOnClickListener(this);
        findViewById(R.id.relative_layout_memory_menu_3).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Memory Menu - " + getString(R.string.name));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Re-enabled here so the tiles work again after returning from a game; it also covers the
        // first start, since onResume follows onCreate.
        mIsClickable = true;
    }

    /**
     * Only the first tap since the last resume gets through; later taps during the shake or while
     * the game is open are ignored.
     */
    private void animationStartGo(View view, final int level) {
        if (mIsClickable) {
            mIsClickable = false;
            Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
            AnimationListener animationListener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { /* Do nothing */ }

                @Override
                public void onAnimationRepeat(Animation animation) { /* Do nothing */ }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The launch waits for the shake to end so the feedback is seen; the menu is
                    // not finished and stays underneath the game.
                    Intent intent = new Intent(mContext, MemoryGameActivity.class);
                    intent.putExtra("memory_game_level", level);
                    startActivity(intent);
                }
            };
            animShake.setAnimationListener(animationListener);
            view.startAnimation(animShake);
        }
    }

    @Override
    protected void onDestroy() {
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Util.fullScreen(this, hasFocus);
    }

    /**
     * Every click plays the sound when it is enabled, even a tile tap that the gate then ignores.
     */
    @Override
    public void onClick(View view) {
        if (Util.mIsSound)
            mMediaPlayer.start();
        switch (view.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;
            // Tiles map to levels 0, 1 and 2, which MemoryGameActivity turns into 2x3, 3x4 and 4x4
            // grids.
            case R.id.relative_layout_memory_menu_1:
                animationStartGo(view, 0);
                break;
            case R.id.relative_layout_memory_menu_2:
                animationStartGo(view, 1);
                break;
            case R.id.relative_layout_memory_menu_3:
                animationStartGo(view, 2);
                break;
        }
    }
}
