/*
 * collectlogs calls one of these methods each time, on the calling thread.
 */
package com.belletec.logutils;

import java.io.File;

/**
 * Answers FileLogger.collectlogs.
 */
public interface LogCollecting {
    void onLogCollected(File file, String str);

    void onEmptyLogCollected();

    void onLogCollectingError(String reason);
}
