/*
 * A teacher works through the approval list. Rejecting needs a comment in the dialog and approving
 * does not. Each decision closes the detail screen and removes one entry from the pending list,
 * which goes from 8 to 7 to 6. The approved tab then lists both people, with the rejection marked.
 */
package com.cyrevo.snimay.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.approval.ApprovalInfoActivity;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ApprovalTest extends SocialTestBase {

	@Test
	public void rejectNeedsACommentApproveDoesNotAndTheListsReload() {
		login("teacher", "abc123");
		ApprovalListActivity list = open(ApprovalListActivity.class, new Intent());
		waitRows(list, 8);
		assertTrue(shown(list, "Hana Wells"));

		tapRow(list, "Alex Park");
		ApprovalInfoActivity info = next(list, ApprovalInfoActivity.class);
		assertTrue(screenTexts(info).contains("Listening skills"));
		info.findViewById(R.id.bottomRejectBtnId).performClick();
		// The first confirm with an empty comment only toasts and leaves the dialog open.
		clickDialog(1);
		assertEquals(text(R.string.inputApproveComment), toast());
		// The same dialog's text field is filled and then confirmed again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(com.dou361.dialogui.R.id.et_1)).setText("Course is full");
		clickDialog(1);
		// The detail screen finishing marks the rejection as done, and the pending list then drops
		// to 7.
		waitFor("the rejection", info::isFinishing);
		waitRows(list, 7);

		tapRow(list, "Bea Quinn");
		ApprovalInfoActivity info2 = next(list, ApprovalInfoActivity.class);
		info2.findViewById(R.id.bottomAgreeBtnId).performClick();
		// Approval is confirmed without entering any comment.
		clickDialog(1);
		waitFor("the approval", info2::isFinishing);
		waitRows(list, 6);

		tap(list.findViewById(R.id.tabBarWidgetId), text(R.string.approved));
		// The approved tab lists five entries, and the rejected one is among them.
		waitRows(list, 5);
		String done = rows(list).toString();
		assertTrue(done, done.contains("Alex Park") && done.contains("Rejected") && done.contains("Bea Quinn"));
	}
}
