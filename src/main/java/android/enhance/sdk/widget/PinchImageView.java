/*
 * ImageView drawn through its own matrix. fitImage scales and centres the drawable whenever the
 * size or drawable changes and resets the zoom; pinches scale around the fingers' focus point;
 * one-finger drags pan only while zoomed in. scale tracks the zoom relative to the fitted size and
 * stays within 1 to 4.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image and lets two fingers zoom it (1x to 4x) and one finger move it
 */
@SuppressLint("AppCompatCustomView")
public class PinchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public PinchImageView(Context context) {
		this(context, null);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The requested zoom is clamped to 1..4 and turned back into a step factor, e.g.
				// at 3.5 a gesture factor of 1.5 asks for 5.25, is clamped to 4, and posts 4/3.5 ≈
				// 1.14.
				float factor = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f)) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	/** Centres the image, scaled to fit the view */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// matrix is checked because ImageView's constructor may call the overridden
		// setImageDrawable before this subclass's fields are set; a zero width means the view is
		// not laid out yet.
		if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		// The smaller ratio makes the whole image fit, e.g. 200x100 in 400x400 gives 2, a 400x200
		// image, and translations of 0 and 100 px that centre it.
		float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
		matrix.setScale(fit, fit);
		matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2, (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
			// Pans by the movement since the previous event; lastX and lastY are updated on every
			// event, down included, so a drag starts from the touch point.
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
