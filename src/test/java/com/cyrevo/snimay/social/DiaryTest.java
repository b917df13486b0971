/*
 * Walks through the diary flow. The list shows eight rows, and four on the friends tab. Diary 1005
 * refuses an empty comment with a toast and then takes a comment. That comment's reply-count
 * button opens the detail screen, where a reply is refused when empty, then added and deleted.
 * Finally the comment itself is deleted.
 */
package com.cyrevo.snimay.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.DiaryCommentsDetailActivity;
import com.cyrevo.snimay.activity.DiaryListActivity;
import com.cyrevo.snimay.activity.EnterDiaryActivity;

import org.junit.Test;

public class DiaryTest extends SocialTestBase {

	@Test
	public void listsCommentReplyAndDelete() {
		login("student", "abc123");
		DiaryListActivity list = open(DiaryListActivity.class, new Intent().putExtra("ENTITY_ID", 1L));
		waitRows(list, 8);
		// Both the row count and a known entry are awaited before the tab is switched.
		waitRow(list, "Diary entry 5");
		tap(list.findViewById(R.id.tabBarWidgetId), text(R.string.friendsDiary));
		waitRows(list, 4);

		EnterDiaryActivity diary = open(EnterDiaryActivity.class, new Intent().putExtra("ENTITY_ID", 1005L));
		LinearLayout comments = diary.findViewById(R.id.commentsListLayoutId);
		waitFor("the diary", () -> screenTexts(diary).contains("Diary entry 5"));
		// The prompt button opens the comment input, and sending it empty only toasts.
		diary.findViewById(R.id.commentPromitBtnId).performClick();
		diary.findViewById(R.id.sendCommentBtnId).performClick();
		assertEquals(text(R.string.pleaseEnterComments), toast());
		((EditText) diary.findViewById(R.id.commentEditTextId)).setText("Well done");
		diary.findViewById(R.id.sendCommentBtnId).performClick();
		waitFor("the comment", () -> texts(comments).contains("Well done"));

		// The reply-count button is looked up inside the comments layout, so it belongs to the
		// comment just added.
		comments.findViewById(R.id.check_replay_count_btn_id).performClick();
		DiaryCommentsDetailActivity detail = next(diary, DiaryCommentsDetailActivity.class);
		LinearLayout replies = detail.findViewById(R.id.commentsListLayoutId);
		detail.findViewById(R.id.commentPromitBtnId).performClick();
		detail.findViewById(R.id.sendCommentBtnId).performClick();
		assertEquals(text(R.string.pleaseEnterReply), toast());
		((EditText) detail.findViewById(R.id.commentEditTextId)).setText("Thanks");
		detail.findViewById(R.id.sendCommentBtnId).performClick();
		waitFor("the reply", () -> texts(replies).contains("Thanks"));
		// The delete is confirmed with dialog button 1, and the wait needs both an empty replies
		// layout and the deleted toast.
		replies.findViewById(R.id.delBtnId).performClick();
		clickDialog(1);
		waitFor("the reply gone", () -> replies.getChildCount() == 0 && text(R.string.deleted).equals(toast()));

		// Back on the diary screen, the comment's own delete is confirmed the same way.
		comments.findViewById(R.id.delBtnId).performClick();
		clickDialog(1);
		waitFor("the comment gone", () -> comments.getChildCount() == 0);
	}
}
