// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

public class FaceTecCustomization {
    public static String overrideResultScreenSuccessMessage;

    private final FaceTecCancelButtonCustomization cancelButtonCustomization = new FaceTecCancelButtonCustomization();
    FaceTecGuidanceCustomization guidanceCustomization;
    FaceTecFrameCustomization frameCustomization;
    FaceTecIDScanCustomization idScanCustomization;
    FaceTecOverlayCustomization overlayCustomization;
    FaceTecOvalCustomization ovalCustomization;
    FaceTecFeedbackCustomization feedbackCustomization;
    FaceTecInitialLoadingAnimationCustomization initialLoadingAnimationCustomization;
    FaceTecResultScreenCustomization resultScreenCustomization;

    public FaceTecCancelButtonCustomization getCancelButtonCustomization() { return cancelButtonCustomization; }
    public void setGuidanceCustomization(FaceTecGuidanceCustomization c) { guidanceCustomization = c; }
    public void setFrameCustomization(FaceTecFrameCustomization c) { frameCustomization = c; }
    public void setIdScanCustomization(FaceTecIDScanCustomization c) { idScanCustomization = c; }
    public void setOverlayCustomization(FaceTecOverlayCustomization c) { overlayCustomization = c; }
    public void setOvalCustomization(FaceTecOvalCustomization c) { ovalCustomization = c; }
    public void setFeedbackCustomization(FaceTecFeedbackCustomization c) { feedbackCustomization = c; }
    public void setInitialLoadingAnimationCustomization(FaceTecInitialLoadingAnimationCustomization c) { initialLoadingAnimationCustomization = c; }
    public void setResultScreenCustomization(FaceTecResultScreenCustomization c) { resultScreenCustomization = c; }
}
