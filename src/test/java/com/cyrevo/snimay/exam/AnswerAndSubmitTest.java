/*
 * Drives a student through exam 201: starting the paper from the details screen, answering eight
 * questions of several types, jumping through the question index, submitting, and checking the
 * graded result on the refreshed details. The static helpers find the current question page from
 * the counter text and act on it. Each action therefore depends on the previous page turn having
 * been idled. SurveyTest and MonitoredExamTest reuse the same helpers on their own papers.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import android.enhance.sdk.widget.FlingGallery;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AnswerAndSubmitTest extends ExamTestBase {

    /** The page of the question shown now. */
    static ViewGroup page(TestAnswerOrResultActivity test) {
        // The counter reads like "3/8". The part before the slash is the 1-based question number,
        // so "3/8" selects flipper child 2.
        String count = ((TextView) test.findViewById(R.id.questionCountTextViewId_1)).getText().toString();
        FlingGallery gallery = test.findViewById(R.id.questionFlingGalleryId);
        // If the counter has no slash, indexOf returns -1 and substring throws before any child is
        // fetched.
        return (ViewGroup) gallery.getFlipperChildView(Integer.parseInt(count.substring(0, count.indexOf('/'))) - 1);
    }

    /**
     * Labels are clicked one after another on the same page with no idling between clicks. A label
     * given twice, as B is in the multiple-choice step, is clicked twice.
     */
    static void choose(TestAnswerOrResultActivity test, String... labels) {
        for (String label : labels) {
            withText(page(test), label).performClick();
        }
    }

    /**
     * The true/false choice is found by its tag, "R" or "W" in these tests, and the click goes to
     * the tagged group's first child. A tag missing from the current page makes the lookup return
     * null, and the call then throws.
     */
    static void judge(TestAnswerOrResultActivity test, String rightOrWrong) {
        ((ViewGroup) page(test).findViewWithTag(rightOrWrong)).getChildAt(0).performClick();
    }

    /**
     * Depth-first walk that adds root itself first, then every EditText below it in child order,
     * to found, and returns that same list. Callers pass a fresh ArrayList, and index 0 is the
     * first input on the page.
     */
    static List<EditText> inputs(View root, List<EditText> found) {
        if (root instanceof EditText) {
            found.add((EditText) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            inputs(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }

    /**
     * The activity's focus moves to the input before its whole text is replaced, so the value read
     * back below comes from the focused view.
     */
    static void type(TestAnswerOrResultActivity test, EditText input, String text) {
        shadowOf(test).setCurrentFocus(input);
        input.setText(text);
    }

    /**
     * Idling after the click lets the page turn finish before page() reads the counter again.
     */
    static void next(TestAnswerOrResultActivity test) {
        test.findViewById(R.id.nextQuestionBtnId).performClick();
        idle();
    }

    @Test
    public void answersEveryQuestionTypeAndSubmits() {
        login("student", "abc123");
        EnterExamActivity details = EnterExamTest.open(201);
        Button start = details.findViewById(R.id.bottomStartAnswerBtnId);
        assertEquals("Start test", start.getText().toString());
        start.performClick();
        // The test waits until the details screen has queued an activity start before the paper
        // activity is taken from it.
        waitFor("the paper", () -> shadowOf(details).peekNextStartedActivity() != null);
        TestAnswerOrResultActivity test = next(details, TestAnswerOrResultActivity.class);
        TextView head = test.findViewById(R.id.headTextViewId);
        // One second of looper time moves the 30-minute countdown to 29:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Time left 29:59", head.getText().toString());

        // The eight questions are answered in counter order from 1/8 to 8/8, and the type label is
        // checked on some of the pages.
        assertEquals("1/8", ((TextView) test.findViewById(R.id.questionCountTextViewId_1)).getText().toString());
        assertTrue(texts(page(test)).contains("Single choice"));
        choose(test, "A");
        next(test);
        choose(test, "C", "B");
        next(test);
        assertTrue(texts(page(test)).contains("Multiple choice"));
        choose(test, "A", "B", "C", "B");
        next(test);
        assertTrue(texts(page(test)).contains("Indefinite choice"));
        choose(test, "A", "C");
        next(test);
        List<EditText> blanks = inputs(page(test), new ArrayList<>());
        assertEquals(2, blanks.size());
        // Sixteen digits are typed but only the first twelve remain, so the blank keeps at most
        // twelve characters.
        type(test, blanks.get(0), "1000000000000000");
        assertEquals("blank limit", "100000000000", blanks.get(0).getText().toString());
        // Replacing the text with 100 leaves the over-long value out of the submitted answer.
        type(test, blanks.get(0), "100");
        type(test, blanks.get(1), "0");
        next(test);
        judge(test, "R");
        next(test);
        judge(test, "R");
        next(test);
        assertTrue(texts(page(test)).contains("Short answer"));
        type(test, inputs(page(test), new ArrayList<>()).get(0), "I listen to them");

        // the question index jumps back to question 1 and again to the last
        for (int cell : new int[] {0, 7}) {
            // Each pass opens the index grid and checks it has one cell per question. It then
            // clicks a cell and waits a second, after which the grid must be hidden and the
            // counter must read cell + 1. For example, cell 7 gives "8/8".
            test.findViewById(R.id.questionCountBtnId_1).performClick();
            GridView grid = test.findViewById(R.id.questionIndexGridViewId);
            assertEquals(8, grid.getAdapter().getCount());
            grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, test.findViewById(R.id.questionIndexParentId).getVisibility());
            assertEquals((cell + 1) + "/8", ((TextView) test.findViewById(R.id.questionCountTextViewId_1)).getText().toString());
        }
        // The loop ends on cell 7, so the click on next below is made from the last question.
        assertTrue(texts(page(test)).contains("Short answer"));

        // the last question asks before submitting; the server grades: one judgement wrong
        next(test);
        assertTrue(dialogTexts(), dialogTexts().contains("Submit"));
        clickInDialog("OK");
        waitFor("the result", () -> dialogTexts().contains("Your score: 70.0"));
        clickInDialog("Got it");
        // Dismissing the result dialog finishes the paper activity.
        assertTrue(test.isFinishing());

        // the details reload on the commit broadcast
        waitFor("the reloaded details", () -> "passed".equals(EnterExamTest.text(details, R.id.examStatusTextViewId)));
        // The details show the score as 70, against the dialog's 70.0, and the button now offers a
        // retake.
        assertEquals("70", EnterExamTest.text(details, R.id.performanceTextId));
        assertEquals("Retake test", start.getText().toString());
    }
}
