/*
 * An EditText with the same text handling as TfButton. Plain text resets the typeface to monospace
 * and is wrapped by BaseApplication.getNormalFont. A SpannableStringBuilder is stored unchanged.
 * setTitleText applies the title-font helper first.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 自定义字体文本框
 *
 */
@SuppressLint("AppCompatCustomView")
public class TfEditText extends EditText {

	public TfEditText(Context context) {
		super(context);
	}

	public TfEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TfEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {

		// 如果不是SpannableStringBuilder，则设置为默认字体
		if (!(text instanceof SpannableStringBuilder)) {
			// Only text that is not a SpannableStringBuilder resets the typeface. Styled text
			// keeps whatever typeface is current.
			setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		}

		super.setText((text instanceof SpannableStringBuilder) ? text : BaseApplication.getNormalFont(text), type);
	}

	public final void setTitleText(CharSequence text) {
		setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		// Passes through the overridden setText, so the result of getTitleFont is only left alone
		// when it is a SpannableStringBuilder.
		setText(BaseApplication.getTitleFont(text), TextView.BufferType.NORMAL);
	}
}
