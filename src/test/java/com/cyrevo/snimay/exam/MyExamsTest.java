/*
 * Submits exam 202 unanswered, then opens My exams from the exam centre and checks its exam,
 * practice and wrong-answer tabs. The list is looked up again on every call instead of being kept,
 * because the tab container's first child holds whichever tab page is current.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.MyActivityInfoActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MyExamsTest extends ExamTestBase {

    static XListView list(MyActivityInfoActivity mine) {
        // The first child of the container is taken, then the list inside it.
        return ((ViewGroup) mine.findViewById(R.id.linearLayoutControllerId)).getChildAt(0).findViewById(R.id.entityInfoGridViewId);
    }

    static void tab(MyActivityInfoActivity mine, String name) {
        ((View) withText(mine.findViewById(R.id.tabBarWidgetId), name).getParent()).performClick();
    }

    @Test
    public void myExamsListsExamsPracticesAndWrongQuestions() {
        login("student", "abc123");
        submitUnanswered(202);
        ExamCenterActivity centre = Robolectric.buildActivity(ExamCenterActivity.class).setup().get();
        centre.findViewById(R.id.rightMyBtnId).performClick();
        MyActivityInfoActivity mine = next(centre, MyActivityInfoActivity.class);
        assertEquals("My exams", ((TextView) mine.findViewById(R.id.headTextViewId)).getText().toString());
        waitFor("my exams", () -> rows(list(mine), R.id.activityNameTextViewId).size() == 2);
        // The exam is found by name rather than position, because the order of the two rows is not
        // asserted.
        int exam2 = rows(list(mine), R.id.activityNameTextViewId).indexOf("Exam 2");
        assertEquals("failed", rows(list(mine), R.id.examStatusTextViewId).get(exam2));
        row(list(mine), exam2).performClick();
        // getNextStartedActivity removes the intent it returns. The final null check therefore
        // sees only starts made after this point.
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(EnterExamActivity.class.getName(), details.getComponent().getClassName());
        // The row passes exam 202's id as ENTITY_ID, the same extra the details screen is opened
        // with.
        assertEquals(202L, details.getLongExtra("ENTITY_ID", 0));

        tab(mine, "Practice");
        waitFor("my practices", () -> rows(list(mine), R.id.activityNameTextViewId).equals(Arrays.asList("Practice 1")));

        // the wrong-answer tab lists the questions of the submitted exam and has no search
        tab(mine, "Wrong answer book");
        // The unanswered submission of exam 202 leaves eight wrong questions, and the test-name
        // column includes "Final test".
        waitFor("the wrong questions", () -> rows(list(mine), R.id.questionNameTextViewId).size() == 8);
        assertTrue(rows(list(mine), R.id.testNameTextViewId).contains("Final test"));
        mine.findViewById(R.id.rightSearchBtnId).performClick();
        // The wrong-answer tab shows a toast instead of opening a search screen, so no activity is
        // started.
        assertEquals("Wrong answers cannot be searched.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }
}
