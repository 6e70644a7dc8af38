package org.fenberex.dialmyapp.rest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fenberex.dialmyapp.netconnection.responseparsers.ResponseParser;

/**
 * One request for NetConnection. An address that starts with "/" is a path on the API server.
 */
public class NetRequestData {
    private final RequestMethod method;
    private final String address;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String body;
    private File file;
    private ResponseParser parser;
    private NetConnectionCallback callback;
    private boolean maxRetries;
    private boolean reportErrorIfServiceUnavailable;

    public NetRequestData(RequestMethod method, String address) {
        this.method = method;
        this.address = address;
    }

    /** Sent in the query string. */
    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** Turns the answer's text into its body; without one the body is the text. */
    public void setParser(ResponseParser parser) {
        this.parser = parser;
    }

    public void setCallback(NetConnectionCallback callback) {
        this.callback = callback;
    }

    /** True: a request that gets no answer is tried up to NetConnection.MAX_RETRIES times. */
    public void setMaxRetries(boolean maxRetries) {
        this.maxRetries = maxRetries;
    }

    /** True: a 503 (service unavailable) answer is a failure instead of a response. */
    public void setReportErrorIfServiceUnavailable(boolean reportErrorIfServiceUnavailable) {
        this.reportErrorIfServiceUnavailable = reportErrorIfServiceUnavailable;
    }

    public RequestMethod getMethod() { return method; }
    public String getAddress() { return address; }
    public Map<String, String> getParameters() { return parameters; }
    public String getBody() { return body; }
    public File getFile() { return file; }
    public ResponseParser getParser() { return parser; }
    public NetConnectionCallback getCallback() { return callback; }
    public boolean isMaxRetries() { return maxRetries; }
    public boolean isReportErrorIfServiceUnavailable() { return reportErrorIfServiceUnavailable; }
}
