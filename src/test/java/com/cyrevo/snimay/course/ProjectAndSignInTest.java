/*
 * Checks two course flows. A project screen lists its courses, and one course's enter button opens
 * it with the project's id attached. A workshop's sign-in button starts the QR scanner, and a
 * faked scan result signs the student in. The scan is simulated by handing the scanner's intent
 * back with a JSON payload, not by running the scanner.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;

import org.junit.Test;

public class ProjectAndSignInTest extends CourseTestBase {

	@Test
	public void projectOpensItsCoursesAndAClassSignsInByQrCode() {
		// The project id travels in the same COURSE_ID extra that a course uses.
		ProjectActivity project = open(ProjectActivity.class, new Intent().putExtra("COURSE_ID", 104L));
		waitFor("the project's courses", () -> withText(project.getWindow().getDecorView(), "Time management") != null);
		assertTrue(screenTexts(project).contains("Selling with care"));
		View card = withText(project.getWindow().getDecorView(), "Time management");
		// Walks up from the course name to the card that holds the enter button. If there is none,
		// the loop ends on a null parent and throws.
		while (card.findViewById(R.id.activityEnterBtnId) == null) {
			card = (View) card.getParent();
		}
		card.findViewById(R.id.activityEnterBtnId).performClick();
		CourseActivity course = next(project, CourseActivity.class);
		// The course opened from the project carries the project id as P_ID.
		assertEquals(104L, course.getIntent().getLongExtra("P_ID", 0));
		waitFor("the course's modules", () -> screenTexts(course).contains("Intro video"));

		CourseActivity workshop = openCourse(103);
		workshop.findViewById(R.id.trainScheduleSignBtnId).performClick();
		// The scanner is started for a result, so its intent is taken from the started-for-result
		// queue.
		Intent capture = shadowOf(workshop).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// The payload's domain is the server address without its trailing slash, and content is a
		// path relative to it.
		String qr = "{\"domain\":\"" + server.url().replaceAll("/$", "") + "\",\"method\":1,\"title\":\"Sign in\",\"content\":\"mobile!scan.shtml?id=1\"}";
		// The result is fed back with result type 1 and the JSON string, as the scanner would
		// return them.
		shadowOf(workshop).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", qr));
		waitFor("the sign-in message", () -> dialogText().contains("Signed in to Kick-off"));
	}
}
