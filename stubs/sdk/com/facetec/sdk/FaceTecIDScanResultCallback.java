// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

/** What the ID scan screen does with the app's answer; proceedToNextStep is true once the scan is done. */
public interface FaceTecIDScanResultCallback {
    boolean proceedToNextStep(String scanResultBlob);
    void cancel();
    void uploadProgress(float progress);
}
