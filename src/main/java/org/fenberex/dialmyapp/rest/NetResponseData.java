package org.fenberex.dialmyapp.rest;

/**
 * A server's answer: its body as the request's parser made it.
 */
public class NetResponseData {
    private final Object body;

    public NetResponseData(Object body) {
        this.body = body;
    }

    public Object getBody() {
        return body;
    }
}
