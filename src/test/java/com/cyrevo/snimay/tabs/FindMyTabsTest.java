/*
 * Walks the find tab and the my tab. For each view it taps, opens checks which screen the tap
 * starts and launches that screen. The id arrays and the screen arrays run in parallel, so entry i
 * of one belongs to entry i of the other, and adding a view means adding its screen at the same
 * index. The test ends by logging out through the exit button and its dialog, back to the login
 * form.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheActivity;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.HotRankActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.PersonalCenterActivity;
import com.cyrevo.snimay.activity.SystemSettingActivity;
import com.cyrevo.snimay.activity.UpdatePersonalInfoActivity;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseNotesActivity;
import com.cyrevo.snimay.activity.course.CreditHoursActivity;
import com.cyrevo.snimay.activity.course.MyActivityInfoActivity;
import com.cyrevo.snimay.activity.forum.MyForumMessageActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.MyKnowQuestionActivity;
import com.cyrevo.snimay.activity.resourse.MyResourceListActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.widget.FindWidget;
import com.cyrevo.snimay.widget.MyCenterNewWidget;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindMyTabsTest extends TabsTestBase {

    @Test
    public void findLinksAndMyRowsOpenTheirScreens() {
        MainActivity main = login("student", "abc123");
        tab(main, R.id.bottom_ope_btn_id_03);
        View find = find(main.getWindow().getDecorView(), FindWidget.class);
        // Classes name activities, and strings starting with "#" are routes of the web app.
        int[] links = {R.id.rightSearchBtnId, R.id.msgBtnId, R.id.find_book, R.id.find_hot, R.id.find_issue, R.id.find_shop, R.id.find_study};
        Object[] screens = {HomePageSearchActivity.class, MessageActivity.class, ResourceCenterActivity.class, HotRankActivity.class,
                KnowQuestionCenterActivity.class, "#/mall/index", "#/learningcircle/index"};
        List<Intent> found = opens(main, find, links, screens);
        // Index 0 is the search button, which tags its intent with the FIND skip flag.
        assertEquals("FIND", found.get(0).getStringExtra("SKIP_FLAG"));
        // Index 3 opens the hot rank in its hot-class mode.
        assertTrue(found.get(3).getBooleanExtra("IS_HOTCLASS_TYPE", false));

        tab(main, R.id.bottom_ope_btn_id_04);
        View my = find(main.getWindow().getDecorView(), MyCenterNewWidget.class);
        waitFor("the user info", () -> text(my, "Sam") != null);
        // The name, role and figures are the test server's values for the student, and the
        // duration is shown as "12h 30m".
        assertTrue(texts(my).containsAll(Arrays.asList("Sam", "student", "12", "80", "12h 30m")));
        // There are seventeen ids and seventeen screens. Two rows, learn duration and study locus,
        // both open the "#/Trajectory" route.
        int[] rows = {R.id.finishedCourseTimeBtnId, R.id.theIntegralBtnId, R.id.learnDurationBtnId, R.id.msgBtnId, R.id.userHeadLayoutId,
                R.id.offlineCachingLayoutId, R.id.myNotesLayoutId, R.id.myApprovalLayoutId, R.id.userResourceLayoutId,
                R.id.userQuestionLayoutId, R.id.myPostLayoutId, R.id.userClassLayoutId, R.id.userProjectLayoutId,
                R.id.myStudyLocusLayoutId, R.id.personalCenterLayoutId, R.id.userMapLayoutId, R.id.settingLayoutId};
        Object[] myScreens = {CreditHoursActivity.class, "#/mall/Integraldetail", "#/Trajectory", MessageActivity.class,
                UpdatePersonalInfoActivity.class, CacheActivity.class, CourseNotesActivity.class, ApprovalListActivity.class,
                MyResourceListActivity.class, MyKnowQuestionActivity.class, MyForumMessageActivity.class, "CLASS", "PROJECT",
                "#/Trajectory", PersonalCenterActivity.class, "#/study/map", SystemSettingActivity.class};
        // Index 14, the personal centre row, opens the student's own centre, with ENTITY_ID 1.
        assertEquals(1L, opens(main, my, rows, myScreens).get(14).getLongExtra("ENTITY_ID", 0));

        my.findViewById(R.id.exitBtnId).performClick();
        idle();
        // Confirms the exit dialog, after which the main screen shows its login form again.
        clickDialog("OK");
        waitFor("the login form", () -> main.findViewById(R.id.loginBtnId) != null && main.findViewById(R.id.loginBtnId).isShown());
    }

    /** Taps each view and checks the screen it opens: a class, a web page route or MyActivityInfoActivity's ENTITY_TYPE. */
    private List<Intent> opens(MainActivity main, View root, int[] ids, Object[] screens) {
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // tap returns the intent that the click started.
            Intent intent = tap(main, root.findViewById(ids[i]));
            Object screen = screens[i];
            if (screen instanceof Class) {
                assertEquals(((Class<?>) screen).getName(), intent.getComponent().getClassName());
            } else if (((String) screen).startsWith("#")) {
                assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(server.url() + "wap/index.html" + screen, intent.getStringExtra("WEB_URL"));
            } else {
                assertEquals(MyActivityInfoActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(screen, intent.getStringExtra("ENTITY_TYPE"));
            }
            // Each screen is launched too, so a screen that fails to start fails the test.
            assertTrue(open(intent).getWindow().getDecorView().isShown());
            intents.add(intent);
        }
        return intents;
    }

    /**
     * Clicks the first child of the bottom button rather than the container itself.
     */
    private static void tab(MainActivity main, int id) {
        ((ViewGroup) main.findViewById(id)).getChildAt(0).performClick();
        idle();
    }
}
