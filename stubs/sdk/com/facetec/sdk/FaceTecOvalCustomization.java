// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

public class FaceTecOvalCustomization {
    public int progressColor1; public int progressColor2; public int strokeColor;
}
