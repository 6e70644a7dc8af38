// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

import java.util.List;

/** What one side of an ID scan gives, made by a test with a camera's values. */
public class FaceTecIDScanResult {
    private final FaceTecIDScanStatus status;
    private final String sessionId;
    private final String idScanBase64;
    private final List<String> frontImagesCompressedBase64;
    private final List<String> backImagesCompressedBase64;

    public FaceTecIDScanResult(FaceTecIDScanStatus status, String sessionId, String idScanBase64,
                               List<String> frontImagesCompressedBase64, List<String> backImagesCompressedBase64) {
        this.status = status;
        this.sessionId = sessionId;
        this.idScanBase64 = idScanBase64;
        this.frontImagesCompressedBase64 = frontImagesCompressedBase64;
        this.backImagesCompressedBase64 = backImagesCompressedBase64;
    }

    public FaceTecIDScanStatus getStatus() { return status; }
    public String getSessionId() { return sessionId; }
    public String getIDScanBase64() { return idScanBase64; }
    public List<String> getFrontImagesCompressedBase64() { return frontImagesCompressedBase64; }
    public List<String> getBackImagesCompressedBase64() { return backImagesCompressedBase64; }
}
