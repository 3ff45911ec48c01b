package com.rendanix.android.memorywithellie.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rendanix.android.memorywithellie.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the maker's server.
 */
public class UtilAPI {

    public static final String KEY_MORE_APPS_JSON = "more_apps_json";

    /**
     * Fetches the list of the maker's apps on a background thread and stores it for
     * Util.initHorizontalList. When the fetch fails, the list stored before stays.
     */
    public static void fetchMoreAppsJSON(Activity activity) {
        final String address = activity.getString(R.string.more_apps_json_url);
        final SharedPreferences preferences = activity.getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                body.write(buffer, 0, n);
                            }
                            preferences.edit().putString(KEY_MORE_APPS_JSON, body.toString("UTF-8")).commit();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // Offline or no server: the stored list stays.
                }
            }
        }).start();
    }
}
