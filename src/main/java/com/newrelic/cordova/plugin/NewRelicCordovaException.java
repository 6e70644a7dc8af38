/*
 * Checked exception whose stack trace is replaced by the supplied elements instead of the
 * construction site.
 */
package com.newrelic.cordova.plugin;

public class NewRelicCordovaException extends Exception {

    public NewRelicCordovaException(String message, StackTraceElement[] stackElements) {
        super(message);
        this.setStackTrace(stackElements);
    }
}
