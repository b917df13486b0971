// Stand-in for the dialogui library's DialogUIListener: button callbacks of the alerts built by DialogUIUtils.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {

	public abstract void onPositive();

	public abstract void onNegative();

	/** Called with the texts of the input fields when the positive button of an input alert is pressed. */
	public void onGetInput(CharSequence input1, CharSequence input2) {
	}
}
