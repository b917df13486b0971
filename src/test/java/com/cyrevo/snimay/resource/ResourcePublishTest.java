/*
 * Publishes resources from the resource centre. One test shares a picture article through the
 * rich-text preview screen, and the other shares a video after a prompt about not being on Wi-Fi.
 * Both pass the preview's checks and go to the category choice screen. They end at the saved
 * prompt, where the chosen button decides the next screen: My resources for the article and the
 * publish screen for the video, which is then checked in My resources' shared tab. The static
 * helpers fake the file picker, write a small PNG, check toasts and run the category step.
 */
package com.cyrevo.snimay.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.resourse.ChoiceResCategoryActivity;
import com.cyrevo.snimay.activity.resourse.MyResourceListActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePreviewActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePublishActivity;
import com.cyrevo.snimay.widget.XListView;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourcePublishTest extends AppTestBase {

    /** The user picks the file in the system picker the screen opened. */
    static void pick(Activity activity, File file) {
        // idle() runs before the started intent is read and again after the result is delivered,
        // so the screen has handled the picked file before the caller continues.
        idle();
        // The result is sent back against the same intent the screen started for result, with
        // RESULT_OK and the file's URI as the picked data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static File png() throws IOException {
        File png = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 ARGB bitmap is enough for a valid image file, and because PNG is lossless the
            // quality argument of 100 has no effect.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    static void toast(Activity activity, int button, String expected) {
        activity.findViewById(button).performClick();
        // The latest toast is read right after the click, so the screen must show it during the
        // click itself.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Chooses the catalog, submits, and answers the saved prompt with the given dialog button. */
    static void chooseAndSave(ChoiceResCategoryActivity choice, String catalog, int answer) {
        waitFor("the categories", () -> ResourceCenterTest.withText(choice.getWindow().getDecorView(), catalog) != null);
        // A submit before any category is chosen must only toast.
        toast(choice, R.id.rightTopBtnId, "Choose a resource category");
        ResourceCenterTest.withText(choice.getWindow().getDecorView(), catalog).performClick();
        choice.findViewById(R.id.rightTopBtnId).performClick();
        // The latest dialog must both contain the answer button and be showing, so an older dialog
        // or one not yet shown does not end the wait.
        waitFor("the saved prompt", () -> ShadowDialog.getLatestDialog().findViewById(answer) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    /** The list of My resources' shared tab. */
    static XListView mine() {
        MyResourceListActivity mine = Robolectric.buildActivity(MyResourceListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MyResourceListActivity.class).putExtra("BOTTOM_OPERATE_FLAG", 1)).setup().get();
        XListView list = mine.findViewById(R.id.entityInfoGridViewId);
        // The wait needs at least one name and does not depend on how many shared resources exist.
        waitFor("the shared resources", () -> !ResourceCenterTest.names(list).isEmpty());
        return list;
    }

    @Test
    public void sharesAPictureArticle() throws Exception {
        login("student", "abc123");
        ResourceCenterActivity centre = Robolectric.buildActivity(ResourceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceCenterActivity.class)).setup().get();
        centre.findViewById(R.id.publishResourceBtnId).performClick();
        ResourcePublishActivity publish = next(centre, ResourcePublishActivity.class);
        publish.findViewById(R.id.publishPictureLayoutId).performClick();
        ResourcePreviewActivity preview = next(publish, ResourcePreviewActivity.class);

        // The name is checked before the content, so the toasts come in that order.
        toast(preview, R.id.rightTopBtnId, "Please enter the resource name.");
        ((EditText) preview.findViewById(R.id.titleEditTextId)).setText("Badge guide");
        toast(preview, R.id.rightTopBtnId, "Please enter the resource content.");
        preview.findViewById(R.id.picBtnId).performClick();
        pick(preview, png());
        RichTextEditor editor = preview.findViewById(R.id.contentEditTextId);
        // The upload counts as done once the editor's data holds three items.
        waitFor("the uploaded picture", () -> editor.buildEditData().size() == 3);
        preview.findViewById(R.id.rightTopBtnId).performClick();
        ChoiceResCategoryActivity choice = next(preview, ChoiceResCategoryActivity.class);
        String desc = choice.getIntent().getStringExtra("DESC");
        // The content reaches the category screen as HTML in the DESC extra, with the image URL on
        // the test server; \S+ matches whatever upload path was generated.
        assertTrue(desc, desc.matches("<p><img src=\"" + server.url() + "\\S+\\.png\"/></p>"));

        // Answering with button 2 leads on to My resources, while the video test answers with
        // button 1 and returns to the publish screen.
        chooseAndSave(choice, "Guides", R.id.dialogui_btn_2);
        MyResourceListActivity mine = next(choice, MyResourceListActivity.class);
        XListView list = mine.findViewById(R.id.entityInfoGridViewId);
        waitFor("the shared article", () -> !ResourceCenterTest.names(list).isEmpty());
        assertEquals("Badge guide", ResourceCenterTest.names(list).get(0));
        assertTrue(shown(mine, "Badge guide"));
    }

    @Test
    public void sharesAVideoAfterTheWifiQuestion() throws Exception {
        login("student", "abc123");
        ResourcePublishActivity publish = Robolectric.buildActivity(ResourcePublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourcePublishActivity.class)).setup().get();
        publish.findViewById(R.id.publishVideoLayoutId).performClick();
        // Clicking the video option opens the Wi-Fi question at once.
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertEquals("You are not on Wi-Fi. Upload the video anyway?",
                ((TextView) wifi.findViewById(R.id.dialogui_msg)).getText().toString());
        wifi.findViewById(R.id.dialogui_btn_1).performClick();
        // not made visible: its keyboard listener sets layout params on every layout pass, which idle() never ends
        ResourcePreviewActivity preview = Robolectric.buildActivity(ResourcePreviewActivity.class,
                shadowOf(publish).getNextStartedActivity()).create().start().resume().get();

        // With no video chosen, the submit toasts before the name is checked.
        toast(preview, R.id.rightTopBtnId, "Please choose a video.");
        preview.findViewById(R.id.picBtnId).performClick();
        // The picked video is a temporary .mp4 file of 64 zero bytes.
        File video = File.createTempFile("walk", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        pick(preview, video);
        toast(preview, R.id.rightTopBtnId, "Please enter the resource name.");
        ((EditText) preview.findViewById(R.id.videoTitleEditTextId)).setText("Safety walk");
        preview.findViewById(R.id.rightTopBtnId).performClick();
        ChoiceResCategoryActivity choice = next(preview, ChoiceResCategoryActivity.class);
        // The ENTITY_NAME extra carries the picked file's path, not the title that was typed.
        assertEquals(video.getPath(), choice.getIntent().getStringExtra("ENTITY_NAME"));

        chooseAndSave(choice, "Videos", R.id.dialogui_btn_1);
        next(choice, ResourcePublishActivity.class);
        // mine() opens the shared tab afresh, and the new video must be its first entry.
        assertEquals("Safety walk", ResourceCenterTest.names(mine()).get(0));
    }
}
