package android.enhance.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Linear layout that, when it gets shorter (the soft keyboard opens), scrolls its scroll view to the bottom
 */
public class ResizeLinearLayout extends LinearLayout {
	private ScrollView scrollView;

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (scrollView != null && oldh > 0 && h < oldh) {
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
	}
}
