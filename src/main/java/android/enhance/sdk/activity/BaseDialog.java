package android.enhance.sdk.activity;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The common function of alert dialog
 */
public class BaseDialog extends Dialog {

	/** The parent activity **/
	protected final BaseActivity baseActivity;

	/**a flag that identifies the dialog**/
	protected final int flag;

	public static final int FIRST_FLAG = 1, SECOND_FLAG = 2, THIRD_FLAG = 3, FOURTH_FLAG = 4;

	/**
	 * The flag keys BaseActivity's per-flag dialog count; a flag of 0 is never counted.
	 */
	public BaseDialog(BaseActivity context, int flag) {
		super(context);
		this.baseActivity = (BaseActivity) context;
		this.flag = flag;
	}

	public BaseDialog(BaseActivity context, int theme, int flag) {
		super(context, theme);
		this.baseActivity = (BaseActivity) context;
		this.flag = flag;
	}

	public BaseDialog(BaseActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int flag) {
		super(context, cancelable, cancelListener);
		this.baseActivity = (BaseActivity) context;
		this.flag = flag;
	}

	@Override
	protected void onStart() {
		if (flag != 0) {
			baseActivity.addDialogCount(flag);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (flag != 0) {
			baseActivity.minusDialogCount(flag);
		}
		super.onStop();
	}

	@Override
	public void show() {
		// A counted dialog is shown only while no dialog with the same flag sits between onStart
		// and onStop, so repeated show() calls do not stack duplicates.
		if (flag == 0 || baseActivity.getDialogCount(flag) == 0) {
			super.show();
		}
	}
}
