// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
// Initialising with a production key is the SDK's licence check: this stand-in always refuses it.
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class FaceTecSDK {
    private static final String TAG = "FaceTecSDK";

    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    public static String version() {
        return "0.0.0-standin";
    }

    /** Answers later on the main thread, as the SDK does: the licence is refused, whatever the key. */
    public static void initializeInProductionMode(Context context, String productionKey, String deviceKeyIdentifier,
                                                  String publicFaceScanEncryptionKey, InitializeCallback callback) {
        Log.i(TAG, "initializeInProductionMode device key " + deviceKeyIdentifier + ": licence refused");
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(false));
    }

    public static void setCustomization(FaceTecCustomization customization) {
        Log.i(TAG, "setCustomization " + customization);
    }

    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return "FaceTecSDK-standin/" + version() + " (Android; session " + sessionId + ")";
    }
}
