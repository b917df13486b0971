/*
 * Covers notes on the course page and on My notes. The course tab loads ten notes and then one
 * more through the footer. A filter to the student's own notes starts empty. A note is written
 * past the empty and over-long checks, then edited and deleted. After a new note is written, My
 * notes is used to edit it and delete it there. notes reads one text view per row, chosen by the
 * caller because the two screens use different row layouts. enter fills the latest dialog and
 * confirms it. A refused entry leaves the dialog open, so the next enter types into the same one.
 */
package com.cyrevo.snimay.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseNoteFragment;
import com.cyrevo.snimay.activity.course.CourseNotesActivity;
import com.cyrevo.snimay.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NotesTest extends CourseTestBase {

	/** The note texts the list shows. */
	private static List<String> notes(XListView list, int textId) {
		List<String> texts = new ArrayList<>();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
			// Rows are inflated fresh from the wrapped adapter, so header and footer rows are not
			// counted.
			texts.add(((TextView) adapter.getWrappedAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Types into the open note dialog and confirms it. */
	private static void enter(String text) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_1)).setText(text);
		// Confirms with the positive button. Validation toasts are read after this returns.
		clickDialog(1);
	}

	@Test
	public void courseNotesPageFilterWriteEditDeleteAndMyNotes() {
		CourseActivity course = openCourse(101);
		((View) withText(course.getWindow().getDecorView(), course.getString(R.string.courseLearnNotes)).getParent()).performClick();
		idle();
		View root = null;
		for (Fragment f : course.getFragmentManager().getFragments()) {
			// Keeps the note fragment's view. If none is attached, root stays null and the next
			// lookup throws.
			if (f instanceof CourseNoteFragment) {
				root = f.getView();
			}
		}
		XListView list = root.findViewById(R.id.entityInfoGridViewId);
		// The first page holds ten notes, newest from the teacher first.
		waitFor("the first page", () -> notes(list, R.id.commentContentTextViewId).size() == 10);
		assertEquals("Teacher note 1", notes(list, R.id.commentContentTextViewId).get(0));
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the full adapter is the footer, and clicking it asks for the next
		// page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick(); // the "Load more" footer
		// The second page adds one note, giving 11 rows.
		waitFor("the second page", () -> notes(list, R.id.commentContentTextViewId).size() == 11);

		View onlyMine = root.findViewById(R.id.showMyNotesLayoutId);
		// The toggle shows only the student's notes, of which there are none yet.
		onlyMine.performClick();
		TextView empty = root.findViewById(R.id.searchResultTextId);
		waitFor("no notes of mine", () -> empty.isShown() && course.getString(R.string.noMyNotes).contentEquals(empty.getText()));

		root.findViewById(R.id.writeNotesBtnId).performClick();
		enter("");
		assertEquals(course.getString(R.string.inputNotePlease), ShadowToast.getTextOfLatestToast());
		enter(new String(new char[101]).replace('\0', 'x'));
		// 101 'x' characters exceed the allowed note length and are refused.
		assertEquals(course.getString(R.string.notesTooLength), ShadowToast.getTextOfLatestToast());
		enter("Listen first");
		// The new note is the only row shown, and the empty-state text is hidden again.
		waitFor("my note", () -> notes(list, R.id.commentContentTextViewId).equals(List.of("Listen first")) && !empty.isShown());
		assertEquals(course.getString(R.string.learnNoteCommited), ShadowToast.getTextOfLatestToast());
		// The adapter captured earlier stays in use, and rows built now reflect the new data.
		View row = adapter.getWrappedAdapter().getView(0, null, list);
		// The author of the student's own note shows as the "i" string.
		assertEquals(course.getString(R.string.i), ((TextView) row.findViewById(R.id.commentUserNameTextId)).getText().toString());
		row.findViewById(R.id.editBtnId).performClick();
		enter("Listen first, then ask");
		waitFor("the edited note", () -> notes(list, R.id.commentContentTextViewId).equals(List.of("Listen first, then ask")));
		// The delete button asks for confirmation first, which is checked before confirming.
		adapter.getWrappedAdapter().getView(0, null, list).findViewById(R.id.delBtnId).performClick();
		assertTrue(dialogText().contains(course.getString(R.string.delNotesPrompt)));
		clickDialog(1);
		waitFor("the delete", () -> empty.isShown());
		// Toggling the filter again shows all notes, whose first page is back to ten rows.
		onlyMine.performClick();
		waitFor("all notes", () -> notes(list, R.id.commentContentTextViewId).size() == 10);
		root.findViewById(R.id.writeNotesBtnId).performClick();
		enter("Smile on the phone");
		// A note written while all notes are shown appears at the top of the list.
		waitFor("the new note on top", () -> "Smile on the phone".equals(notes(list, R.id.commentContentTextViewId).get(0)));

		// My notes, from the My tab: only my note, with its course; edit and delete it there
		((ViewGroup) main.findViewById(R.id.bottom_ope_btn_id_04)).getChildAt(0).performClick();
		// Lets the My tab's layout be shown before its notes entry is clicked.
		idle();
		main.findViewById(R.id.myNotesLayoutId).performClick();
		CourseNotesActivity mine = next(main, CourseNotesActivity.class);
		XListView myList = mine.findViewById(R.id.entityInfoGridViewId);
		// Only the student's own note is listed, with the course it belongs to in a second text.
		waitFor("my notes", () -> notes(myList, R.id.notesTextViewId).equals(List.of("Smile on the phone")));
		assertEquals(List.of("Selling with care"), notes(myList, R.id.notesCourseTextViewId));
		HeaderViewListAdapter myAdapter = (HeaderViewListAdapter) myList.getAdapter();
		// Tapping a row opens the edit dialog, which refuses an empty note just as the course page
		// does.
		myAdapter.getWrappedAdapter().getView(0, null, myList).performClick();
		enter("");
		assertEquals(mine.getString(R.string.inputNotePlease), ShadowToast.getTextOfLatestToast());
		enter("Smile, and listen");
		waitFor("the edited note", () -> notes(myList, R.id.notesTextViewId).equals(List.of("Smile, and listen")));
		myAdapter.getWrappedAdapter().getView(0, null, myList).findViewById(R.id.delBtnId).performClick();
		clickDialog(1);
		TextView myEmpty = mine.findViewById(R.id.searchResultTextId);
		// After the last note is deleted the screen shows the no-notes message.
		waitFor("no notes left", () -> myEmpty.isShown() && mine.getString(R.string.noMyNotes).contentEquals(myEmpty.getText()));
	}
}
