/*
 * Checks pausing and resuming a download from the cache list screen, and the error path when the
 * server is gone. Here runService keeps one CacheService across commands, so the pause command
 * reaches the same instance that is running the download. button reads a view from the "Price
 * list" row. The server sends this resource slowly enough that the pause lands mid-transfer.
 */
package com.cyrevo.snimay.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheActivity;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.service.CacheService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class PauseTest extends AppTestBase {

    private CacheService service;

    /** Runs the CacheService command the app sent last, on one service as Android keeps it. */
    private void runService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CacheService.class.getName(), intent.getComponent().getClassName());
        // The service is created only once. Later commands go to the same object through
        // onStartCommand.
        if (service == null) {
            service = Robolectric.buildService(CacheService.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
    }

    private static TextView button(CacheActivity cache, int id) {
        return CacheScreenTest.row(cache, "Price list").findViewById(id);
    }

    @Test
    public void pausesResumesAndReportsErrors() throws Exception {
        login("student", "abc123");
        OfflineDownloadTest.wifi(true);
        Application app = RuntimeEnvironment.getApplication();
        // The stand-in sends this video slowly, so the download is still running when pause is tapped.
        OfflineDownloadTest.downloadResource(309, "Price list", "VIDEO");
        runService();
        CacheActivity cache = Robolectric.buildActivity(CacheActivity.class, new Intent(app, CacheActivity.class)).setup().get();
        // While the download runs, the row's button label is the pause text.
        waitFor("the running download", () -> app.getString(R.string.pause).equals(button(cache, R.id.downloadBtnId).getText().toString()));
        button(cache, R.id.downloadBtnId).performClick();
        runService();
        waitFor("the pause", () -> OfflineDownloadTest.broadcast(CacheService.CACHE_PAUSE_ACTION, 309));
        CacheInfo paused = OfflineDownloadTest.record(309);
        assertTrue(paused.getProgress() < 1000);
        assertFalse(paused.isDownloading());
        assertEquals(app.getString(R.string.continueGo), button(cache, R.id.downloadBtnId).getText().toString());
        // Progress is shown as progress / 10 percent; for example, a stored 437 must read "43%".
        assertEquals(paused.getProgress() / 10 + "%", button(cache, R.id.progressTextViewId).getText().toString());
        // The partial length is kept to show later that the resume continued from the middle of
        // the file.
        long part = new File(paused.getSavedPath()).length();

        // Resuming asks for the rest with a Range request; the saved file ends up equal to the served one.
        button(cache, R.id.downloadBtnId).performClick();
        runService();
        waitFor("the completion", () -> OfflineDownloadTest.broadcast(CacheService.CACHE_COMPLETED_ACTION, 309));
        assertEquals(View.VISIBLE, button(cache, R.id.fileSizeTextViewId_2).getVisibility());
        assertEquals(1000, OfflineDownloadTest.record(309).getProgress());
        byte[] whole = OfflineDownloadTest.served(paused.getUrl());
        // A partial length strictly between 0 and the full size shows the pause stopped the
        // transfer partway.
        assertTrue(part > 0 && part < whole.length);
        assertArrayEquals(whole, Files.readAllBytes(new File(paused.getSavedPath()).toPath()));

        // With the server gone, a download ends in the error broadcast and the record is no longer downloading.
        OfflineDownloadTest.downloadResource(301, "Intro video", "VIDEO");
        // The server stops after the download is queued but before the service runs it, so the
        // request fails.
        server.stop();
        runService();
        waitFor("the error", () -> OfflineDownloadTest.broadcast(CacheService.CACHE_ERROR_ACTION, 301));
        assertFalse(OfflineDownloadTest.record(301).isDownloading());
    }
}
