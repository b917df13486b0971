// Stand-in for the dialogui library's MaterialProgressBar: an indeterminate framework ProgressBar usable in layouts.
package com.dou361.dialogui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {

	public MaterialProgressBar(Context context) {
		this(context, null);
	}

	public MaterialProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
