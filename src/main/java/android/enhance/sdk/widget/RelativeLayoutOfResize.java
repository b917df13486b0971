/*
 * Wraps RelativeLayout so that one optional listener hears about size changes and layout passes.
 * The listener is called before the base class does its own handling of the same event. Passing
 * null to setOnResizeListener stops the callbacks.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 相对布局缩放事件
 *
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class RelativeLayoutOfResize extends RelativeLayout {

	
	/** 缩放事件Listener */
	private OnResizeListener onResizeListener;

	public RelativeLayoutOfResize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RelativeLayoutOfResize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutOfResize(Context context) {
		super(context);
	}
	
	public final void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		if (onResizeListener != null) {
			// Runs before super, so the listener gets the new and old sizes before RelativeLayout
			// reacts to them.
			onResizeListener.onResized(this, w, h, oldw, oldh);
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		if (onResizeListener != null) {
			// Fires on every layout pass, not only on resize. The changed flag says whether the
			// bounds moved or resized, and l, t, r, b are relative to the parent.
			onResizeListener.onMarginsChanged(this, changed, l, t, r, b);
		}
		
		super.onLayout(changed, l, t, r, b);
	}

	public interface OnResizeListener {
		void onResized(RelativeLayoutOfResize view, int w, int h, int oldw, int oldh);

		void onMarginsChanged(RelativeLayoutOfResize view, boolean changed, int l, int t, int r, int b);
	}
}
