/*
 * Wraps all content in one vertical LinearLayout whose first child is a hidden header. Releasing
 * the finger more than PULL_DISTANCE pixels below where it pressed, while scrolled to the top,
 * shows the header and fires the listener once. onRefreshComplete hides the header and allows the
 * next refresh.
 */
package com.cyrevo.snimay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A ScrollView whose content is added with {@link #addChild(View)}; pulling it down from the top
 * calls {@link OnRefreshListener#onRefresh()} until {@link #onRefreshComplete()}.
 */
public class ElasticScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Raw pixels of finger travel, not scaled for density. A press at y=300 released at 421 gives
	 * 121 > 120 and refreshes; released at 420 it does not.
	 */
	private static final int PULL_DISTANCE = 120;

	private final LinearLayout innerLayout;

	private final TextView headerView;

	private OnRefreshListener refreshListener;

	private boolean refreshing;

	/**
	 * -1 marks that no press was recorded, so a release without a prior press cannot start a
	 * refresh.
	 */
	private float downY = -1;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("Refreshing...");
		headerView.setVisibility(GONE);
		innerLayout.addView(headerView);
		// A ScrollView takes only one direct child, so callers add content through addChild, which
		// places it after the header inside innerLayout.
		addView(innerLayout);
	}

	public void addChild(View child) {
		innerLayout.addView(child);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The refreshing flag blocks repeats until onRefreshComplete. getScrollY()==0 requires
			// the view to be at its very top.
			if (downY >= 0 && !refreshing && getScrollY() == 0 && ev.getRawY() - downY > PULL_DISTANCE
					&& refreshListener != null) {
				refreshing = true;
				headerView.setVisibility(VISIBLE);
				refreshListener.onRefresh();
			}
			downY = -1;
		}
		// The event is always passed on, so normal scrolling works whether or not a refresh fired.
		return super.onTouchEvent(ev);
	}
}
