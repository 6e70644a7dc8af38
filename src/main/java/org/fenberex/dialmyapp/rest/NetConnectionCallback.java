package org.fenberex.dialmyapp.rest;

/**
 * Answers a request run in the background by NetConnection.
 */
public interface NetConnectionCallback {
    void onSuccess(NetResponseData response);

    void onFailure(Exception e);
}
