// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecFeedbackCustomization {
    public int backgroundColors; public int textColor; public Typeface textFont; public int cornerRadius;
}
