/*
 * Drives the wrong-question book under Robolectric. It logs in, calls submitUnanswered(202) and
 * then builds ErrorQuestionActivity, whose list must settle at eight question rows, with "Final
 * test" as the first test name. It then checks three things against that list: a footer click adds
 * no rows, a row click starts WebViewActivity on the exam-error page, and a confirmed delete
 * removes that row and shows a "Deleted" toast. The steps share one activity and list, so each
 * relies on the rows the step before it left.
 */
package com.cyrevo.snimay.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.ErrorQuestionActivity;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WrongQuestionTest extends ExamTestBase {

    @Test
    public void listsOpensAndDeletesWrongQuestions() {
        login("student", "abc123");
        // Called before the screen is built, so the list the screen loads already reflects this
        // submission.
        submitUnanswered(202);
        ErrorQuestionActivity book = Robolectric.buildActivity(ErrorQuestionActivity.class).setup().get();
        XListView list = book.findViewById(R.id.entityInfoGridViewId);
        // The rows arrive asynchronously, so the test waits on the count of question-name texts
        // rather than reading them at once.
        waitFor("the wrong questions", () -> rows(list, R.id.questionNameTextViewId).size() == 8);
        assertEquals("Final test", rows(list, R.id.testNameTextViewId).get(0));
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The last adapter position is the footer. Clicking it asks for more, and the count must
        // still be 8 afterwards, so no further page exists.
        waitFor("the end of the list", () -> rows(list, R.id.questionNameTextViewId).size() == 8);

        // the detail web page
        row(list, 0).performClick();
        // The peek leaves the started intent in place; getNextStartedActivity on the next line
        // then consumes it.
        waitFor("the detail page", () -> shadowOf(book).peekNextStartedActivity() != null);
        Intent web = shadowOf(book).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The extras' string form is passed as the failure message, so a mismatch shows what was
        // actually sent.
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("wap/index.html#/exam/examError"));

        // delete with confirmation
        String first = rows(list, R.id.questionNameTextViewId).get(0);
        row(list, 0).findViewById(R.id.delBtnId).performClick();
        assertTrue(dialogTexts().contains("Delete this item?"));
        clickInDialog("OK");
        // Eight rows minus the deleted one leaves seven.
        waitFor("the shorter list", () -> rows(list, R.id.questionNameTextViewId).size() == 7);
        List<String> left = rows(list, R.id.questionNameTextViewId);
        assertTrue(!left.contains(first));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }
}
