/*
 * Runs monitored exam 222. After enrolling, each start waits for the monitor's added time. The
 * tests then cover per-question timing, leaving the paper, which forces a submission, the
 * countdown running out, and a double tap on next. Each submission uses one of the exam's two
 * attempts, so the two starts in the first test use both.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;

import org.junit.Test;

import java.time.Duration;

public class MonitoredExamTest extends ExamTestBase {

    /**
     * After the paper activity is taken, the looper is advanced one second at a time until the
     * header begins with "Time left 10:".
     */
    static TestAnswerOrResultActivity start(EnterExamActivity details) {
        details.findViewById(R.id.bottomStartAnswerBtnId).performClick();
        waitFor("the paper", () -> shadowOf(details).peekNextStartedActivity() != null);
        TestAnswerOrResultActivity test = next(details, TestAnswerOrResultActivity.class);
        waitFor("the monitor's added time", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ((TextView) test.findViewById(R.id.headTextViewId)).getText().toString().startsWith("Time left 10:");
        });
        return test;
    }

    /** Logs in as student and opens exam 222 until its details page offers "Start test". */
    private EnterExamActivity readyToStart() {
        // Enrolling passes through a confirmation and a server message before the button reads
        // Start test.
        login("student", "abc123");
        EnterExamActivity details = EnterExamTest.open(222);
        details.findViewById(R.id.bottomStartAnswerBtnId).performClick();
        clickInDialog("OK");
        clickInDialog("Got it");
        waitFor("the start button", () -> "Start test".equals(EnterExamTest.text(details, R.id.bottomStartAnswerBtnId)));
        return details;
    }

    @Test
    public void monitorAddsTimeTimesQuestionsAndForcesSubmit() {
        EnterExamActivity details = readyToStart();

        // answer in order, 20 s per question: the timer moves on after an automatic commit
        TestAnswerOrResultActivity test = start(details);
        // The previous-question button is hidden, so questions can only be taken forward.
        assertEquals(View.GONE, test.findViewById(R.id.preQuestionBtnId).getVisibility());
        TextView count = test.findViewById(R.id.questionCountTextViewId_1);
        AnswerAndSubmitTest.judge(test, "W");
        // No next click is made: judging W and letting 20 seconds pass is enough for the counter
        // to reach "2/2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor("the second question", () -> "2/2".equals(count.getText().toString()));

        // leaving a monitored exam that forces submission submits it
        test.findViewById(R.id.getBackBtnId).performClick();
        // Confirming the leave dialog submits the paper with one of two questions answered, and
        // the score is 50.0.
        clickInDialog("OK");
        waitFor("the result", () -> dialogTexts().contains("Your score: 50.0"));
        clickInDialog("Got it");
        // That submission counts as an attempt: 1 of 2.
        waitFor("one attempt", () -> "1 of 2 attempts used".equals(EnterExamTest.text(details, R.id.testTimesTextViewId)));

        // the countdown runs out: the paper is submitted
        start(details);
        // Twelve minutes is more than the countdown's ten-odd minutes, so time runs out and the
        // unanswered paper is submitted with a score of 0.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        waitFor("the result", () -> dialogTexts().contains("Your score: 0.0"));
        clickInDialog("Got it");
        waitFor("two attempts", () -> "2 of 2 attempts used".equals(EnterExamTest.text(details, R.id.testTimesTextViewId)));
    }

    @Test
    public void nextTappedTwiceWhileCommittingMovesOnePage() {
        EnterExamActivity details = readyToStart();

        TestAnswerOrResultActivity test = start(details);
        AnswerAndSubmitTest.judge(test, "W");
        // The second click can land while the first answer's commit is still running. The
        // assertions below require that the counter stops at "2/2" and that no dialog is left
        // showing.
        test.findViewById(R.id.nextQuestionBtnId).performClick();
        test.findViewById(R.id.nextQuestionBtnId).performClick();
        // The activity's list of async tasks becoming empty marks both commits as done.
        waitFor("both commits", () -> test.getAsyncTaskList().isEmpty());
        assertEquals("2/2", ((TextView) test.findViewById(R.id.questionCountTextViewId_1)).getText().toString());
        assertEquals("", dialogTexts());
    }
}
