/*
 * Checks that an uncaught exception in a worker thread is both written to a file in the crash_log
 * folder and posted to the server. The default handler is cleared before the application's
 * onCreate runs again, so the app can install its own handler. The runner's handler is restored in
 * finally.
 */
package com.cyrevo.snimay.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.activity.CyreVoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class CrashLogTest extends AppTestBase {

    @Test
    public void writesAndPostsCrashLog() throws Exception {
        login("student", "abc123");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // the app starting again with the stand-in's address stored: its crash handler reports there
            Thread.setDefaultUncaughtExceptionHandler(null);
            // onCreate runs after the default handler is cleared and after login has stored the
            // server address.
            RuntimeEnvironment.getApplication().onCreate();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            crashing.start();
            // join returns only after the dying thread has passed its exception to the handler, so
            // the log exists before it is read.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] logs = new File(CyreVoActivity.getFolderMainPath("crash_log")).listFiles();
        // Exactly one crash log file is expected.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The log names the URL it was posted to.
        assertTrue(log.contains(server.url() + "common!collectCrashLog.shtml"));
        assertTrue(log.contains("Crash in thread [worker]: java.lang.IllegalStateException: boom"));
        // The server must have received the file's contents once and nothing else.
        assertEquals(java.util.List.of(log), server.crashLogs());
    }
}
