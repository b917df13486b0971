/*
 * Opens the Live tab and checks both of its card kinds. The replay card opens CourseActivity for
 * course 105 with both replay modules. The live card opens PcLivePlayActivity for entity 308,
 * either at once or after a Continue dialog.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.homecontent.LiveWidget;

import org.junit.Test;

public class HomeLiveTest extends TabsTestBase {

    @Test
    public void liveTabShowsCardsAndOpensLiveRoomOrCourse() {
        MainActivity main = login("student", "abc123");
        tap(main, text(find(main.getWindow().getDecorView(), TabBarWidget.class), "Live"));
        LiveWidget live = find(main.getWindow().getDecorView(), LiveWidget.class);
        waitFor("the live cards", () -> text(live, "Live: selling tips") != null && text(live, "Replay: safety") != null);

        Intent replay = tap(main, text(live, "Replay: safety"));
        assertEquals(CourseActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(105L, replay.getLongExtra("COURSE_ID", 0));
        android.app.Activity course = open(replay);
        waitFor("the course's modules", () -> shown(course, "Replay: safety") && shown(course, "Replay: fire drill"));

        Intent room = tap(main, text(live, "Live: selling tips"));
        // A null intent means the tap started nothing and left a dialog, so the test confirms it
        // and takes the activity started after that.
        if (room == null) {
            clickDialog("Continue");
            waitFor("the live room", () -> shadowOf(main).peekNextStartedActivity() != null);
            room = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(PcLivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(308L, room.getLongExtra("ENTITY_ID", 0));
        // Launches the room to check that the player screen starts.
        open(room);
    }
}
