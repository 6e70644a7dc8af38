package org.fenberex.dialmyapp.netconnection.responseparsers;

/**
 * The body is the answer's text as it is.
 */
public class DummyResponseParser implements ResponseParser {
    @Override
    public Object parse(String text) {
        return text;
    }
}
