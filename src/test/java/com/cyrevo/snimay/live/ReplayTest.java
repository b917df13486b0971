/*
 * Checks replays reached from course 105. A module with no recording ends in the courseLiveIsEnded
 * toast. A module with recordings asks for confirmation, then offers a picker with two time
 * ranges; choosing the second starts ReplayActivity for "room-309". The test then exercises the
 * speed button, full screen and back. The back button first leaves full screen and then closes the
 * screen. module() searches the current view tree on every call, so it sees rows that appeared
 * after loading.
 */
package com.cyrevo.snimay.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bokecc.dwlive.activity.ReplayActivity;
import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.entity.course.CourseModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReplayTest extends AppTestBase {

    /**
     * Returns the first view tagged with the named CourseModule, skipping that module's download
     * button, or null while no such view exists. The null is what the waits below poll on.
     */
    private static View module(CourseActivity course, String name) {
        return find(course.getWindow().getDecorView(), v -> v.getTag() instanceof CourseModule
                && name.equals(((CourseModule) v.getTag()).getModulename()) && v.getId() != R.id.moduleDownloadBtnId);
    }

    @Test
    public void picksRecordingAndWatchesReplay() {
        login("student", "abc123");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseActivity.class).putExtra("COURSE_ID", 105L)).setup().get();
        waitFor("the replay modules", () -> module(course, "Replay: fire drill") != null);

        module(course, "Replay: fire drill").performClick();
        String ended = RuntimeEnvironment.getApplication().getString(R.string.courseLiveIsEnded);
        // The toast is compared with the resource string rather than literal text.
        waitFor("the no-recording prompt", () -> ended.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        module(course, "Replay: safety").performClick();
        waitFor("the replay prompt", () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        // Accepts the replay prompt through LiveClassTest's text-matching click.
        LiveClassTest.confirm(RuntimeEnvironment.getApplication().getString(R.string.ok));
        // The range picker is a newer AlertDialog than the confirmation just accepted, so it is
        // now the latest one.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter ranges = picker.getListView().getAdapter();
        assertEquals(2, ranges.getCount());
        // Only the time part of the label is fixed, so the check uses the suffix " 14:00 - 15:00".
        assertTrue(ranges.getItem(1).toString().endsWith(" 14:00 - 15:00"));
        shadowOf(picker).clickOnItem(1);
        waitFor("the replay login", () -> shadowOf(course).peekNextStartedActivity() != null);
        ReplayActivity replay = next(course, ReplayActivity.class);

        assertEquals("room-309", ((TextView) replay.findViewById(R.id.replay_title)).getText().toString());
        TextView speed = replay.findViewById(R.id.replay_speed);
        // Only the change matters: the label after the click must differ from the one captured
        // here, whatever the new value is.
        String firstSpeed = speed.getText().toString();
        speed.performClick();
        idle();
        assertTrue(!firstSpeed.equals(speed.getText().toString()));
        replay.findViewById(R.id.replay_full_screen).performClick();
        idle();
        // In full screen the info area is GONE. The first back press restores it, and only the
        // second finishes the activity.
        assertEquals(View.GONE, replay.findViewById(R.id.pc_live_infos_layout).getVisibility());
        replay.findViewById(R.id.replay_back).performClick();
        idle();
        assertEquals(View.VISIBLE, replay.findViewById(R.id.pc_live_infos_layout).getVisibility());
        replay.findViewById(R.id.replay_back).performClick();
        assertTrue(replay.isFinishing());
    }
}
