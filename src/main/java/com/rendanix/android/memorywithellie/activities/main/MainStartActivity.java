/*
 * Runs the start screen: an animated elephant, a go button, a more-apps button and two corner
 * views, where top-left closes and top-right opens settings. onCreate prepares shared Util state
 * and takes the elephant's frame animation; onResume restarts it, slides the three main views in
 * and attaches the click listeners. onClick detaches every listener before acting, so one tap
 * starts at most one transition. Go and more-apps stop the elephant, play staggered exit
 * animations and, when the elephant's exit ends, open the memory menu or the store. The close
 * path, guarded by mIsClosing, finishes the activity once the go button has slid out.
 */
package com.rendanix.android.memorywithellie.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.memorywithellie.AnalyticsApplication;
import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.activities.memory.MemoryMenuActivity;
import com.rendanix.android.memorywithellie.tools.Util;
import com.rendanix.android.memorywithellie.tools.UtilAPI;

public class MainStartActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity mContext;
    private ImageView mImageViewEllie;

    private MediaPlayer mMediaPlayer;
    private Tracker mTracker;
    /**
     * Taken from the elephant's background drawable; started in onResume and stopped at the start
     * of every exit transition.
     */
    private AnimationDrawable mFrameAnimationElephant;
    /**
     * Set when a close begins and never cleared, so animationClose runs its body at most once for
     * this activity instance.
     */
    private boolean mIsClosing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Util.fullScreen(this, true);
        //set volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UtilAPI.fetchMoreAppsJSON(this);
        // Also called by the settings screen after each of its clicks.
        Util.initSettingsParams(this);
        Util.initHorizontalList(this);
        Util.initScreenSize(this);

        mContext = this;
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        mIsClosing = false;

        mImageViewEllie = this.findViewById(R.id.image_view_start_ellie);
        Typeface tf = Util.getTypeface(mContext);
        ((TextView) this.findViewById(R.id.text_view_start_title)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.text_view_start_app_name)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.text_view_start_more_apps)).setTypeface(tf);

        // This drawable's background is cast to AnimationDrawable below, so it has to be an
        // animation-list; any other drawable makes that cast throw.
        mImageViewEllie.setBackgroundResource(R.drawable.elephant_read);
        mImageViewEllie.setVisibility(View.VISIBLE);
        // Title and app name stay hidden until the elephant's entry animation ends in onResume.
        this.findViewById(R.id.text_view_start_title).setVisibility(View.GONE);
        this.findViewById(R.id.text_view_start_app_name).setVisibility(View.GONE);

        mFrameAnimationElephant = (AnimationDrawable) mImageViewEllie.getBackground();
    }

    @Override
    public void onResume() {
        mTracker.setScreenName("Main Start - " + getString(R.string.name));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Puts back the listeners that onClick removed, so the buttons respond again after
        // returning from the menu, the store or settings.
        addOnClickListener();
        mFrameAnimationElephant.start();
        // A transition hid these views; they come back in with the animations below.
        Util.visible(mImageViewEllie);
        Util.visible(findViewById(R.id.relative_layout_start_go));
        Util.visible(findViewById(R.id.relative_layout_start_more_apps));

        // The title and app name are hidden when the elephant starts sliding up and shown only
        // when it ends, so the text never appears before the elephant is in place.
        Animation animationEllie = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_to_middle);
        animationEllie.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                findViewById(R.id.text_view_start_title).setVisibility(View.GONE);
                findViewById(R.id.text_view_start_app_name).setVisibility(View.GONE);

            }

            public void onAnimationEnd(Animation animation) {

                Util.visible(findViewById(R.id.text_view_start_title));
                Util.visible(findViewById(R.id.text_view_start_app_name));

            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageViewEllie.startAnimation(animationEllie);

        Animation animationStartGo = AnimationUtils.loadAnimation(mContext, R.anim.anim_right_to_middle);
        findViewById(R.id.relative_layout_start_go).startAnimation(animationStartGo);

        Animation animationMoreApps = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_to_middle);
        findViewById(R.id.relative_layout_start_more_apps).startAnimation(animationMoreApps);
        super.onResume();
    }

    /**
     * Exit toward the game: go leaves at once, more-apps 200 ms later and the elephant 500 ms
     * later. Each button's own end listener sets it GONE, and the elephant's end sets all three
     * INVISIBLE and starts the menu; onResume makes them visible again when this screen returns.
     */
    private void animationStartGo() {
        mFrameAnimationElephant.stop();
        Animation animationGo = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        animationGo.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_go).setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationGo.reset();

        Animation animationMoreApps = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        animationMoreApps.setStartOffset(200);
        animationMoreApps.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationMoreApps.reset();

        Animation animationEllie = AnimationUtils.loadAnimation(mContext, R.anim.anim_start_button_2);
        animationEllie.setStartOffset(500);
        animationEllie.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mImageViewEllie.setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_go).setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.INVISIBLE);
                Intent intent = new Intent(mContext, MemoryMenuActivity.class);
                mContext.startActivity(intent);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        findViewById(R.id.relative_layout_start_go).startAnimation(animationGo);
        findViewById(R.id.relative_layout_start_more_apps).startAnimation(animationMoreApps);
        mImageViewEllie.startAnimation(animationEllie);
    }

    /**
     * Same as animationStartGo with the order swapped: more-apps leaves first, go 200 ms later,
     * the elephant 500 ms later, and the store is opened instead of the menu when the elephant's
     * animation ends.
     */
    private void animationStartMoreApps() {

        mFrameAnimationElephant.stop();

        Animation animationMoreApps = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        animationMoreApps.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationMoreApps.reset();

        Animation animationGo = AnimationUtils.loadAnimation(mContext, R.anim.anim_finish_object);
        animationGo.setStartOffset(200);
        animationGo.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.relative_layout_start_go).setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationGo.reset();

        Animation animationEllie = AnimationUtils.loadAnimation(mContext, R.anim.anim_start_button_2);
        animationEllie.setStartOffset(500);
        animationEllie.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mImageViewEllie.setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_go).setVisibility(View.INVISIBLE);
                findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.INVISIBLE);
                Util.moreAppsGooglePlay(mContext);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        findViewById(R.id.relative_layout_start_more_apps).startAnimation(animationMoreApps);
        findViewById(R.id.relative_layout_start_go).startAnimation(animationGo);
        mImageViewEllie.startAnimation(animationEllie);
    }

    /**
     * Reached from both the back key and the top-left corner, so the flag makes any second call do
     * nothing. The back key does not pass through onClick, so the corner click listeners are
     * cleared here as well.
     */
    private void animationClose() {
        if (!mIsClosing) {
            mIsClosing = true;
            mFrameAnimationElephant.stop();
            findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);
            findViewById(R.id.image_view_corner_top_right).setOnClickListener(null);


            Animation animationMoreApps = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_left);
            animationMoreApps.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.relative_layout_start_more_apps).setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationMoreApps.reset();

            Animation animationGo = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_right);
            animationGo.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.relative_layout_start_go).setVisibility(View.GONE);
                    // finish() waits only for the go button's slide; the more-apps slide is not
                    // awaited.
                    mContext.finish();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationGo.reset();

            findViewById(R.id.relative_layout_start_more_apps).startAnimation(animationMoreApps);
            findViewById(R.id.relative_layout_start_go).startAnimation(animationGo);
        }

    }

    /**
     * Public way to turn clicks back on by reattaching all listeners.
     */
    public void animationEnd() {
        addOnClickListener();
    }

    private void addOnClickListener() {
        // Each corner view gets a Util touch listener next to its click listener;
        // removeOnClickListener clears both.
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);

        findViewById(R.id.image_view_corner_top_right).setOnTouchListener(Util.resizeCornerView(this));
        findViewById(R.id.image_view_corner_top_right).setOnClickListener(this);

        findViewById(R.id.relative_layout_start_more_apps).setOnClickListener(this);
        findViewById(R.id.relative_layout_start_go).setOnClickListener(this);
    }

    private void removeOnClickListener() {
        findViewById(R.id.image_view_corner_top_left).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_left).setOnClickListener(null);

        findViewById(R.id.image_view_corner_top_right).setOnTouchListener(null);
        findViewById(R.id.image_view_corner_top_right).setOnClickListener(null);
        findViewById(R.id.relative_layout_start_more_apps).setOnClickListener(null);
        findViewById(R.id.relative_layout_start_go).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }
        // Listeners are removed before dispatch, so a second tap during a transition cannot start
        // another; they return in onResume when this screen is shown again, and never for the
        // close branch.
        removeOnClickListener();
        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                animationClose();
                break;
            case R.id.image_view_corner_top_right:
                // Settings opens at once, with no exit animation and the elephant frames still
                // running; the listeners come back in onResume after settings closes.
                Intent intent = new Intent(mContext, MainSettingsActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.relative_layout_start_go:
                animationStartGo();
                break;
            case R.id.relative_layout_start_more_apps:
                animationStartMoreApps();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only finishes the activity when the close animation ends;
        // repeated presses are absorbed by mIsClosing.
        animationClose();
    }

    @Override
    protected void onDestroy() {
        // The player is freed here and must not be used afterwards.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus state is passed through, so full-screen mode is applied again when the window
        // regains focus.
        Util.fullScreen(this, hasFocus);
    }

}
