/*
 * A ListView with a text header row and a text footer row, neither selectable. Press and release
 * positions trigger a refresh. A footer tap, or an idle scroll with the last row showing, triggers
 * load-more. The refreshing and loading flags each block repeats until stopRefresh or
 * stopLoadMore. The view keeps itself as the list's scroll listener and forwards events to the one
 * callers set.
 */
package com.cyrevo.snimay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header at position 0 and a load-more footer. Pulling the list
 * down from its top calls {@link IXListViewListener#onRefresh()}; tapping the footer or scrolling to
 * the end calls {@link IXListViewListener#onLoadMore()} while load-more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Told of scrolling like an OnScrollListener, and of every move of the list. */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		/**
		 * Called only when the listener given to setOnScrollListener implements this interface,
		 * for touch actions other than press and release.
		 */
		void onXScrolling(View view);
	}

	private static final int PULL_DISTANCE = 120;

	private final TextView headerView;

	private final TextView footerView;

	private IXListViewListener listener;

	private OnScrollListener scrollListener;

	/**
	 * Pull refresh starts enabled and load-more disabled, so the footer stays hidden until
	 * setPullLoadEnable(true).
	 */
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;

	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = newRow(context, "Pull down to refresh");
		footerView = newRow(context, "Load more");
		// As header and footer they take adapter positions: position 0 is the header, and getCount
		// includes both rows.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		footerView.setVisibility(GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Uses the super method because the override below only stores the caller's listener. The
		// list keeps reporting to this view, which forwards.
		super.setOnScrollListener(this);
	}

	private static TextView newRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		// 20 raw pixels above and below, not scaled for density.
		row.setPadding(0, 20, 0, 20);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Setting GONE hides the header but leaves it in the list, still at position 0.
		headerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		// Resets the flag and text without checking that a refresh was running.
		headerView.setText("Pull down to refresh");
	}

	public void stopLoadMore() {
		stopLoadMore(false);
	}

	/** allLoaded: every row is in the list, so the footer says there is no more. */
	public void stopLoadMore(boolean allLoaded) {
		loading = false;
		footerView.setText(allLoaded ? "No more" : "Load more");
	}

	private void startLoadMore() {
		// A trigger does nothing if load-more is disabled, a load is already running, or no
		// listener is set.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerView.setText("Loading...");
			listener.onLoadMore();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so the list's own listener stays this view and the caller's
		// listener only gets forwarded calls.
		scrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// getFirstVisiblePosition()==0 means the header row is at least partly on screen, not
			// that the list is fully scrolled up. For example, a press at y=200 released at 330
			// travels 130 > 120 and refreshes.
			if (downY >= 0 && pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE && listener != null) {
				refreshing = true;
				headerView.setText("Refreshing...");
				listener.onRefresh();
			}
			downY = -1;
			break;
		// Moves, cancels and any other action reach an OnXScrollListener here.
		default:
			if (scrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) scrollListener).onXScrolling(this);
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row is the last
		// visible one. For example, 10 items give a count of 12, and index 11 is the footer.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Pure forwarding; this view adds nothing on each scroll step.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
