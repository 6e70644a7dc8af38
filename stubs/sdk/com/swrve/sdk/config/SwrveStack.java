// Stand-in for the Swrve SDK, which is not served here: keeps and logs what the app gives it.
package com.swrve.sdk.config;

public enum SwrveStack { EU }
