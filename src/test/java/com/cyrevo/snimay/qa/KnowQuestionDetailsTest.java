package com.cyrevo.snimay.qa;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class KnowQuestionDetailsTest extends QaTestBase {

    @Test
    public void askerOpensHerQuestionAndAcceptsTheBestAnswer() {
        login("student", "abc123");
        KnowQuestionCenterActivity centre = Robolectric.buildActivity(KnowQuestionCenterActivity.class).setup().get();
        waitFor("the centre", () -> rows(centre, R.id.knowQuestionTextViewId).size() == 10);
        ListView list = centre.findViewById(R.id.entityInfoGridViewId);
        int row = rows(centre, R.id.knowQuestionTextViewId).indexOf("Can I use the mobile app offline?");
        // The adapter counts header views, so the header count is added to the row's data index;
        // clicking data index 0 with one header means position 1.
        list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).performClick();
        KnowQuestionDetailsActivity details = next(centre, KnowQuestionDetailsActivity.class);
        LinearLayout answers = details.findViewById(R.id.questionAnswerListLayoutId);
        // The answers are added asynchronously as children of a plain LinearLayout, not a list.
        waitFor("the answers", () -> answers.getChildCount() == 2);

        assertEquals("Q: Can I use the mobile app offline?", ((TextView) details.findViewById(R.id.knowQuestionTextViewId)).getText().toString());
        assertEquals("Answers (2)", ((TextView) details.findViewById(R.id.answerPersonCountTextId)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.iToAnswerBtnId).getVisibility());
        assertEquals(Arrays.asList("Yes, for downloaded lessons.", "Only on Wi-Fi."), answerTexts(answers));

        // The second answer is adopted so that the reordering it causes can be seen.
        View adopt = answers.getChildAt(1).findViewById(R.id.adoptBestAnswerBtnId);
        assertEquals(View.VISIBLE, adopt.getVisibility());
        adopt.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.ok));
        // Once adopted, the best answer is expected first, moving "Only on Wi-Fi." from index 1 to
        // 0.
        waitFor("the best answer first", () -> answerTexts(answers).get(0).equals("Only on Wi-Fi."));
        assertEquals(View.VISIBLE, answers.getChildAt(0).findViewById(R.id.bestAnswerFlagImageViewId).getVisibility());
        assertEquals(View.GONE, answers.getChildAt(1).findViewById(R.id.bestAnswerFlagImageViewId).getVisibility());
        assertEquals(View.GONE, answers.getChildAt(0).findViewById(R.id.adoptBestAnswerBtnId).getVisibility());
    }

    /**
     * Returns the content text of each answer child in order, for comparing the order before and
     * after adoption.
     */
    private static java.util.List<String> answerTexts(LinearLayout answers) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            texts.add(((TextView) answers.getChildAt(i).findViewById(R.id.anserContentTextViewId)).getText().toString());
        }
        return texts;
    }
}
