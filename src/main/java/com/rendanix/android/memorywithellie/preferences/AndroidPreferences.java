package com.rendanix.android.memorywithellie.preferences;

import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in the "MyPrefsFileAndroid" file.
 */
public class AndroidPreferences {

    private SharedPreferences mSharedPreferences;

    public AndroidPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * A key that was never written reads true, so sound is on at the first start.
     */
    public boolean getBooleanInitTrue(String key) {
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setKey(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }
}
