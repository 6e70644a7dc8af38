// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecResultScreenCustomization {
    public Typeface messageFont; public int activityIndicatorColor; public int uploadProgressFillColor; public int uploadProgressTrackColor;
    public boolean showUploadProgressBar; public int foregroundColor; public int resultAnimationForegroundColor; public int resultAnimationBackgroundColor;
}
