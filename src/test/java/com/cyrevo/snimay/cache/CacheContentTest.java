/*
 * Checks that the cached-content screen shows each kind of finished download: a playing video, a
 * paged PDF, an error for a PDF whose file is gone, and a playing audio file. The cached helper
 * writes the bytes the test server serves for a file into the app's cache folder under the
 * resource id, and returns a record marked as finished. The open helper then starts
 * CacheContentActivity with that record as its "ENTITY_NAME" extra. The write-storage permission
 * is granted once, before any screen opens.
 */
package com.cyrevo.snimay.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheContentActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.entity.CacheInfo;
import com.dl7.player.media.IjkPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class CacheContentTest extends AppTestBase {

    /** A finished cache record of a file fetched from the stand-in. */
    private CacheInfo cached(int resId, String type, String name, String file) throws Exception {
        // The same URL is stored on the record, so the record and the bytes written to disk refer
        // to one served file.
        String url = server.url() + "files/" + file;
        String path = CyreVoActivity.getFolderMainPath("cache" + File.separator + resId) + file;
        // Writing the served bytes makes the file on disk identical to what the server returns for
        // that URL.
        Files.write(new File(path).toPath(), OfflineDownloadTest.served(url));
        CacheInfo info = new CacheInfo(resId, type, name, url, path);
        // 1000 is the finished value: the other tests compare a completed record's progress with
        // 1000 and show progress / 10 as a percent.
        info.setProgress(1000);
        return info;
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist before the
     * assertions read them.
     */
    private static CacheContentActivity open(CacheInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(CacheContentActivity.class, new Intent(app, CacheContentActivity.class)
                .putExtra("ENTITY_NAME", info)).setup().get();
    }

    @Test
    public void showsVideoPdfAndAudio() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CacheContentActivity video = open(cached(301, "VIDEO", "Intro video", "sample.mp4"));
        // The player has no id used here, so it is found by type anywhere in the decor view.
        IjkPlayerView player = (IjkPlayerView) find(video.getWindow().getDecorView(), v -> v instanceof IjkPlayerView);
        assertTrue(player.isPlaying());
        assertTrue(screenTexts(video).contains("Intro video"));

        CacheContentActivity pdf = open(cached(303, "PDF", "Policy PDF", "sample.pdf"));
        TextView counter = pdf.findViewById(R.id.pdfPageNumberViewId);
        // "1/3" is page one of the three pages of the sample PDF.
        assertEquals("1/3", counter.getText().toString());
        View pages = pdf.findViewById(R.id.pdfViewId);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 600 to y 200 within 20 ms, an upward swipe that moves to the next
        // page, so the counter must then read "2/3".
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals("2/3", counter.getText().toString());

        CacheInfo gone = cached(304, "PDF", "Gone PDF", "sample.pdf");
        // Deleting the file after the record is built leaves a record whose saved path no longer
        // exists. Opening it must show a dialog with the loadContentError text.
        assertTrue(new File(gone.getSavedPath()).delete());
        open(gone);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(RuntimeEnvironment.getApplication().getString(R.string.loadContentError)));

        CacheInfo song = cached(307, "AUDIO", "Podcast episode", "sample.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("file://" + song.getSavedPath())), new ShadowMediaPlayer.MediaInfo(4000, 0));
        CacheContentActivity audio = open(song);
        // mediaPlayer is private to the activity, so it is read by reflection to check that
        // playback started.
        java.lang.reflect.Field field = CacheContentActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertTrue(((MediaPlayer) field.get(audio)).isPlaying());
    }
}
