/*
 * Lowers the installed versionName so the version prompt appears after login, and checks that
 * Ignore records the offered version. It then taps through the recommend widget: a course row, two
 * banner pages and fourteen function buttons, each checked against its target class and launched.
 * Last, it clears the course list and drags the scroll view down, checking that a refresh rebuilds
 * the list.
 */
package com.cyrevo.snimay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.BestUserListActivity;
import com.cyrevo.snimay.activity.HotRankActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.announ.AnnounActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseCategoryActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.widget.ElasticScrollView;
import com.cyrevo.snimay.widget.homecontent.RecommendWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeRecommendTest extends TabsTestBase {

    @Test
    public void recommendTabShowsHomeDataAndOpensItsScreens() {
        // Set before login, ahead of the version prompt that the test waits for next.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        MainActivity main = login("student", "abc123");
        waitFor("the version prompt", () -> text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ignore") != null);
        clickDialog("Ignore");
        // "1.0" is the version the prompt offered, now stored as ignored.
        assertEquals("1.0", SystemConfig.getSystemConfig("IGNORED_VERSION_NUMBER", ""));

        RecommendWidget home = find(main.getWindow().getDecorView(), RecommendWidget.class);
        Intent course = tap(main, text(home, "Selling with care"));
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101L, course.getLongExtra("COURSE_ID", 0));
        // Recommended courses open as ONLINE entities.
        assertEquals("ONLINE", course.getStringExtra("ENTITY_TYPE"));

        // The banner's pages live in a ViewPager inside the ConvenientBanner.
        ViewPager banner = find(find(home, ConvenientBanner.class), ViewPager.class);
        Intent poster = tap(main, banner.getChildAt(0));
        assertEquals(101L, poster.getLongExtra("COURSE_ID", 0));
        banner.setCurrentItem(1);
        idle();
        // After moving to page 1, the last child is tapped, and its poster opens a web page rather
        // than a course.
        poster = tap(main, banner.getChildAt(banner.getChildCount() - 1));
        assertEquals(WebViewActivity.class.getName(), poster.getComponent().getClassName());

        // There are fourteen buttons and fourteen classes, matched by index. Several buttons share
        // a screen, so only the order tells them apart.
        int[] buttons = {R.id.funcCourseBtnId, R.id.funcPosMapBtnId, R.id.funcHotListBtnId, R.id.funcExamBtnId, R.id.funcKnowledgeBtnId,
                R.id.funcAskBtnId, R.id.funcTrainingBtnId, R.id.funcStudyPlanBtnId, R.id.funcStudyQuanBtnId, R.id.funcCreditBtnId,
                R.id.funcNewsBtnId, R.id.funcEduJokerBtnId, R.id.funclearningQualifyBtnId, R.id.funcBestUserBtnId};
        Class<?>[] screens = {CourseCategoryActivity.class, WebViewActivity.class, HotRankActivity.class, ExamCenterActivity.class,
                ResourceCenterActivity.class, KnowQuestionCenterActivity.class, CourseCenterActivity.class, ResourceCenterActivity.class,
                WebViewActivity.class, WebViewActivity.class, AnnounActivity.class, KnowQuestionCenterActivity.class, WebViewActivity.class,
                BestUserListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = tap(main, home.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertTrue(open(intent).getWindow().getDecorView().isShown());
        }

        ViewGroup courses = home.findViewById(R.id.recoCourseListLayoutId);
        // Clearing the rows first makes the wait below prove that the refresh rebuilt them.
        courses.removeAllViews();
        ElasticScrollView scroll = home.findViewById(R.id.refreshScrollViewId1);
        long t = SystemClock.uptimeMillis();
        // A press at y 10 and a release at y 400, 100 ms later, drag 390 pixels down, passed
        // straight to onTouchEvent.
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor("the refreshed courses", () -> text(courses, "Selling with care") != null);
    }
}
