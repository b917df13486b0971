/*
 * A Button that runs each text it shows through BaseApplication font helpers. Plain text switches
 * the typeface to monospace and is wrapped by getNormalFont. Text that is already a
 * SpannableStringBuilder passes through untouched. setTitleText wraps text with getTitleFont
 * instead.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义字体按钮
 *
 */
@SuppressLint("AppCompatCustomView")
public class TfButton extends Button {

	public TfButton(Context context) {
		super(context);
	}

	public TfButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TfButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {

		// 如果不是SpannableStringBuilder，则设置为默认字体
		if (!(text instanceof SpannableStringBuilder)) {
			// A SpannableStringBuilder is taken as already styled, so it keeps the current
			// typeface and skips the normal-font wrapping below.
			setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		}

		super.setText((text instanceof SpannableStringBuilder) ? text : BaseApplication.getNormalFont(text), type);
	}

	public final void setTitleText(CharSequence text) {
		setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		// The title helper's result goes through the override above. If it is a
		// SpannableStringBuilder it is shown as is, and if not it also gets the normal-font
		// wrapping.
		setText(BaseApplication.getTitleFont(text), TextView.BufferType.NORMAL);
	}

}
