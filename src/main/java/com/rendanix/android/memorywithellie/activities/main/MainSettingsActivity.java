/*
 * Shows the settings screen: a sound checkbox tied to the stored "sound" preference, contact and
 * more-apps entries, and a top-left corner view that closes the screen. onCreate opens the
 * preference store, applies the shared typeface and routes every clickable view to onClick.
 * onClick plays a click sound when Util.mIsSound is set, performs the action for the tapped view
 * and then calls Util.initSettingsParams. onResume reports a screen view to the analytics tracker
 * each time the screen is shown.
 */
package com.rendanix.android.memorywithellie.activities.main;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rendanix.android.memorywithellie.AnalyticsApplication;
import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.preferences.AndroidPreferences;
import com.rendanix.android.memorywithellie.tools.Util;

public class MainSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Click sound created once in onCreate, played in onClick and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private Activity mContext;
    private Tracker mTracker;
    private AndroidPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        mContext = this;
        Util.fullScreen(this, true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mMediaPlayer = MediaPlayer.create(this, R.raw.plop);
        // get a reference to the SharedPreferences interface
        mPreferences = new AndroidPreferences(getSharedPreferences("MyPrefsFileAndroid", MODE_PRIVATE));

        // The typeface goes on the checkbox and on every text view below; the checkbox is first
        // set from the stored "sound" value, so its checked state and the preference that onClick
        // flips start out equal.
        Typeface tf = Util.getTypeface(this);
        ((CheckBox) this.findViewById(R.id.check_box_main_settings_sound)).setChecked(mPreferences.getBooleanInitTrue("sound"));

        ((CheckBox) this.findViewById(R.id.check_box_main_settings_sound)).setTypeface(tf);
         ((TextView) this.findViewById(R.id.text_view_main_settings_title)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.text_view_main_settings_contact)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.text_view_main_settings_contact_desc)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.text_view_main_settings_more_apps)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.text_view_main_settings_more_apps_desc)).setTypeface(tf);
        // Each description text view gets the same listener as its title, so tapping either one
        // does the same action.
        this.findViewById(R.id.image_view_corner_top_left).setOnClickListener(this);
        this.findViewById(R.id.check_box_main_settings_sound).setOnClickListener(this);
        this.findViewById(R.id.text_view_main_settings_contact).setOnClickListener(this);
        this.findViewById(R.id.text_view_main_settings_contact_desc).setOnClickListener(this);
        this.findViewById(R.id.text_view_main_settings_more_apps).setOnClickListener(this);
        this.findViewById(R.id.text_view_main_settings_more_apps_desc).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Main Settings - " + getString(R.string.name));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        // The flag is read before the switch, so a tap on the sound checkbox plays or stays silent
        // according to the setting as it was before that tap.
        if (Util.mIsSound) {
            mMediaPlayer.start();
        }

        switch (v.getId()) {
            case R.id.image_view_corner_top_left:
                finish();
                break;

            case R.id.check_box_main_settings_sound:
                // Flips the stored value instead of reading the checkbox; the CheckBox toggles its
                // own checked state on the same click, so the two stay equal only because onCreate
                // set them equal.
                mPreferences.setKey("sound", !mPreferences.getBooleanInitTrue("sound"));
                break;

            case R.id.text_view_main_settings_more_apps:
                Util.moreAppsGooglePlay(this);
                break;

            case R.id.text_view_main_settings_more_apps_desc:
                Util.moreAppsGooglePlay(this);
                break;

            case R.id.text_view_main_settings_contact:
                Util.contactUs(this);
                break;

            case R.id.text_view_main_settings_contact_desc:
                Util.contactUs(this);
                break;
        }
        // Runs after every click, whichever branch was taken, so it sees the new "sound" value
        // already written by the toggle branch.
        Util.initSettingsParams(this);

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
