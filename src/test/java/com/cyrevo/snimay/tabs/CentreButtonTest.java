/*
 * Checks the centre button of the teacher's home screen. While the teacher is enrolled, a tap
 * starts CourseActivity for the latest course, 101, with AUTO_START. After the enrolment is
 * cancelled through CommunicationImpl and the main screen is launched again, the same tap shows
 * the study widget instead.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.EnrollmentInfo;
import com.cyrevo.snimay.widget.course.MyStudyWidget;

import org.junit.Test;

public class CentreButtonTest extends TabsTestBase {

    @Test
    public void centreButtonContinuesLatestCourseOrShowsStudyTab() {
        MainActivity main = login("teacher", "abc123");
        // The latest course arrives after login, so the tap is retried until it starts an
        // activity. The tap below then fetches a fresh intent, since each try consumes the one it
        // started.
        waitFor("the latest course", () -> tapLatest(main) != null);
        Intent course = tapLatest(main);
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101L, course.getLongExtra("COURSE_ID", 0));
        assertTrue(course.getBooleanExtra("AUTO_START", false));

        // An array lets the anonymous callback set the flag that the wait below reads.
        boolean[] cancelled = {false};
        CommunicationImpl.getInstance().cancelEnrollment(new MyCallBack<EnrollmentInfo>() {
            @Override
            public void onCall(EnrollmentInfo result) {
                cancelled[0] = true;
            }
        }, 0, 101);
        waitFor("the cancelled enrolment", () -> cancelled[0]);
        MainActivity again = launch();
        // Waiting for the home data makes the button act on the reloaded, unenrolled state.
        waitFor("the home data", () -> text(again.getWindow().getDecorView(), "Recommended courses") != null);
        again.findViewById(R.id.addMoreLayoutId).performClick();
        idle();
        assertNotNull(find(again.getWindow().getDecorView(), MyStudyWidget.class));
    }

    /**
     * Returns null when the tap started no activity.
     */
    private static Intent tapLatest(MainActivity main) {
        main.findViewById(R.id.addMoreLayoutId).performClick();
        return org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
    }
}
