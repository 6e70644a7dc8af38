/*
 * Checks that LogCollectorFile gathers what FLog wrote through a FileLogger into one file in a
 * given folder. It also checks that the collector uploads that file's exact bytes to the VENDOR
 * server, and that it reports failures as its last line under the FileLogger tag in Robolectric's
 * ShadowLog. Each test makes its own log file and folder under a JUnit TemporaryFolder, so tests
 * never share files.
 */
package com.belletec.logutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tdp.app.col.Servers;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorFileTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the newest ShadowLog entry for the FileLogger tag. It throws IndexOutOfBoundsException
     * when nothing was logged under that tag, so callers use it only after sendFile has run.
     */
    private String lastFileLoggerLine() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FileLogger");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loggedLinesAreCollectedAndUploaded() throws Exception {
        FileLogger fileLogger = new FileLogger(temp.newFile("app.log"));
        FLog.e("Payment", "card refused");
        FLog.e("Payment", "retrying");
        // Uploads are counted first because the VENDOR server lives for the whole run and keeps
        // uploads from earlier tests. The upload made here is then the one at index before.
        int before = Servers.VENDOR.uploads().size();
        File folder = temp.newFolder("collected");

        new LogCollectorFile(app, "https://" + Servers.VENDOR.host() + "/logs").sendFile(fileLogger, folder);

        File[] collected = folder.listFiles();
        assertEquals(1, collected.length);
        String log = new String(Files.readAllBytes(collected[0].toPath()), "UTF-8");
        // Each entry is written as level letter, slash, tag, colon, space, message and newline, so
        // FLog.e("Payment", "card refused") becomes "E/Payment: card refused\n".
        assertTrue(log, log.contains("E/Payment: card refused\n") && log.contains("E/Payment: retrying\n"));
        // The upload finishes on another thread, so this polls without running the main looper
        // until the count grows, and fails after 10 s.
        Servers.waitFor(() -> Servers.VENDOR.uploads().size() > before, false);
        assertArrayEquals(Files.readAllBytes(collected[0].toPath()), Servers.VENDOR.uploads().get(before));
    }

    @Test
    public void nothingLoggedEndsInEmptyLogs() throws Exception {
        // A fresh log file with no FLog calls makes the collector end with exactly "empty logs".
        // This case uses the constructor that takes no Context.
        new LogCollectorFile("https://unused.example/logs").sendFile(new FileLogger(temp.newFile("app.log")), temp.newFolder());
        assertEquals("empty logs", lastFileLoggerLine());
    }

    @Test
    public void folderThatCannotBeWrittenEndsInTheReason() throws Exception {
        FileLogger fileLogger = new FileLogger(temp.newFile("app.log"));
        FLog.e("Payment", "card refused");
        // A plain file is passed where the folder belongs, so writing the collected file fails and
        // the logged reason begins "cannot write ".
        new LogCollectorFile(app, "https://unused.example/logs").sendFile(fileLogger, temp.newFile("not-a-folder"));
        assertTrue(lastFileLoggerLine().startsWith("cannot write "));
    }
}
