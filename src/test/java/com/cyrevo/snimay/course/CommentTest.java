/*
 * Drives the grading tab of course 101 end to end. It opens the tab, finds the comment fragment's
 * views and checks the empty state, then rates through the dialog: a commit with no score and a
 * commit with an over-long text are both refused before a valid one goes through. Each wait
 * compares rows rendered as "name: text score", so the check covers what the list shows, not only
 * the data behind it. A second rating through the edit link must replace the first row, not add
 * another.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseCommentFragment;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CommentTest extends CourseTestBase {

	/** Name, text and score of each comment row. */
	private static List<String> comments(XListView list) {
		List<String> rows = new ArrayList<>();
		// The list wraps its real adapter to add header and footer rows, so rows are counted and
		// built from the wrapped adapter. A null adapter gives an empty list, which lets waitFor
		// poll before any data has arrived.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
			// Each row is inflated with a null convertView, so it shows the current data rather
			// than a recycled view.
			View row = adapter.getWrappedAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.commentUserNameTextId)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.commentContentTextViewId)).getText() + " "
					+ ((AppraiseWidget) row.findViewById(R.id.commentScoreId)).getScore());
		}
		return rows;
	}

	/** Touches the right half of the star at index in the open rating dialog. */
	private static void touchStar(Dialog dialog, int index) {
		idle(); // lays the dialog out
		AppraiseWidget stars = dialog.findViewById(R.id.appraiseWidgetId);
		// The index is a child position, so 3 is the fourth star.
		View star = stars.getChildAt(index);
		int[] at = new int[2];
		star.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent, at three quarters of the star's width, which is its right
		// half. The shown scores fit twice (index + 1): index 3 reads 8.0 and index 1 reads 4.0.
		stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + star.getWidth() * 0.75f, at[1], 0));
	}

	@Test
	public void rateWithChecksAndTheListShowsIt() {
		CourseActivity course = openCourse(101);
		((View) withText(course.getWindow().getDecorView(), course.getString(R.string.courseGrading)).getParent()).performClick();
		// Lets the tab switch finish before the attached fragments are searched.
		idle();
		View root = null;
		// Keeps the last CourseCommentFragment found. If none is attached, root stays null and the
		// next lookup throws.
		for (android.app.Fragment f : course.getFragmentManager().getFragments()) {
			root = f instanceof CourseCommentFragment ? f.getView() : root;
		}
		View grading = root.findViewById(R.id.courseAppraiseId);
		XListView list = root.findViewById(R.id.entityInfoGridViewId);
		TextView empty = root.findViewById(R.id.searchResultTextId);
		// Polls until the empty-state text is shown, that is, until the comment request has
		// answered with no rows.
		waitFor("no comments", () -> empty.isShown());
		assertEquals(course.getString(R.string.noComment), empty.getText().toString());

		grading.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A commit before any star is touched must be refused with a toast, and the dialog must
		// stay open for the steps that follow.
		dialog.findViewById(R.id.commitBtnId).performClick();
		assertEquals(course.getString(R.string.choiceGradingPlease), ShadowToast.getTextOfLatestToast());
		touchStar(dialog, 3);
		EditText text = dialog.findViewById(R.id.commentEditTextId);
		// Builds 101 NUL chars and replaces each with 'x', one more than the 100-character limit
		// the toast names.
		text.setText(new String(new char[101]).replace('\0', 'x'));
		dialog.findViewById(R.id.commitBtnId).performClick();
		assertEquals("The comment has 101 characters; at most 100 are allowed.", ShadowToast.getTextOfLatestToast());
		text.setText("Clear and useful");
		dialog.findViewById(R.id.commitBtnId).performClick();
		 // The 8.0 comes from the right half of star index 3. The student's own comment is listed
		 // under the name "Me".
		 waitFor("the comment", () -> comments(list).equals(List.of("Me: Clear and useful 8.0")));
		assertEquals(course.getString(R.string.gradingCommited), ShadowToast.getTextOfLatestToast());
		// The summary line counts the new rating and notes that the current user has rated.
		assertEquals("1 ratings. You have rated this.", ((TextView) root.findViewById(R.id.courseAppDescTextId)).getText().toString());

		// the edit link reopens the rating with the saved text; the new one replaces it
		root.findViewById(R.id.courseAppraiseEditId).performClick();
		// The edit link opens a new dialog, so the latest dialog is fetched again.
		Dialog again = ShadowDialog.getLatestDialog();
		EditText text2 = again.findViewById(R.id.commentEditTextId);
		assertEquals("Clear and useful", text2.getText().toString());
		touchStar(again, 1);
		text2.setText("Too short");
		again.findViewById(R.id.commitBtnId).performClick();
		// Equality with a one-element list shows that the old row was replaced and no second row
		// was added.
		waitFor("the changed comment", () -> comments(list).equals(List.of("Me: Too short 4.0")));
	}
}
