/*
 * Opens the Featured tab and checks its two rankings, courses and users, in their default period
 * and after switching each to this week. It then checks that a course row opens CourseActivity for
 * course 103.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.homecontent.QualityRankWidget;

import org.junit.Test;

public class HomeBoutiqueTest extends TabsTestBase {

    @Test
    public void boutiqueRankingsFollowTheirPeriodsAndOpenTheCourse() {
        MainActivity main = login("student", "abc123");
        tap(main, text(find(main.getWindow().getDecorView(), TabBarWidget.class), "Featured"));
        QualityRankWidget rank = find(main.getWindow().getDecorView(), QualityRankWidget.class);
        View hot = rank.findViewById(R.id.hotCourseListLayoutId), best = rank.findViewById(R.id.hotUserListLayoutId);
        waitFor("both rankings", () -> text(hot, "Negotiation") != null && text(best, "Project planning") != null);

        // The sort button with suffix 1 shows the period menu, and "this week" there reloads the
        // course ranking.
        rank.findViewById(R.id.bestUserSortBtnId1).performClick();
        assertTrue(rank.findViewById(R.id.sortParentLayoutId).isShown());
        rank.findViewById(R.id.thisWeekSortBtnId).performClick();
        // Both conditions must hold, so the list has to be replaced and not just extended.
        waitFor("this week's enrolment ranking", () -> text(hot, "Workplace safety") != null && text(hot, "Negotiation") == null);

        // The other sort button, paired with the week button with suffix 1, reloads the user
        // ranking.
        rank.findViewById(R.id.bestUserSortBtnId).performClick();
        rank.findViewById(R.id.thisWeekSortBtnId1).performClick();
        waitFor("this week's score ranking", () -> text(best, "Listening skills") != null && text(best, "Project planning") == null);

        Intent course = tap(main, text(hot, "Workplace safety"));
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(103L, course.getLongExtra("COURSE_ID", 0));
    }
}
