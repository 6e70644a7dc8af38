package org.fenberex.dialmyapp.rest;

/**
 * A server's answer: its status code and its body as the request's parser made it.
 */
public class NetResponseData {
    private final int code;
    private final Object body;

    public NetResponseData(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Object getBody() {
        return body;
    }
}
