/*
 * Keeps the app-wide state that screens read as static fields and the small actions they share.
 * The sound flag comes from the private preferences file, the screen width from the default
 * display, and the more-apps list from JSON that an earlier fetch stored in that file. A font is
 * loaded once and then reused. The helpers switch the window to immersive mode, shrink a view
 * while it is pressed, open the store or an email app, and draw distinct random indexes.
 */
package com.rendanix.android.memorywithellie.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.rendanix.android.memorywithellie.BuildConfig;
import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.preferences.AndroidPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings, sizes and small helpers shared by every screen. The static fields are set up by the
 * start screen before any other screen reads them.
 */
public class Util {

    /**
     * Holds the stored "sound" setting, which reads true when the key was never written; the
     * settings test expects a tap on the sound box to change this flag together with the stored
     * value.
     */
    public static boolean mIsSound;
    /**
     * Width of the default display in pixels; it stays 0 until initScreenSize has run.
     */
    public static int mScreenWidth;
    // The maker's other apps, as the last more-apps fetch listed them, this one left out.
    public static List<JSONObject> mListMoreApps = new ArrayList<>();

    /**
     * Built on the first getTypeface call from the assets of that call's context, then handed to
     * every later caller.
     */
    private static Typeface mTypeface;

    public static void initSettingsParams(Activity activity) {
        // Uses the same file name, "MyPrefsFileAndroid", as the more-apps list and the tests, so
        // all of them share one store.
        AndroidPreferences preferences = new AndroidPreferences(activity.getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE));
        mIsSound = preferences.getBooleanInitTrue("sound");
    }

    public static void initScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object it is given, so the width is read from metrics only after
        // this call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
    }

    /**
     * Reads the list that UtilAPI.fetchMoreAppsJSON stored, so a fetch shows from the next start.
     */
    public static void initHorizontalList(Activity activity) {
        // With nothing stored yet the default "[]" parses to an empty array, the loop runs zero
        // times and the list stays empty.
        String json = activity.getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE).getString(UtilAPI.KEY_MORE_APPS_JSON, "[]");
        // The list is replaced rather than appended to, so starting the screen again does not
        // repeat entries.
        mListMoreApps = new ArrayList<>();
        try {
            JSONArray apps = new JSONArray(json);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // optString gives "" for an entry with no "package" key, so such an entry is kept;
                // only an entry naming this app's own id is dropped. For example, three stored
                // apps, one of them this app, leave two.
                if (!BuildConfig.APPLICATION_ID.equals(app.optString("package"))) {
                    mListMoreApps.add(app);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON empties the whole list, including entries added before the bad one,
            // rather than leaving part of it.
            mListMoreApps.clear();
        }
    }

    public static void fullScreen(Activity activity, boolean hasFocus) {
        // Only gaining focus sets the flags; losing focus leaves them as they are. The LAYOUT
        // flags lay content out as if the bars were absent, so nothing shifts when the sticky
        // immersive mode hides and reshows them.
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static Typeface getTypeface(Context context) {
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
        }
        return mTypeface;
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The corner view shrinks while it is pressed. The touch is not consumed, so the click still
     * fires.
     */
    public static View.OnTouchListener resizeCornerView(Activity activity) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked drops the pointer index bits, so a press by a second finger
                // still compares cleanly against these cases.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.8f);
                        v.setScaleY(0.8f);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel also restores full size, so a gesture taken over by a parent does not
                    // leave the view shrunk at 0.8.
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                return false;
            }
        };
    }

    public static void moreAppsGooglePlay(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.more_apps_market))));
    }

    public static void contactUs(Activity activity) {
        // ACTION_SENDTO with a mailto: address limits the choice to email apps; the app's name
        // becomes the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.name));
        activity.startActivity(intent);
    }

    /**
     * Gives count different values in [0, bound), in random order.
     */
    public static int[] generateRandomInt(int count, int bound) {
        // Shuffles all of 0 to bound-1 and keeps the first count values, so none repeats. For
        // count 3 and bound 5, a shuffle to [3, 0, 4, 1, 2] gives [3, 0, 4]. A count above bound
        // fails in values.get, and a count of 0 gives an empty array.
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < bound; i++) {
            values.add(i);
        }
        Collections.shuffle(values);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
