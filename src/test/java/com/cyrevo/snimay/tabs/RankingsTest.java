/*
 * Robolectric tests of the ranking screens reached from the home page's RecommendWidget. The first
 * test opens the hot list and expects five entries in each of four sections. It taps the first
 * course, resource, question and user and checks which screen opens with which id. It then filters
 * users to this week and pages through the best-user list. The second test opens the lecturer team
 * list and taps a lecturer. The private opens helper taps a view, asserts the started screen's
 * class, opens it and returns the intent for its extras.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.BestUserListActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.PersonalCenterActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionDetailsActivity;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.widget.XListView;
import com.cyrevo.snimay.widget.homecontent.RecommendWidget;

import org.junit.Test;

import java.time.Duration;

public class RankingsTest extends TabsTestBase {

    @Test
    public void hotRankingsPeriodsRowsAndBestUsers() {
        MainActivity main = login("student", "abc123");
        // find returns the first shown RecommendWidget under the decor view, so the button is
        // taken from the visible widget.
        Activity hot = open(tap(main, find(main.getWindow().getDecorView(), RecommendWidget.class).findViewById(R.id.funcHotListBtnId)));
        ViewGroup courses = hot.findViewById(R.id.hotCourseListLayoutId), resources = hot.findViewById(R.id.hotKnowledgeListLayoutId),
                questions = hot.findViewById(R.id.hotKnowQuestionListLayoutId), users = hot.findViewById(R.id.hotUserListLayoutId);
        waitFor("the rankings", () -> users.getChildCount() > 0);
        // Joining the four child counts into one string lets a single assertion show all four
        // sections when one is off.
        assertEquals("5 5 5 5", courses.getChildCount() + " " + resources.getChildCount() + " " + questions.getChildCount() + " " + users.getChildCount());
        assertEquals("Tina Teacher", texts(users).get(0));
        assertEquals("New hire programme", texts(courses.getChildAt(0)).get(0));
        assertEquals(104L, opens(hot, courses.getChildAt(0), CourseActivity.class).getLongExtra("COURSE_ID", 0));
        assertEquals("Team song", texts(resources.getChildAt(0)).get(0));
        assertEquals(314L, opens(hot, resources.getChildAt(0), ResourceContentActivity.class).getLongExtra("ENTITY_ID", 0));
        assertEquals(701L, opens(hot, questions.getChildAt(0), KnowQuestionDetailsActivity.class).getLongExtra("ENTITY_ID", 0));

        // Choosing this week is expected to reload the users section down to a single entry and
        // relabel the sort button.
        hot.findViewById(R.id.thisWeekSortBtnId).performClick();
        waitFor("this week's best users", () -> users.getChildCount() == 1);
        assertEquals("Sam Student", texts(users).get(0));
        assertEquals("This week", texts(hot.findViewById(R.id.bestUserSortBtnId)).get(0));
        // The avatar is tapped; if it has no click listener, tap climbs to the nearest parent that
        // has one.
        assertEquals(1L, opens(hot, users.findViewById(R.id.userImgViewId), PersonalCenterActivity.class).getLongExtra("ENTITY_ID", 0));

        BestUserListActivity best = (BestUserListActivity) open(tap(hot, hot.findViewById(R.id.bestUserSortBtnId)));
        ViewGroup list = (ViewGroup) ((ViewGroup) best.findViewById(R.id.bestUserListViewId)).getChildAt(0);
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        waitFor("the first page", () -> rows.getChildCount() == 10);
        assertTrue(text(rows.getChildAt(0), "Tina Teacher") != null);
        // ScrollView clamps the scroll to its range, so 100000 simply reaches the bottom. Idling
        // the main looper for a second runs delayed work before the wait for 12 rows.
        list.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the second page", () -> rows.getChildCount() == 12);
        // Row 0, shown as Tina Teacher, opens the personal centre of user 2, as the lecturer test
        // also expects.
        assertEquals(2L, opens(best, rows.getChildAt(0), PersonalCenterActivity.class).getLongExtra("ENTITY_ID", 0));
    }

    @Test
    public void lecturerTeamListsLecturersAndOpensThem() {
        MainActivity main = login("student", "abc123");
        Intent intent = tap(main, find(main.getWindow().getDecorView(), RecommendWidget.class).findViewById(R.id.moreRecoLecturerBtnId));
        Activity team = open(intent);
        XListView list = team.findViewById(R.id.teamGridViewId);
        waitFor("the five lecturers", () -> list.getAdapter() instanceof HeaderViewListAdapter && MessagesTest.rows(list) == 5);
        // This is the header-wrapping adapter itself, so index 1 is a list position. With one
        // header it would be the first lecturer, expected to be Tina Teacher with id 2.
        ListAdapter adapter = list.getAdapter();
        assertTrue(texts(adapter.getView(1, null, list)).contains("Tina Teacher"));
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        Intent user = shadowOf(team).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2L, user.getLongExtra("ENTITY_ID", 0));
        open(user);
    }

    /** Taps a row and checks the screen it starts opens. */
    private static Intent opens(Activity from, android.view.View row, Class<? extends Activity> screen) {
        Intent intent = tap(from, row);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Fails unless the decor view of the screen built from the intent counts as shown after
        // setup.
        assertTrue(open(intent).getWindow().getDecorView().isShown());
        return intent;
    }
}
