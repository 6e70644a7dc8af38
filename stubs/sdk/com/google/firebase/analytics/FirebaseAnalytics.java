// Stand-in for Firebase Analytics, which is not served here: logs each event with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder s = new StringBuilder(name);
        for (String key : params.keySet()) s.append(' ').append(key).append('=').append(params.get(key));
        Log.i(TAG, s.toString());
    }
}
