/*
 * Mutable holder for a trace id and a scan result string. Both are null after the no-argument
 * constructor until their setters run.
 */
package io.ionic.starter.models;

public class ResponseEnrollment {
    private String traceId;
    private String scanResult;

    public ResponseEnrollment() {
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

}
