package com.rendanix.android.memorywithellie.ads;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.rendanix.android.memorywithellie.preferences.AndroidPreferences;

/**
 * The interstitial shown when a game is played again. It is asked for when the game opens, so it
 * has loaded by the time the game ends.
 */
public class AndroidInterstitialAd {

    private InterstitialAd mInterstitialAd;

    public AndroidInterstitialAd(Activity activity, AndroidPreferences preferences) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.loadAd();
    }

    public void show() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
