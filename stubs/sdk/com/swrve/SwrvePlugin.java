// Stand-in for the Swrve SDK, which is not served here: keeps and logs what the app gives it.
package com.swrve;

import android.app.Application;
import android.util.Log;

import com.swrve.sdk.config.SwrveConfig;

public class SwrvePlugin {
    public static void createInstance(Application application, int appId, String apiKey, SwrveConfig config) {
        Log.i("SwrvePlugin", "createInstance app " + appId + " " + config);
    }
}
