/*
 * Draws, in the square of the view's shorter side, a grey full ring, a green arc from the top
 * clockwise covering progress percent of it, and the number centred inside. setProgress clamps its
 * input and redraws.
 */
package android.enhance.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to progress percent, with the number in its middle
 */
public class CircleProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public CircleProgressView(Context context) {
		super(context);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setProgress(int progress) {
		// Out-of-range input is clamped, e.g. 150 shows 100 and -5 shows 0.
		this.progress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Ring thickness is a tenth of the shorter side; the oval is inset by half the stroke so
		// the stroke stays inside the view.
		float stroke = size / 10;
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#D8D8D8"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#328E5D"));
		// Starts at -90 degrees, the top of the ring, at 3.6 degrees per percent, so 25 sweeps 90
		// degrees.
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 3);
		paint.setTextAlign(Paint.Align.CENTER);
		// drawText's y is the baseline, so subtracting half of descent plus ascent centres the
		// glyphs vertically on the middle.
		canvas.drawText(String.valueOf(progress), size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
