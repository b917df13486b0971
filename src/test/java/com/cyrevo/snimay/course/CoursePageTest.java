/*
 * Checks which tab a course page opens on and how its operate button follows enrolment. An
 * enrolled course opens on content with the button gone. A course that needs approval goes from
 * enrol to pending to cancelled through confirm dialogs. A class is joined directly.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseContentFragment;
import com.cyrevo.snimay.activity.course.CourseDetailFragment;

import org.junit.Test;

public class CoursePageTest extends CourseTestBase {

	private static Class<?> shownTab(CourseActivity course) {
		for (Fragment f : course.getFragmentManager().getFragments()) {
			// Returns the first fragment that is not hidden, so the tab checks rely on every other
			// tab fragment being hidden. Returns null if none is visible.
			if (!f.isHidden()) {
				return f.getClass();
			}
		}
		return null;
	}

	@Test
	public void enrolledLandOnContentAndEnrolAndCancelFollowApproval() {
		CourseActivity enrolled = openCourse(101);
		assertEquals(CourseContentFragment.class, shownTab(enrolled));
		assertEquals(View.GONE, enrolled.findViewById(R.id.operateBtnId).getVisibility());

		// a course needing approval: enrol, then cancel the pending enrolment
		CourseActivity course = openCourse(106);
		assertEquals(CourseDetailFragment.class, shownTab(course));
		Button operate = course.findViewById(R.id.operateBtnId);
		assertEquals(course.getString(R.string.operate_enroll), operate.getText().toString());
		operate.performClick();
		assertTrue(dialogText().contains("Enroll in Online?"));
		// Button 1 is the dialog's positive button, which confirms the enrolment.
		clickDialog(1);
		// While approval is pending the button carries the cancel label. The test polls for that
		// label before reading the message dialog.
		waitFor("the approval state", () -> course.getString(R.string.operate_del).contentEquals(operate.getText()));
		assertTrue(dialogText().contains("Waiting for approval"));
		operate.performClick();
		clickDialog(1);
		waitFor("the cancel", () -> course.getString(R.string.operate_enroll).contentEquals(operate.getText()));
		// The second confirm cancels the pending enrolment, and the button goes back to the enrol
		// label.
		assertTrue(dialogText().contains(course.getString(R.string.cancelEnrolled)));

		// a class is joined without confirmation and without approval: the content tab opens
		CourseActivity cls = openCourse(107);
		Button join = cls.findViewById(R.id.operateBtnId);
		assertEquals(cls.getString(R.string.operate_involve), join.getText().toString());
		join.performClick();
		// The join needs no confirm dialog: the click alone hides the button once the request
		// succeeds.
		waitFor("the enrolment", () -> join.getVisibility() == View.GONE);
		assertEquals(CourseContentFragment.class, shownTab(cls));
		// A freshly opened copy of course 107 must also land on content, so the enrolment is not
		// kept only in the first screen's state.
		assertEquals(CourseContentFragment.class, shownTab(openCourse(107)));
	}
}
