// Stand-in for the FaceTec SDK, which is not served here: only the members the app calls.
package com.facetec.sdk;

public enum FaceTecSessionStatus { SESSION_COMPLETED_SUCCESSFULLY, USER_CANCELLED, SDK_NOT_INITIALIZED }
