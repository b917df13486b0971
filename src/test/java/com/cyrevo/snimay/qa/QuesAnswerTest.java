/*
 * Checks answering and following up in a question thread. Question 702 opens directly, and its
 * answer button leads to QuesAnswerDetailsActivity. There, sending an empty answer gives a toast,
 * and sending text adds one message. A follow-up tapped twice before the reply must add only one
 * more message and clear the input. The local texts helper reads each message's text from the
 * thread's LinearLayout.
 */
package com.cyrevo.snimay.qa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionDetailsActivity;
import com.cyrevo.snimay.activity.knowquestion.QuesAnswerDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuesAnswerTest extends QaTestBase {

    @Test
    public void answerAndFollowUpShowInTheThread() {
        login("student", "abc123");
        KnowQuestionDetailsActivity details = Robolectric.buildActivity(KnowQuestionDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KnowQuestionDetailsActivity.class).putExtra("ENTITY_ID", 702L)).setup().get();
        // The answer button being visible signals that the question has loaded.
        waitFor("the question", () -> details.findViewById(R.id.iToAnswerBtnId).getVisibility() == android.view.View.VISIBLE);
        details.findViewById(R.id.iToAnswerBtnId).performClick();
        QuesAnswerDetailsActivity thread = next(details, QuesAnswerDetailsActivity.class);
        waitFor("the question text", () -> "Where is the feature list?".equals(
                ((TextView) thread.findViewById(R.id.knowQuestionTextViewId)).getText().toString()));
        TextView send = thread.findViewById(R.id.askOrAnswerBtnId);
        // Before any answer is sent, the send button's label is immediatelyAnswer.
        assertEquals(thread.getString(R.string.immediatelyAnswer), send.getText().toString());
        EditText input = thread.findViewById(R.id.askOrAnswerEditTextId);

        send.performClick();
        // An empty input is refused with the enterAnswerContent toast.
        assertEquals(thread.getString(R.string.enterAnswerContent), ShadowToast.getTextOfLatestToast());
        input.setText("See the Features tab.");
        send.performClick();
        LinearLayout messages = thread.findViewById(R.id.questionAnswerListLayoutId);
        waitFor("the answer", () -> messages.getChildCount() == 1);
        input.setText("It lists every product.");
        // tapped twice before the reply: sent once
        send.performClick();
        send.performClick();
        // Waits until the activity's async task list is empty, so every send has finished; exactly
        // two messages then shows the double tap sent once.
        waitFor("the follow-up", () -> thread.getAsyncTaskList().isEmpty());
        assertEquals(Arrays.asList("See the Features tab.", "It lists every product."), texts(messages));
        // After a successful send the input is cleared.
        assertEquals("", input.getText().toString());
    }

    private static List<String> texts(LinearLayout messages) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            texts.add(((TextView) messages.getChildAt(i).findViewById(R.id.knowQuestionTextViewId)).getText().toString());
        }
        return texts;
    }
}
