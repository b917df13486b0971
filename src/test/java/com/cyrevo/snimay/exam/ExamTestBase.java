package com.cyrevo.snimay.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.cyrevo.snimay.widget.XListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Finders shared by the exam tests: list rows, views by text, dialog buttons. */
abstract class ExamTestBase extends AppTestBase {

    /** The text of the view textId in each row the list's adapter makes. */
    static List<String> rows(XListView list, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Row i as the list's adapter makes it. */
    static View row(XListView list, int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /** The latest dialog still showing. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Clicks the button labelled text in the latest dialog. */
    static void clickInDialog(String text) {
        waitFor("a dialog with " + text, () -> dialog() != null && withText(dialog().getWindow().getDecorView(), text) != null);
        withText(dialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    static String dialogTexts() {
        return dialog() == null ? "" : texts(dialog().getWindow().getDecorView()).toString();
    }

    /** Opens exam examId's details, starts the paper and submits it unanswered. */
    static EnterExamActivity submitUnanswered(long examId) {
        EnterExamActivity details = EnterExamTest.open(examId);
        details.findViewById(R.id.bottomStartAnswerBtnId).performClick();
        waitFor("the paper", () -> org.robolectric.Shadows.shadowOf(details).peekNextStartedActivity() != null);
        TestAnswerOrResultActivity test = next(details, TestAnswerOrResultActivity.class);
        test.findViewById(R.id.submitTestBtnId_1).performClick();
        if (!dialogTexts().contains("Some questions are unanswered. Submit anyway?")) {
            throw new AssertionError(dialogTexts());
        }
        clickInDialog("OK");
        waitFor("the result", () -> dialogTexts().contains("Your score: 0.0"));
        clickInDialog("Got it");
        return details;
    }
}
