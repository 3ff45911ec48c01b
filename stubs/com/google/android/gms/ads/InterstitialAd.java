/*
 * Stand-in for the interstitial-ad service, which no package registry serves. It loads nothing
 * from a network: an ad counts as loaded once asked for, and showing it writes to the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private boolean mIsLoaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
        mIsLoaded = true;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void show() {
        Log.i("Ads", "Interstitial shown");
        mIsLoaded = false;
    }
}
