// Stand-in for the circleprogress library's ArcProgress: a 270-degree arc filled to progress (of 100),
// the percentage in its middle and a text under it.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String bottomText;

	/**
	 * Layout attributes such as colours, stroke width and max are not read here, unlike the
	 * library, which styles the arc from them.
	 */
	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.rgb(47, 223, 189));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = arcPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		oval.set(stroke, stroke, size - stroke, size - stroke);
		arcPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 135, 270, false, arcPaint);
		arcPaint.setColor(textPaint.getColor());
		canvas.drawArc(oval, 135, 270 * progress / 100f, false, arcPaint);
		textPaint.setTextSize(size / 4);
		canvas.drawText(progress + "%", size / 2, size / 2 + textPaint.getTextSize() / 3, textPaint);
		if (bottomText != null) {
			textPaint.setTextSize(size / 9);
			canvas.drawText(bottomText, size / 2, size - stroke - textPaint.getTextSize() / 2, textPaint);
		}
	}
}
