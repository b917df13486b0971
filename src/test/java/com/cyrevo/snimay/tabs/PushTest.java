/*
 * Robolectric test of how the app handles an opened JPush notification. It broadcasts a
 * notification-opened intent while the main screen is in front and expects a ProjectActivity for
 * project 104 to start. It then pauses the main screen and pushes an online course. There it
 * expects a MainActivity relaunch, and building that relaunch is expected to start the
 * CourseActivity for course 101. Finally the unread badge must show 13.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends TabsTestBase {

    /**
     * Each value goes into the JSON extra as a string: opened("PROJECT", 104, 604) gives
     * {"type":"PROJECT","id":"104","msgid":"604"}.
     */
    static Intent opened(String type, long id, long msgid) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.cyrevo.snimay")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"msgid\":\"" + msgid + "\"}");
    }

    @Test
    public void openedNotificationMarksReadAndRoutesInFrontAndFromBehind() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = login("student", "abc123");
        app.sendBroadcast(opened("PROJECT", 104, 604));
        idle();
        Intent project = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(104L, project.getLongExtra("COURSE_ID", 0));

        // Pausing the main screen is what the test expects to switch the app from starting the
        // target screen directly to relaunching MainActivity.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        app.sendBroadcast(opened("ONLINE", 101, 602));
        idle();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch intent carries the push. A MainActivity built from it is expected to start
        // the course screen itself, so the next intent is read from this new activity's shadow.
        MainActivity front = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        idle();
        Intent course = shadowOf(front).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101L, course.getLongExtra("COURSE_ID", 0));

        Activity messages = open(tap(front, front.findViewById(R.id.msgBtnId)));
        TextView badge = front.findViewById(R.id.msgCountTextViewId);
        // 13 is two below the 15 MessagesTest sees for the same login, one for each pushed message
        // (604 and 602) that opening marked read.
        waitFor("the unread count without both pushed messages", () -> "13".equals(badge.getText().toString()));
    }
}
