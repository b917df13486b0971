/*
 * Tests downloading resources for offline use, both from a resource screen and from a course
 * module, including resuming a partly written file. Its static helpers are shared by the other
 * cache tests. They set the Wi-Fi state, start a download from a resource screen, and run the
 * CacheService command the app queued. They then read back the broadcasts sent, the CacheInfo row
 * in the app database, and the bytes the server serves. The intended order is request, runService,
 * then wait for a broadcast.
 */
package com.cyrevo.snimay.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.enhance.sdk.dao.CriteriaMap;
import android.enhance.sdk.dao.SqlClientDaoImpl;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.dao.CyreVoSQLiteOpenHelper;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.entity.course.CourseModule;
import com.cyrevo.snimay.service.CacheService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class OfflineDownloadTest extends AppTestBase {

    static void wifi(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi is reported as connected or disconnected, with subtype 0 and marked available,
        // matching the state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Runs the CacheService command the app sent last. */
    static void runService() {
        // getNextStartedService consumes the queued intent, so each call runs exactly one command.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CacheService.class.getName(), intent.getComponent().getClassName());
        // Each call builds a fresh service with flags 0 and start id 1. PauseTest instead keeps
        // one instance across commands.
        Robolectric.buildService(CacheService.class, intent).create().startCommand(0, 1);
    }

    static CacheInfo record(int resId) {
        CriteriaMap criteria = new CriteriaMap();
        criteria.putCriteria(CacheInfo.EQ_RESID, resId);
        // Looks the record up by resource id in learn_mate.db. The tests treat a null result as no
        // record.
        return SqlClientDaoImpl.getInstance("learn_mate.db", CyreVoSQLiteOpenHelper.class).getEntity(CacheInfo.class, criteria);
    }

    static boolean broadcast(String action, int resId) {
        // All broadcasts sent so far are scanned, not just new ones, so a broadcast from earlier
        // in the same test still counts. A missing resource-id extra reads as 0.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && intent.getIntExtra(CacheService.CACHE_INFO_EXTRA, 0) == resId) {
                return true;
            }
        }
        return false;
    }

    static byte[] served(String url) throws Exception {
        // Reads the whole response over a plain URL connection, independent of the app, to get the
        // reference bytes to compare with.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Downloads a resource from its screen. */
    static ResourceContentActivity downloadResource(long id, String name, String type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResourceContentActivity screen = Robolectric.buildActivity(ResourceContentActivity.class, new Intent(app,
                ResourceContentActivity.class).putExtra("ENTITY_ID", id).putExtra("ENTITY_NAME", name).putExtra("ENTITY_TYPE",
                type)).setup().get();
        // The download button is tapped only after the latest dialog is hidden, that is, once the
        // resource has loaded.
        waitFor("the resource", () -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.downloadBtnId).performClick();
        return screen;
    }

    @Test
    public void downloadsFromResourceAndCourseModule() throws Exception {
        login("student", "abc123");
        wifi(true);
        Application app = RuntimeEnvironment.getApplication();

        ResourceContentActivity screen = downloadResource(303, "Policy PDF", "PDF");
        // The toast only confirms the download was queued. Nothing downloads until runService
        // executes the command.
        assertEquals(app.getString(R.string.downloadAdded), ShadowToast.getTextOfLatestToast());
        runService();
        waitFor("the PDF download", () -> broadcast(CacheService.CACHE_COMPLETED_ACTION, 303));
        // A progress broadcast must also have been sent for the same resource.
        assertTrue(broadcast(CacheService.CACHE_PROGRESS_ACTION, 303));
        CacheInfo pdf = record(303);
        assertEquals(1000, pdf.getProgress());
        // The saved file must match the served bytes exactly, and the record's file size must
        // match its length on disk.
        assertArrayEquals(served(pdf.getUrl()), Files.readAllBytes(new File(pdf.getSavedPath()).toPath()));
        assertEquals(pdf.getFileSize(), new File(pdf.getSavedPath()).length());

        // A second tap on an already downloaded resource shows hasDownloaded and queues no service
        // command.
        screen.findViewById(R.id.downloadBtnId).performClick();
        assertEquals(app.getString(R.string.hasDownloaded), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // A part already on disk is resumed with a Range request: its bytes are kept.
        String video = CyreVoActivity.getFolderMainPath("cache" + File.separator + 301) + "sample.mp4";
        // The 1000 'x' bytes mark the prefix, so the later checks show they were kept rather than
        // overwritten by the download.
        byte[] part = new byte[1000];
        Arrays.fill(part, (byte) 'x');
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(part);
        }
        // Course 101's module buttons carry their CourseModule as tag. The button for module 301
        // is awaited, then tapped.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class)
                .putExtra("COURSE_ID", 101L)).setup().get();
        waitFor("the module download button", () -> find(course.getWindow().getDecorView(), v -> v.getId()
                == R.id.moduleDownloadBtnId && v.getTag() instanceof CourseModule && ((CourseModule) v.getTag()).getId() == 301) != null);
        find(course.getWindow().getDecorView(), v -> v.getId() == R.id.moduleDownloadBtnId
                && v.getTag() instanceof CourseModule && ((CourseModule) v.getTag()).getId() == 301).performClick();
        runService();
        waitFor("the video download", () -> broadcast(CacheService.CACHE_COMPLETED_ACTION, 301));
        CacheInfo mp4 = record(301);
        // The download reuses the path where the partial file was written.
        assertEquals(video, mp4.getSavedPath());
        byte[] whole = served(mp4.getUrl());
        byte[] saved = Files.readAllBytes(new File(video).toPath());
        // For a served file of N bytes, the saved file must be the 1000 'x' bytes followed by
        // served bytes 1000 through N-1.
        assertArrayEquals(part, Arrays.copyOf(saved, 1000));
        assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), Arrays.copyOfRange(saved, 1000, saved.length));
    }
}
