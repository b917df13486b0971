/*
 * Shows a message on the current activity, either as an alert dialog or as a short toast. The
 * message can be literal text or a string resource filled with arguments. Every path ends in one
 * of the two String overloads, and both skip display unless the activity exists and is resumed.
 */
package com.cyrevo.snimay.dialog;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;

public final class ShowText {

	/**
	 * Resolves the resource with its arguments through StringUtil.getText, then shows the dialog
	 * without a click listener.
	 */
	public static final void showInDialog(int promitResId, final String... outSides) {
		showInDialog(StringUtil.getText(promitResId, outSides), null);
	}

	public static interface OnClickSureListener {

		void onClickSure();
	}

	public static final void showInDialog(final String promit, final OnClickSureListener onClickSureListener) {
		// The current activity must be a CyreVoActivity, or this cast throws. When there is no
		// activity or it is not resumed, the message is dropped without notice.
		CyreVoActivity activity = (CyreVoActivity) BaseApplication.getCurrentActivity();
		if (activity != null && activity.isResumeInd()) {
			// The title and the confirm label come from string resources; the positive button is
			// the only way to reach the caller.
			DialogUIUtils.showAlert(activity, StringUtil.getText(R.string.promit),
					promit, "", "", StringUtil.getText(R.string.iknow), "", true, true, true, new DialogUIListener() {

				@Override
				public void onPositive() {
					// The listener is optional, so confirming a dialog opened without one does
					// nothing more.
					if (onClickSureListener != null) {
						onClickSureListener.onClickSure();
					}
				}

				@Override
				public void onNegative() {

				}
			}).show();
		}
	}

	public static final void showInDialog(final String promit) {
		showInDialog(promit, null);
	}

	public static final void showToast(int promitResId, final String... outSides) {
		showToast(StringUtil.getText(promitResId, outSides));
	}

	/**
	 * Uses the same cast and resumed-activity check as the dialog, so a toast requested while the
	 * activity is not resumed is dropped.
	 */
	public static final void showToast(final String promit) {
		CyreVoActivity activity = (CyreVoActivity) BaseApplication.getCurrentActivity();
		if (activity != null && activity.isResumeInd()) {
			Toast.makeText(activity, promit, Toast.LENGTH_SHORT).show();
		}
	}

}
