/*
 * Opens each task-type module of course 101 and follows its choices. A share offers browsing the
 * post or writing one. An assignment offers browsing its resource catalogue or handing in a
 * summary, which first checks for a title and then changes the module's prompt. A test shows a
 * card whose start button opens the answer screen. A survey goes straight to its questions.
 * tapModule walks up to the row tagged with a CourseModule, so a module is tapped by its visible
 * name.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.forum.EditCourseShareActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePreviewActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.sendtion.xrichtext.RichTextEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskModuleTest extends CourseTestBase {

	@Test
	public void shareAssignmentTestAndSurveyModules() {
		CourseActivity course = openCourse(101);
		// share: browse the post, or write a share
		tapModule(course, "Share what you learnt");
		assertTrue(dialogText().contains(course.getString(R.string.share_promit_1)));
		clickDialog(1);
		// The positive choice opens the post in a web screen, at a URL built from the course and
		// share ids.
		assertTrue(next(course, WebViewActivity.class).getIntent().getStringExtra("WEB_URL").endsWith("learningcircle/detail?from=detail&pid=101&id=1201"));
		tapModule(course, "Share what you learnt");
		// The negative choice opens the share editor instead.
		clickDialog(2);
		next(course, EditCourseShareActivity.class);
		// assignment: browse its resource catalogue, or hand one in
		tapModule(course, "Hand in a summary");
		assertTrue(dialogText().contains(course.getString(R.string.assignment_promit_1)));
		clickDialog(1);
		// The resource centre is started only after a request answers, so the test waits for it to
		// be started.
		waitFor("the resource centre", () -> shadowOf(course).peekNextStartedActivity() != null);
		next(course, ResourceCenterActivity.class);
		tapModule(course, "Hand in a summary");
		clickDialog(2);
		ResourcePreviewActivity preview = next(course, ResourcePreviewActivity.class);
		preview.findViewById(R.id.rightTopBtnId).performClick();
		// Saving with no title is refused with a toast, and the preview stays open.
		assertEquals(course.getString(R.string.resourceNameInputPrompt), ShadowToast.getTextOfLatestToast());
		((EditText) preview.findViewById(R.id.titleEditTextId)).setText("My summary");
		RichTextEditor editor = preview.findViewById(R.id.contentEditTextId);
		((EditText) ((android.view.ViewGroup) editor.getChildAt(0)).getChildAt(0)).setText("Listen first");
		preview.findViewById(R.id.rightTopBtnId).performClick();
		// The preview finishing is taken as a successful hand-in.
		waitFor("the hand-in", preview::isFinishing);
		tapModule(openCourse(101), "Hand in a summary");
		// On a freshly opened page the assignment now shows the after-hand-in prompt.
		assertTrue(dialogText().contains(course.getString(R.string.assignment_promit_2)));
		ShadowDialog.getLatestDialog().dismiss();
		// test: its card, then start answering; survey: straight to its questions
		tapModule(course, "Final test");
		// Waits until the test card has loaded and its start button is visible.
		waitFor("the test card", () -> ShadowDialog.getLatestDialog().findViewById(R.id.startBtnId) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.startBtnId).getVisibility() == android.view.View.VISIBLE);
		assertEquals("Final test", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.testNameTextViewId)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.startBtnId).performClick();
		waitFor("the test", () -> shadowOf(course).peekNextStartedActivity() != null);
		// The answer screen is opened with the start-answer string as TEST_NAME.
		assertEquals(course.getString(R.string.startAnswer), next(course, TestAnswerOrResultActivity.class).getIntent().getStringExtra("TEST_NAME"));
		tapModule(course, "Course survey");
		waitFor("the survey", () -> shadowOf(course).peekNextStartedActivity() != null);
		TestAnswerOrResultActivity survey = next(course, TestAnswerOrResultActivity.class);
		assertEquals("Course survey", survey.getIntent().getStringExtra("TEST_NAME"));
		// The survey opens on its first question, and the counter shows one of two questions.
		assertEquals("1/2", ((TextView) survey.findViewById(R.id.questionCountTextViewId_1)).getText().toString());
	}
}
