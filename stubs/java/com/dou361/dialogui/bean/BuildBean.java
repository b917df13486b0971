// Stand-in for the dialogui library's BuildBean: holds a dialog built by DialogUIUtils until the caller shows it.
package com.dou361.dialogui.bean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

public class BuildBean {

	public Dialog dialog;
	public AlertDialog alertDialog;
	/** Positive and negative buttons of alerts built from the dialogui_alert layout, else null. */
	public Button btn1, btn2;

	public Dialog show() {
		dialog.show();
		return dialog;
	}

	public BuildBean setBtnText(CharSequence positive, CharSequence negative) {
		if (btn1 != null) {
			btn1.setText(positive);
			btn2.setText(negative);
		}
		return this;
	}

	/** Colours are resource ids; the third (neutral) has no button here. */
	public BuildBean setBtnColor(int positiveColor, int negativeColor, int neutralColor) {
		if (btn1 != null) {
			btn1.setTextColor(dialog.getContext().getResources().getColor(positiveColor));
			btn2.setTextColor(dialog.getContext().getResources().getColor(negativeColor));
		}
		return this;
	}
}
