package org.fenberex.dialmyapp.api;

/**
 * What a custom interception number is intercepted with: the address the call is turned into.
 */
public class Interceptor {
    private final String url;

    public Interceptor(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
