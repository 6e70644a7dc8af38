/*
 * Holds a trace id and a session token string, each null until set. getSessionToken returns
 * whatever string was last stored.
 */
package io.ionic.starter.models;

public class ResponseToken {
    private String traceId;
    private String sessionToken;

    public ResponseToken() {
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

}
