/*
 * Checks the exam details screen for three exams: the fields shown before enrolment, enrolling
 * after a confirmation, joining an open exam without one, and enrolling then cancelling. Each
 * screen is opened through a helper that waits for the asynchronous load to settle. The opening
 * and text-reading helpers are shared with the other exam tests.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EnterExamTest extends ExamTestBase {

    /**
     * The details activity for examId is built and fully set up with the id passed as ENTITY_ID.
     * The helper then waits until the exam name is filled and no dialog is showing, so any dialog
     * raised while loading must have closed.
     */
    static EnterExamActivity open(long examId) {
        EnterExamActivity details = Robolectric.buildActivity(EnterExamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnterExamActivity.class).putExtra("ENTITY_ID", examId)).setup().get();
        waitFor("the details", () -> ((TextView) details.findViewById(R.id.examNameTextViewId)).getText().length() > 0 && dialog() == null);
        return details;
    }

    /**
     * The id must name a TextView on the details layout, or the cast throws.
     */
    static String text(EnterExamActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsAndEnrolsJoinsAndCancels() {
        login("student", "abc123");
        EnterExamActivity exam = open(204);
        assertEquals("Exam 4", text(exam, R.id.examNameTextViewId));
        assertEquals("notstart", text(exam, R.id.examStatusTextViewId));
        // The time range is matched by pattern, two date-times joined by "to" and then "30 min",
        // so only its format and the duration are checked.
        assertTrue(text(exam, R.id.testTimeTextViewId), text(exam, R.id.testTimeTextViewId)
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d to \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d, 30 min"));
        assertEquals("0 of 3 attempts used", text(exam, R.id.testTimesTextViewId));
        assertEquals("Full marks 80, pass mark 48", text(exam, R.id.testScoreTextViewId));
        assertEquals("3 of 100 places taken", text(exam, R.id.testPeopleTextViewId));
        Button operate = exam.findViewById(R.id.bottomStartAnswerBtnId);
        // Before enrolment the bottom button offers registration; its label changes with each step
        // below.
        assertEquals("Register", operate.getText().toString());

        // enrol: confirm, the server's message, then the start button and one more place taken
        operate.performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("Enroll in Exam?"));
        clickInDialog("OK");
        waitFor("the server's message", () -> dialogTexts().contains("Enrolled"));
        clickInDialog("Got it");
        waitFor("the start button", () -> "Start test".equals(operate.getText().toString()));
        // Enrolling takes one place, so "3 of 100" becomes "4 of 100", and no performance is
        // recorded yet.
        assertEquals("4 of 100 places taken", text(exam, R.id.testPeopleTextViewId));
        assertEquals("None", text(exam, R.id.performanceTextId));

        // join an open exam: no confirmation
        EnterExamActivity open = open(206);
        assertEquals("No limit", text(open, R.id.enrollTimeLimitTextId));
        Button join = open.findViewById(R.id.bottomStartAnswerBtnId);
        assertEquals("Join", join.getText().toString());
        join.performClick();
        // The open exam turns its button into Start test straight after the click, with no dialog
        // to confirm.
        waitFor("the joined exam", () -> "Start test".equals(join.getText().toString()));

        // an exam that has not begun: enrol, then cancel the enrolment
        EnterExamActivity later = open(208);
        Button operateLater = later.findViewById(R.id.bottomStartAnswerBtnId);
        operateLater.performClick();
        clickInDialog("OK");
        clickInDialog("Got it");
        // For an exam that has not begun, the enrolled state offers Delete instead of Start test,
        // and clicking it asks for confirmation before cancelling.
        waitFor("the cancel button", () -> "Delete".equals(operateLater.getText().toString()));
        operateLater.performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("Cancel your enrollment in Exam?"));
        clickInDialog("OK");
        waitFor("the cancel message", () -> dialogTexts().contains("Enrollment cancelled."));
        clickInDialog("Got it");
        // After cancelling, the button returns to Register.
        waitFor("the register button", () -> "Register".equals(operateLater.getText().toString()));
    }
}
