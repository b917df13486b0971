/*
 * Hands in a course assignment and follows it to the user's resources. course() asks for course
 * 101 through CommunicationImpl and waits until the callback fills a one-slot array; module()
 * picks "Hand in a summary" from the result. The test builds the intent the course screen would
 * send and fills in the title. It adds an uploaded picture to ResourcePreviewActivity and submits.
 * It then loads the course again to see the module completed, and opens the new resource from the
 * user's list through to the web-view player. Picture picking and the user's list come from
 * ResourcePublishTest.
 */
package com.cyrevo.snimay.resource;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.enhance.sdk.widget.X5WebView;
import android.widget.Button;
import android.widget.EditText;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePlayActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePreviewActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.AssignmentOrShareParam;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.course.CourseModule;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AssignmentTest extends AppTestBase {

    /** The course as its screen loads it, and in it the module "Hand in a summary". */
    static CourseLearnInfo course() {
        // A one-element array lets the anonymous callback store its result, since it cannot assign
        // a local variable.
        CourseLearnInfo[] info = { null };
        CommunicationImpl.getInstance().enterCourseLearn(new MyCallBack<CourseLearnInfo>() {
            @Override
            public void onCall(CourseLearnInfo result) {
                info[0] = result;
            }
        }, 101, 0, 0);
        // The callback may run later, so the test waits until it has filled the slot.
        waitFor("the course", () -> info[0] != null);
        return info[0];
    }

    static CourseModule module(CourseLearnInfo info) {
        // findFirst().get() throws when no module has that name, which fails the test early.
        return Arrays.stream(info.getActivityInfo().getModuleList()).filter(m -> "Hand in a summary".equals(m.getModulename()))
                .findFirst().get();
    }

    @Test
    public void submitsACourseAssignment() throws Exception {
        login("student", "abc123");
        CourseLearnInfo info = course();
        CourseModule mod = module(info);
        // The module must start as "notstart" so that the later "completed" shows the hand-in
        // changed it.
        assertEquals("notstart", mod.getModstatuscode());

        // what the course screen sends when the user chooses to hand in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcePreviewActivity.class)
                .putExtra("ENTITY_TYPE", "ASSIGNMENT").putExtra("ENTITY_INFO", new AssignmentOrShareParam(mod.getRescatid(),
                        "ASSIGNMENT", info.getActivityAttendance().getId(), mod.getModuleid(), mod.getId(), 0L));
        // The ASSIGNMENT entity type sets the top-right button's label to "Submit".
        ResourcePreviewActivity preview = Robolectric.buildActivity(ResourcePreviewActivity.class, intent).setup().get();
        Button submit = preview.findViewById(R.id.rightTopBtnId);
        assertEquals("Submit", submit.getText().toString());
        ((EditText) preview.findViewById(R.id.titleEditTextId)).setText("My summary");
        preview.findViewById(R.id.picBtnId).performClick();
        ResourcePublishTest.pick(preview, ResourcePublishTest.png());
        waitFor("the uploaded picture", () -> ((com.sendtion.xrichtext.RichTextEditor) preview.findViewById(
                R.id.contentEditTextId)).buildEditData().size() == 3);
        submit.performClick();
        // The preview screen finishes itself when the hand-in succeeds, so finishing is the signal
        // that it is done.
        waitFor("the hand-in", preview::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // course() fetches the course again rather than reusing info, so the status seen is the
        // updated one.
        assertEquals("completed", module(course()).getModstatuscode());

        // the handed-in work is the user's shared resource, read in the web view
        XListView mine = ResourcePublishTest.mine();
        assertEquals("My summary", ResourceCenterTest.names(mine).get(0));
        // Clicks the left part of the row at adapter position 1, which is expected to be the "My
        // summary" resource, to open its detail.
        mine.getAdapter().getView(1, null, mine).findViewById(R.id.leftLayoutId).performClick();
        // The list's context is its activity, and that activity is the one that starts the detail
        // screen.
        ResourceContentActivity content = next((android.app.Activity) mine.getContext(), ResourceContentActivity.class);
        waitFor("the detail", () -> screenTexts(content).contains("My summary"));
        content.findViewById(R.id.startBtnId).performClick();
        X5WebView web = next(content, ResourcePlayActivity.class).findViewById(R.id.x5WebViewId);
        // A non-null URL means the player has started loading the content.
        waitFor("the web view", () -> web.getUrl() != null);
    }
}
