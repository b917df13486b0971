/*
 * Span that puts one fixed Typeface on the paint both when text is measured and when it is drawn,
 * so the measured widths match what is painted.
 */
package android.enhance.sdk.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text with the given Typeface
 */
public class MyTypefaceSpan extends MetricAffectingSpan {
	private final Typeface typeface;

	public MyTypefaceSpan(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(typeface);
	}
}
