/*
 * Submits exam 202 unanswered, opens its report, checks the score, the status and the attempt
 * count, and reviews the questions with the right answers. A second unanswered submission of the
 * same exam then checks that the report opens on the latest attempt and can switch to the first
 * through the bottom selector.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.cyrevo.snimay.activity.exam.TestDetailReportActivity;

import org.junit.Test;

public class ReportAndReviewTest extends ExamTestBase {

    @Test
    public void reportsTheAttemptAndReviewsRightAnswers() {
        login("student", "abc123");
        EnterExamActivity details = submitUnanswered(202);
        View report = details.findViewById(R.id.attReportBtnId);
        // The report button only becomes visible once the submitted attempt is known to the
        // details screen, so the test waits for it.
        waitFor("the report button", () -> report.getVisibility() == View.VISIBLE);
        report.performClick();
        TestDetailReportActivity result = next(details, TestDetailReportActivity.class);
        TextView score = result.findViewById(R.id.myScoreTextViewId);
        waitFor("the report", () -> score.getText().length() > 0);
        assertEquals("0 pts", score.getText().toString());
        assertEquals("failed", ((TextView) result.findViewById(R.id.myStatusTextViewId)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.myTimeTextViewId)).getText().toString().matches("\\d{4}-.*"));
        // One submission gives "Attempt 1 of 1".
        assertEquals("Attempt 1 of 1", ((TextView) result.findViewById(R.id.answerTimesInfoTextViewId)).getText().toString());

        // review: the right answer, the user's (none) and the explanation
        result.findViewById(R.id.bottomOperateBtnId).performClick();
        TestAnswerOrResultActivity review = next(result, TestAnswerOrResultActivity.class);
        // The review reuses the paper activity with its submit button hidden.
        assertEquals(View.GONE, review.findViewById(R.id.submitTestBtnId_1).getVisibility());
        // Non-breaking spaces are turned into plain spaces, so the prefix check matches whichever
        // space the text uses.
        String answer = ((TextView) review.findViewById(R.id.rightAnswerTextViewId)).getText().toString().replace('\u00a0', ' ');
        assertTrue(answer, answer.startsWith("Correct answer: A") && answer.contains("Your answer:"));
        assertTrue(((TextView) review.findViewById(R.id.userAnswerResultTextId)).getText().toString().contains("Wrong"));
        assertTrue(((TextView) review.findViewById(R.id.detailResolveTextViewId)).getText().toString().contains("Red means stop."));

        // after a second attempt the report picks the first from its selector
        EnterExamActivity again = submitUnanswered(202);
        waitFor("the report button", () -> again.findViewById(R.id.attReportBtnId).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.attReportBtnId).performClick();
        TestDetailReportActivity second = next(again, TestDetailReportActivity.class);
        TextView attempt = second.findViewById(R.id.answerTimesInfoTextViewId);
        waitFor("the second attempt", () -> "Attempt 2 of 2".equals(attempt.getText().toString()));
        second.findViewById(R.id.checkOtherAnswerResultLayoutId).performClick();
        // The attempt selector opens from the check-other layout, and choosing "Attempt 1" reloads
        // the report for that attempt.
        withText(second.findViewById(R.id.bottomSelectorWidgetId), "Attempt 1").performClick();
        waitFor("the first attempt", () -> "Attempt 1 of 2".equals(attempt.getText().toString()));
    }
}
