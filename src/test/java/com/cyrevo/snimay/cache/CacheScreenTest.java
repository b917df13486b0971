/*
 * Drives the offline-cache list screen after a real login, with downloads made through the
 * OfflineDownloadTest helpers, so the records and files involved are real. The first test walks
 * through reaching the screen, keyword filtering, deleting a row, opening a finished row, handling
 * a file deleted from disk, and resuming a download off Wi-Fi. The second test checks the size
 * label under a German default locale. names and row read the grid's rows by their name text; tab
 * taps an entry of the bottom bar and lets queued work run.
 */
package com.cyrevo.snimay.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheActivity;
import com.cyrevo.snimay.activity.CacheContentActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.live.LiveClassTest;
import com.cyrevo.snimay.service.CacheService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CacheScreenTest extends AppTestBase {

    private static List<String> names(CacheActivity cache) {
        // Idling the main looper for 100 ms lets list updates queued by the previous click reach
        // the grid before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        ViewGroup list = cache.findViewById(R.id.entityInfoGridViewId);
        // Children without a name view are skipped, so only resource rows are returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.resourseNameTextViewId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Returns the first child whose name text matches exactly, or null. It does not idle the
     * looper, so it sees the grid as last laid out. PauseTest uses it too.
     */
    static View row(CacheActivity cache, String name) {
        ViewGroup list = cache.findViewById(R.id.entityInfoGridViewId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.resourseNameTextViewId);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The tap goes to the first child of the bottom-bar entry at the given index, then idle() lets
     * the resulting work finish.
     */
    private static void tab(MainActivity main, int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomOperateBarWidgetId)).getChildAt(index)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void listsFiltersResumesDeletesAndOpens() throws Exception {
        MainActivity main = login("student", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        OfflineDownloadTest.wifi(true);
        // runService takes the most recently started service intent, so it is called right after
        // each request, one download at a time.
        OfflineDownloadTest.downloadResource(303, "Policy PDF", "PDF");
        OfflineDownloadTest.runService();
        OfflineDownloadTest.downloadResource(301, "Intro video", "VIDEO");
        OfflineDownloadTest.runService();
        // Both downloads count as done only once a completed broadcast has been sent for each
        // resource id.
        waitFor("the downloads", () -> OfflineDownloadTest.broadcast(CacheService.CACHE_COMPLETED_ACTION, 303)
                && OfflineDownloadTest.broadcast(CacheService.CACHE_COMPLETED_ACTION, 301));

        // The cache entry on the second tab is only checked for the activity it starts. The screen
        // the test keeps is opened from the fourth tab.
        tab(main, 1);
        main.findViewById(R.id.cache).performClick();
        assertEquals(CacheActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab(main, 3);
        main.findViewById(R.id.offlineCachingLayoutId).performClick();
        CacheActivity cache = next(main, CacheActivity.class);
        // Rows appear as Intro video before Policy PDF, although the PDF was downloaded first.
        assertEquals(List.of("Intro video", "Policy PDF"), names(cache));

        EditText keyword = cache.findViewById(R.id.mapKeywordSearchEditId);
        // the user taps into the field: Robolectric's activity reports the focus set here
        shadowOf(cache).setCurrentFocus(keyword);
        // A search for "Policy" must leave only the matching row, and the clear button must bring
        // back the full list.
        keyword.setText("Policy");
        cache.findViewById(R.id.mapKeywordSearchBtnId).performClick();
        assertEquals(List.of("Policy PDF"), names(cache));
        cache.findViewById(R.id.keywordDelBtnId).performClick();
        assertEquals(List.of("Intro video", "Policy PDF"), names(cache));

        // The saved path is read now because the record no longer exists after the delete.
        String pdf = OfflineDownloadTest.record(303).getSavedPath();
        // Deleting asks for confirmation. After OK, the row, the database record and the file on
        // disk are all gone.
        row(cache, "Policy PDF").findViewById(R.id.delBtnId).performClick();
        LiveClassTest.confirm(app.getString(R.string.ok));
        assertEquals(List.of("Intro video"), names(cache));
        assertNull(OfflineDownloadTest.record(303));
        assertFalse(new File(pdf).exists());

        // Tapping a finished row starts CacheContentActivity with the record as a serializable
        // extra, identified here by its resource id.
        row(cache, "Intro video").performClick();
        Intent open = shadowOf(cache).getNextStartedActivity();
        assertEquals(CacheContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(301, ((CacheInfo) open.getSerializableExtra("ENTITY_NAME")).getResId());

        CacheInfo video = OfflineDownloadTest.record(301);
        // Removing the file behind the record's back makes the next tap show the fileHasDeleted
        // toast. It also resets progress to 0, both in the row text and in the database.
        assertTrue(new File(video.getSavedPath()).delete());
        row(cache, "Intro video").performClick();
        assertEquals(app.getString(R.string.fileHasDeleted), ShadowToast.getTextOfLatestToast());
        assertEquals("0%", ((TextView) row(cache, "Intro video").findViewById(R.id.progressTextViewId)).getText().toString());
        assertEquals(0, OfflineDownloadTest.record(301).getProgress());

        // Off Wi-Fi, resuming asks first; accepting allows downloads there from now on.
        OfflineDownloadTest.wifi(false);
        TextView resume = row(cache, "Intro video").findViewById(R.id.downloadBtnId);
        assertEquals(app.getString(R.string.continueGo), resume.getText().toString());
        resume.performClick();
        LiveClassTest.confirm(app.getString(R.string.ok));
        assertTrue(SystemConfig.getSystemConfig("WIFI_DOWNLOAD_CONFIG", false));
        // After the dialog the screen has queued a service command, and runService executes it.
        // The row counts as finished once its size view becomes visible.
        OfflineDownloadTest.runService();
        waitFor("the finished row", () -> row(cache, "Intro video").findViewById(R.id.fileSizeTextViewId_2).getVisibility() == View.VISIBLE);
        assertEquals(1000, OfflineDownloadTest.record(301).getProgress());
        // The size label must equal CacheInfo's own formatting of the downloaded file's length.
        assertEquals(CacheInfo.getFileSizeByLength(new File(video.getSavedPath()).length()),
                ((TextView) row(cache, "Intro video").findViewById(R.id.fileSizeTextViewId_2)).getText().toString());
    }

    @Test
    public void showsFileSizeInGermanLocale() throws Exception {
        login("student", "abc123");
        OfflineDownloadTest.wifi(true);
        OfflineDownloadTest.downloadResource(303, "Policy PDF", "PDF");
        OfflineDownloadTest.runService();
        waitFor("the download", () -> OfflineDownloadTest.broadcast(CacheService.CACHE_COMPLETED_ACTION, 303));
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The activity is built after the locale switch, so its labels are formatted under
            // Locale.GERMANY.
            CacheActivity cache = Robolectric.buildActivity(CacheActivity.class).setup().get();
            long size = new File(OfflineDownloadTest.record(303).getSavedPath()).length();
            assertEquals(String.format(Locale.ROOT, "%.2fKB", size / 1024.0),
                    ((TextView) row(cache, "Policy PDF").findViewById(R.id.fileSizeTextViewId_2)).getText().toString());
        } finally {
            // The previous default is restored in finally, so later tests run under their usual
            // locale even if the assertion fails.
            Locale.setDefault(before);
        }
    }
}
