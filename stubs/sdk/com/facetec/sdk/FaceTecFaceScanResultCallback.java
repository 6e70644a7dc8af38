// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

/** What the camera screen does with the app's answer to a face scan. */
public interface FaceTecFaceScanResultCallback {
    void proceedToNextStep(String scanResultBlob);
    void cancel();
    void uploadProgress(float progress);
    void uploadMessageOverride(String message);
}
