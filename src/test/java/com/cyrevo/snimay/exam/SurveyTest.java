/*
 * Answers the first pending survey and submits it, then checks that it moves from the pending list
 * to the Submitted tab and opens there as a read-only report. The survey is answered with the
 * AnswerAndSubmitTest helpers, because it runs in the same paper activity as exams.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.cyrevo.snimay.activity.survey.SurveyListActivity;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class SurveyTest extends ExamTestBase {

    static XListView list(SurveyListActivity surveys) {
        // The list is looked up again on each call because the first child of the container holds
        // the current tab's page.
        return (XListView) ((ViewGroup) surveys.findViewById(R.id.linearLayoutControllerId)).getChildAt(0).findViewById(R.id.entityInfoGridViewId);
    }

    @Test
    public void answersASurveyAndShowsItsReport() {
        login("student", "abc123");
        SurveyListActivity surveys = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
        // The pending tab loads ten surveys, led by "Survey 1".
        waitFor("the pending surveys", () -> rows(list(surveys), R.id.announceNameTextViewId).size() == 10);
        assertEquals("Survey 1", rows(list(surveys), R.id.announceNameTextViewId).get(0));
        assertTrue(shown(surveys, "Survey 1"));
        // The clicked view comes from wrapped row 0 while the click position is 1, one more than
        // the row index.
        list(surveys).performItemClick(row(list(surveys), 0), 1, 0);
        waitFor("the survey", () -> shadowOf(surveys).peekNextStartedActivity() != null);
        TestAnswerOrResultActivity survey = next(surveys, TestAnswerOrResultActivity.class);
        AnswerAndSubmitTest.choose(survey, "A");
        AnswerAndSubmitTest.next(survey);
        // The second page's first input takes the free-text answer.
        AnswerAndSubmitTest.type(survey, AnswerAndSubmitTest.inputs(AnswerAndSubmitTest.page(survey), new ArrayList<>()).get(0), "More videos");
        survey.findViewById(R.id.submitTestBtnId_1).performClick();
        clickInDialog("OK");
        // Only the presence of the score line is checked, not its value.
        waitFor("the result", () -> dialogTexts().contains("Your score"));
        clickInDialog("Got it");
        // The list still holds ten rows after the reload, but "Survey 1" has left it.
        waitFor("the reloaded list", () -> rows(list(surveys), R.id.announceNameTextViewId).size() == 10
                && !rows(list(surveys), R.id.announceNameTextViewId).contains("Survey 1"));

        // the submitted tab opens the report
        View tabs = surveys.findViewById(R.id.tabBarWidgetId);
        ((View) withText(tabs, "Submitted").getParent()).performClick();
        waitFor("the submitted surveys", () -> rows(list(surveys), R.id.announceNameTextViewId).equals(Arrays.asList("Survey 1")));
        // Submitted rows show their time with a "Submitted: " prefix.
        assertTrue(rows(list(surveys), R.id.announceTimeTextViewId).get(0).startsWith("Submitted: "));
        list(surveys).performItemClick(row(list(surveys), 0), 1, 0);
        waitFor("the report", () -> shadowOf(surveys).peekNextStartedActivity() != null);
        TestAnswerOrResultActivity report = next(surveys, TestAnswerOrResultActivity.class);
        // The report is the paper activity with its submit button hidden and the survey name as
        // its header.
        assertEquals(View.GONE, report.findViewById(R.id.submitTestBtnId_1).getVisibility());
        assertEquals("Survey 1", ((android.widget.TextView) report.findViewById(R.id.headTextViewId)).getText().toString());
    }
}
