// Stand-in for the PDF viewer library (not served by any registry): it does not render pages. It
// counts the page objects in the file, shows "page / count", moves a page per swipe and reports
// page changes and scrolls to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;
	private Configurator config;
	private int pageCount;
	private int currentPage;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(48);
		paint.setTextAlign(Paint.Align.CENTER);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (config == null || !config.swipe) {
					return false;
				}
				float v = config.horizontal ? velocityX : velocityY;
				showPage(currentPage + (v < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) | super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (pageCount > 0) {
			paint.setColor(Color.DKGRAY);
			canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
		}
	}

	private void showPage(int page) {
		if (page < 0 || page >= pageCount) {
			return;
		}
		currentPage = page;
		invalidate();
		if (config.pageChange != null) {
			config.pageChange.onPageChanged(currentPage, pageCount);
		}
		if (config.pageScroll != null) {
			// The offset here is always 0 because each page change is a jump, whereas the library
			// reports fractional offsets while a page scrolls into place.
			config.pageScroll.onPageScrolled(currentPage, 0f);
		}
	}

	private static int countPages(File file) {
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			Matcher m = PAGE_OBJECT.matcher(new String(bytes, "ISO-8859-1"));
			int count = 0;
			// Page objects stored inside compressed object streams are not matched, so such files
			// count fewer pages or none, unlike the library, which takes the count from its PDF
			// engine.
			while (m.find()) {
				count++;
			}
			return count;
		} catch (Exception e) {
			return 0;
		}
	}

	public class Configurator {
		private final File file;
		private boolean swipe = true;
		private boolean horizontal;
		private int defaultPage;
		private OnPageChangeListener pageChange;
		private OnPageScrollListener pageScroll;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator enableSwipe(boolean swipe) {
			this.swipe = swipe;
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			this.horizontal = horizontal;
			return this;
		}

		public Configurator defaultPage(int page) {
			this.defaultPage = page;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			this.pageChange = listener;
			return this;
		}

		public Configurator onPageScroll(OnPageScrollListener listener) {
			this.pageScroll = listener;
			return this;
		}

		public void load() {
			config = this;
			pageCount = countPages(file);
			showPage(Math.min(defaultPage, pageCount - 1));
		}
	}
}
