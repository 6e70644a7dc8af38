package org.fenberex.dialmyapp.netconnection.responseparsers;

/**
 * Turns the text of an answer into the body that NetResponseData holds.
 */
public interface ResponseParser {
    Object parse(String text);
}
