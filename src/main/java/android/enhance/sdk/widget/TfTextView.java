/*
 * TextView that passes SpannableStringBuilder text through unchanged and, for any other text, sets
 * the monospace typeface and displays what BaseApplication.getNormalFont returns for it.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view with the application's fonts (as TfButton)
 */
@SuppressLint("AppCompatCustomView")
public class TfTextView extends TextView {

	public TfTextView(Context context) {
		super(context);
	}

	public TfTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TfTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Only other text changes the typeface; a SpannableStringBuilder keeps whatever typeface
		// the view last had.
		if (!(text instanceof SpannableStringBuilder)) {
			setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		}
		super.setText((text instanceof SpannableStringBuilder) ? text : BaseApplication.getNormalFont(text), type);
	}
}
