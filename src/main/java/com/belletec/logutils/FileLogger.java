/*
 * Appends timestamped lines to one log file and copies that file into a chosen folder when asked.
 * The constructor makes the new instance FLog's target, so lines go to the logger made last.
 * append and the copy in collectlogs lock on the same instance, so a copy never holds half a line.
 * The listener is called only after the lock is released. setFinalPath must run before a non-empty
 * log is collected.
 */
package com.belletec.logutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps what FLog logs in a file, and collects it as a file in the final folder.
 */
public class FileLogger {
    private final File logFile;
    private File finalPath;

    /**
     * From now on FLog writes into logFile.
     */
    public FileLogger(File logFile) {
        this.logFile = logFile;
        // From here on, an earlier logger gets no more lines.
        FLog.fileLogger = this;
    }

    public void setFinalPath(File folder) {
        finalPath = folder;
    }

    synchronized void append(String line) {
        // The file is opened for appending and closed for each line; a failed write loses only
        // that line.
        try (OutputStream out = new FileOutputStream(logFile, true)) {
            out.write((stamp("yyyy-MM-dd HH:mm:ss.SSS") + " " + line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the line is still in Android's log
        }
    }

    public void collectlogs(LogCollecting collecting) {
        File collected;
        synchronized (this) {
            // A log file that does not exist also has length zero, so it counts as empty.
            if (logFile.length() == 0) {
                collected = null;
            } else {
                // The name has one-second precision, so two collections within the same second
                // write the same file and the later one overwrites it.
                collected = new File(finalPath, "log-" + stamp("yyyyMMdd-HHmmss") + ".txt");
                try {
                    Files.write(collected.toPath(), Files.readAllBytes(logFile.toPath()));
                } catch (IOException e) {
                    collecting.onLogCollectingError("cannot write " + collected + ": " + e);
                    // After a failure the error callback is the only answer.
                    return;
                }
            }
        }
        if (collected == null) {
            collecting.onEmptyLogCollected();
        } else {
            collecting.onLogCollected(collected, logFile.getName());
        }
    }

    private static String stamp(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
