/*
 * Covers the student's learning screens. On the Study tab it checks the counters, the lists behind
 * each learning and exam tab, and the credit-hours screen. On My courses it checks the tabs and a
 * search sent out to the search screen and redone in place. It also shows another user's joined
 * learning. names reads whichever XListView is visible under a root, so one helper follows every
 * tab switch. tab clicks the parent of the label's text view, which is the clickable tab.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.activity.course.CreditHoursActivity;
import com.cyrevo.snimay.activity.course.MyActivityInfoActivity;
import com.cyrevo.snimay.activity.course.PersonalJoinedLearnActivity;
import com.cyrevo.snimay.widget.XListView;
import com.cyrevo.snimay.widget.course.MyStudyWidget;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyLearningTest extends CourseTestBase {

	/** The activity names of the list shown under root (its first list). */
	private static List<String> names(View root) {
		// Takes the first visible XListView under root, so the result follows whichever tab's list
		// is showing.
		XListView list = (XListView) shownList(root);
		List<String> names = new ArrayList<>();
		// With no visible list, or while the adapter is cleared, the result is an empty list
		// rather than an exception.
		HeaderViewListAdapter adapter = list == null ? null : (HeaderViewListAdapter) list.getAdapter();
		// a search clears the adapter (wrapped null) until its result arrives
		for (int i = 0; adapter != null && adapter.getWrappedAdapter() != null && i < adapter.getWrappedAdapter().getCount(); i++) {
			// Each row is inflated fresh and read from its activity-name text.
			names.add(((TextView) adapter.getWrappedAdapter().getView(i, null, list).findViewById(R.id.activityNameTextViewId)).getText().toString());
		}
		return names;
	}

	private static View shownList(View root) {
		return find(root, v -> v instanceof XListView && v.isShown());
	}

	private static void tab(View root, int name) {
		((View) withText(root, root.getContext().getString(name)).getParent()).performClick();
		// Lets the tab's request and view changes settle before the next poll.
		idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void studyTabCountersTabsAndCreditHours() {
		((ViewGroup) main.findViewById(R.id.bottom_ope_btn_id_02)).getChildAt(0).performClick();
		// The Study tab is reached through the first child of the second bottom button.
		View study = find(main.getWindow().getDecorView(), v -> v instanceof MyStudyWidget);
		// The class-hour counter reads "1", and the notes counter shows the no-entity text instead
		// of a number.
		waitFor("the counters", () -> "1".equals(text(study, R.id.classHourNumTextView)));
		assertEquals(main.getString(R.string.no_entity), text(study, R.id.noteInfoNumTextView));
		List<String> learning = List.of("Selling with care", "Time management", "Excel in a day");
		waitFor("learning", () -> names(study).equals(learning));
		tab(study, R.string.onLineExam);
		// The exam tab swaps the list to exams, and the learning tabs that follow must switch back
		// to learning data.
		waitFor("exams", () -> names(study).equals(List.of("Practice 1", "Exam 2")));
		// the learning tabs still load learning after an exam tab was opened
		tab(study, R.string.required_choice);
		waitFor("required learning", () -> names(study).equals(List.of("Selling with care")));
		tab(study, R.string.exercise);
		waitFor("practices", () -> names(study).equals(List.of("Practice 1")));
		tab(study, R.string.learning);
		waitFor("learning again", () -> names(study).equals(learning));

		study.findViewById(R.id.class_hour).performClick();
		CreditHoursActivity hours = next(main, CreditHoursActivity.class);
		View root = hours.getWindow().getDecorView();
		// The credit-hours screen lists only the completed course, and its row shows the hours
		// gained as "+1".
		waitFor("the completed course", () -> names(root).equals(List.of("Excel in a day")));
		XListView list = (XListView) shownList(root);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("+1", text(row, R.id.creditHoursTextId));
	}

	@Test
	public void myCoursesTabsSearchAndAnotherUsersLearning() {
		// The course centre is opened as the online-course list, as its callers pass ENTITY_TYPE.
		CourseCenterActivity centre = open(CourseCenterActivity.class, new Intent().putExtra("ENTITY_TYPE", "ONLINE"));
		centre.findViewById(R.id.rightMyBtnId).performClick();
		MyActivityInfoActivity mine = next(centre, MyActivityInfoActivity.class);
		View root = mine.getWindow().getDecorView();
		assertEquals(mine.getString(R.string.mylearning), text(root, R.id.headTextViewId));
		// My courses lists the same three courses as the Study tab's learning list.
		waitFor("my courses", () -> names(root).equals(List.of("Selling with care", "Time management", "Excel in a day")));
		tab(root, R.string.recommendationed);
		waitFor("recommended", () -> names(root).equals(List.of("Selling with care", "Customer service", "Fire drill")));
		// Switching back to the learning tab means the search result below is compared with
		// learning courses.
		tab(root, R.string.learning);

		mine.findViewById(R.id.rightSearchBtnId).performClick();
		EntitySearchActivity search = next(mine, EntitySearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit_text_id)).setText("care");
		search.findViewById(R.id.search_button_id).performClick();
		idle();
		waitFor("the search hit", () -> names(root).equals(List.of("Selling with care")));
		// The search screen returns to My courses, filters the list and copies the keyword into
		// the local search box.
		assertEquals("care", text(root, R.id.mapKeywordSearchEditId));
		assertTrue(shown(mine, "Selling with care"));
		((EditText) mine.findViewById(R.id.mapKeywordSearchEditId)).setText("nothing");
		mine.findViewById(R.id.mapKeywordSearchBtnId).performClick();
		// An empty result shows a message that quotes the keyword in curly quotes.
		waitFor("no hit", () -> names(root).isEmpty() && shown(mine, "No Course found for “nothing”."));

		// the teacher's joined learning, as the personal centre opens it
		PersonalJoinedLearnActivity joined = open(PersonalJoinedLearnActivity.class, new Intent().putExtra("ENTITY_ID", 2L)
				.putExtra("ENTITY_NAME", "Tina Teacher"));
		// The header names the user passed as ENTITY_NAME: "Course joined by" on the course tab
		// and "Training joined by" on the training tab.
		View theirs = joined.getWindow().getDecorView();
		waitFor("their courses", () -> names(theirs).equals(List.of("Selling with care")));
		assertEquals("Course joined by Tina Teacher", text(theirs, R.id.headTextViewId));
		tab(theirs, R.string.ho_fun_training);
		// The training tab has no classes for this user, so only its empty message appears.
		waitFor("no classes", () -> shown(joined, joined.getString(R.string.noClassStudyed2)));
		assertEquals("Training joined by Tina Teacher", text(theirs, R.id.headTextViewId));
	}
}
