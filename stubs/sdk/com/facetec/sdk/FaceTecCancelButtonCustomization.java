// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

public class FaceTecCancelButtonCustomization {
    public enum ButtonLocation { TOP_RIGHT }

    private ButtonLocation location;

    public void setLocation(ButtonLocation location) {
        this.location = location;
    }
}
