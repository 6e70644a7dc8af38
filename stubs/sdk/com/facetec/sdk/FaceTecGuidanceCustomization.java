// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

import android.graphics.Typeface;

public class FaceTecGuidanceCustomization {
    public Typeface headerFont; public Typeface subtextFont; public int buttonBackgroundNormalColor; public int buttonCornerRadius;
    public int readyScreenTextBackgroundColor; public int readyScreenHeaderTextColor; public int readyScreenSubtextTextColor;
}
