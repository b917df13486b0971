package android.enhance.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmaps drawn in code
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * A horizontal progress bar: the first progress (0 to 1) of the width in progressColor, the rest in bgColor
	 */
	public static Bitmap getProgressBarBitmap(int width, int height, float progress, int progressColor, int bgColor) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bgColor);
		Paint paint = new Paint();
		paint.setColor(progressColor);
		canvas.drawRect(0, 0, bitmap.getWidth() * Math.max(0f, Math.min(progress, 1f)), bitmap.getHeight(), paint);
		return bitmap;
	}

	/**
	 * The bitmap with its corners rounded by radius px; a radius of 0 or less gives a circle (of the shorter side)
	 */
	public static Bitmap getRoundRectBitmap(Bitmap source, float radius) {
		int size = Math.min(source.getWidth(), source.getHeight());
		boolean circle = radius <= 0;
		int width = circle ? size : source.getWidth();
		int height = circle ? size : source.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (circle) {
			Matrix matrix = new Matrix();
			matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		float r = circle ? size / 2f : radius;
		new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
		return bitmap;
	}
}
