/*
 * Walks the ask-a-question flow from the question centre to the user's own list. The edit screen
 * answers an empty question with one toast and " abcd " with another. It then takes a picture
 * through a faked gallery result, and after the upload sends HTML content to the category screen.
 * There, going on without a category gives a toast, while picking "Pricing" saves the question and
 * shows an alert. The alert's get-back button opens MyKnowQuestionActivity. The centre built at
 * the start stays alive, and it must reload with the new question and its category at the top.
 */
package com.cyrevo.snimay.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.knowquestion.AskQuestionEditActivity;
import com.cyrevo.snimay.activity.knowquestion.ChoiceQuesCategoryActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.MyKnowQuestionActivity;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AskQuestionTest extends QaTestBase {

    @Test
    public void askedQuestionWithPictureAppearsInTheCentreAndMyQuestions() throws Exception {
        login("student", "abc123");
        KnowQuestionCenterActivity centre = Robolectric.buildActivity(KnowQuestionCenterActivity.class).setup().get();
        // The first page of the centre holds ten questions, which shows the data has loaded.
        waitFor("the centre", () -> rows(centre, R.id.knowQuestionTextViewId).size() == 10);
        centre.findViewById(R.id.askQuestionBtnId).performClick();
        AskQuestionEditActivity ask = next(centre, AskQuestionEditActivity.class);
        View nextStep = ask.findViewById(R.id.rightTopBtnId);
        EditText question = ask.findViewById(R.id.questionContentEditTextId);
        // With no text yet, the next step is refused with the descYourQuestion toast.
        nextStep.performClick();
        assertEquals(ask.getString(R.string.descYourQuestion), ShadowToast.getTextOfLatestToast());
        // The spaces are part of the input. This text is still refused, but with a different
        // toast.
        question.setText(" abcd ");
        nextStep.performClick();
        assertEquals(ask.getString(R.string.descYourQuestion2), ShadowToast.getTextOfLatestToast());

        // The picture button starts an activity for a result; idle() lets that start happen so it
        // can be answered below.
        ask.findViewById(R.id.picBtnId).performClick();
        idle();
        // A real 4×4 PNG is written to the cache directory so the upload has an actual file to
        // send.
        File png = new File(ask.getCacheDir(), "badge.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pending request with the file's Uri, as if the user had chosen it in a
        // gallery.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        RichTextEditor editor = ask.findViewById(R.id.questionAdditionalEditTextId);
        // The editor's data reaches three entries once the uploaded picture is inserted.
        waitFor("the uploaded picture", () -> editor.buildEditData().size() == 3);
        question.setText("How do I print a badge?");
        nextStep.performClick();
        ChoiceQuesCategoryActivity choice = next(ask, ChoiceQuesCategoryActivity.class);
        String extra = choice.getIntent().getStringExtra(AskQuestionEditActivity.QUESTION_CONTENT_EXTRA);
        // The extra is expected to hold exactly one paragraph with an image on the test server:
        // any non-space path ending in .png.
        assertTrue(extra, extra.matches("<p><img src=\"" + server.url() + "\\S+\\.png\"/></p>"));

        View categories = choice.findViewById(R.id.categoryContentLayoutId);
        waitFor("the categories", () -> withText(categories, "Pricing") != null);
        // Tapping next before choosing a category gives the choiceCategoryTitle toast.
        choice.findViewById(R.id.rightTopBtnId).performClick();
        assertEquals(choice.getString(R.string.choiceCategoryTitle), ShadowToast.getTextOfLatestToast());
        tap(categories, "Pricing");
        choice.findViewById(R.id.rightTopBtnId).performClick();
        // Waits until the saved alert is both showing and has its get-back button, since the alert
        // appears only after the save returns.
        waitFor("the saved alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice.getString(R.string.get_back)) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice.getString(R.string.get_back));

        MyKnowQuestionActivity mine = next(choice, MyKnowQuestionActivity.class);
        waitFor("my questions", () -> rows(mine, R.id.knowQuestionTextViewId).contains("How do I print a badge?"));
        // The centre was never rebuilt, so this waits for it to refresh itself with the new
        // question first.
        waitFor("the centre to reload", () -> "How do I print a badge?".equals(rows(centre, R.id.knowQuestionTextViewId).get(0)));
        assertEquals("Pricing", rows(centre, R.id.knowCategoryTextId).get(0));
    }
}
