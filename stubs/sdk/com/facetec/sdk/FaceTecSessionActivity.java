// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
// The session stands in for the camera screen, which is not rebuilt: as the SDK was never
// initialised (its licence is refused), the session ends at once with a failure status.
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FaceTecSessionActivity {
    private static final String TAG = "FaceTecSession";

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor,
                                              FaceTecIDScanProcessor idScanProcessor, String sessionToken) {
        Log.i(TAG, "session launched with token " + sessionToken + "; SDK not initialised, ending it");
        FaceTecSessionResult result = new FaceTecSessionResult(FaceTecSessionStatus.SDK_NOT_INITIALIZED, null, null, new String[0], new String[0]);
        new Handler(Looper.getMainLooper()).post(() -> faceScanProcessor.processSessionWhileFaceTecSDKWaits(result, new FaceTecFaceScanResultCallback() {
            @Override public void proceedToNextStep(String scanResultBlob) { Log.i(TAG, "proceed " + scanResultBlob); }
            @Override public void cancel() { Log.i(TAG, "session closed"); }
            @Override public void uploadProgress(float progress) { Log.i(TAG, "progress " + progress); }
            @Override public void uploadMessageOverride(String message) { Log.i(TAG, message); }
        }));
    }
}
