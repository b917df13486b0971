/*
 * Logs in as the student, opens the personal centre of user 2 through IntentUtil and checks its
 * fan count, access count and diary rows. It then flips the follow state twice against the test
 * server and checks the fan list after each flip, so the steps must run in this order. Last, it
 * opens the course, knowledge and diary screens from the same centre and waits for their list
 * rows.
 */
package com.cyrevo.snimay.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.DiaryListActivity;
import com.cyrevo.snimay.activity.FriendListActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.PersonalCenterActivity;
import com.cyrevo.snimay.activity.course.PersonalJoinedLearnActivity;
import com.cyrevo.snimay.activity.knowquestion.PersonalKnowQuestionActivity;

import org.junit.Test;

public class PersonalCentreTest extends SocialTestBase {

	@Test
	public void unfollowFollowAndTheUsersPages() {
		MainActivity main = login("student", "abc123");
		IntentUtil.jumpToPersonalCenterActivity(main, 2, "Tina Teacher");
		PersonalCenterActivity centre = next(main, PersonalCenterActivity.class);
		View focusBtn = centre.findViewById(R.id.focusOperateBtnId);
		// The counts are read only after the follow button is visible, which the test takes as the
		// sign that the zone has loaded.
		waitFor("the zone", () -> focusBtn.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) centre.findViewById(R.id.fansTextViewId)).getText().toString());
		assertEquals("1", ((TextView) centre.findViewById(R.id.accessTextViewId)).getText().toString());
		assertEquals(4, ((android.view.ViewGroup) centre.findViewById(R.id.diaryListLayoutId)).getChildCount());

		// The student already follows user 2, so this first click unfollows, as the focus_canced
		// toast and the save_focus label prove.
		focusBtn.performClick();
		waitFor("the unfollow", () -> text(R.string.focus_canced).equals(toast()));
		assertTrue(texts(focusBtn).contains(text(R.string.save_focus)));
		centre.findViewById(R.id.myFansBtnId).performClick();
		FriendListActivity fans = next(centre, FriendListActivity.class);
		// The shown search-result text is the empty-list state, since the only fan was just
		// removed.
		waitFor("the empty fan list", () -> fans.findViewById(R.id.searchResultTextId).isShown());
		// A second click follows again, so the next fan list must show the student's row.
		focusBtn.performClick();
		waitFor("the follow", () -> text(R.string.focused).equals(toast()));
		centre.findViewById(R.id.myFansBtnId).performClick();
		FriendListActivity fans2 = next(centre, FriendListActivity.class);
		waitRow(fans2, "Sam Student");

		centre.findViewById(R.id.funcCourseBtnId).performClick();
		PersonalJoinedLearnActivity learning = next(centre, PersonalJoinedLearnActivity.class);
		waitRow(learning, "Selling with care");

		centre.findViewById(R.id.funcKnowledgeBtnId).performClick();
		PersonalKnowQuestionActivity qa = next(centre, PersonalKnowQuestionActivity.class);
		waitRow(qa, "Support guide");

		centre.findViewById(R.id.moreBtnId).performClick();
		DiaryListActivity diaries = next(centre, DiaryListActivity.class);
		// Expects the same four diaries that the centre showed as four children of its diary
		// layout.
		waitRows(diaries, 4);
	}
}
