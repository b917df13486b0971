/*
 * FrameLayout showing one adapter page at a time, switched by a horizontal fling or by
 * setPageNumber. showPage makes page views on demand, the target and BEF_LOAD_EXTRA_VIEW_COUNT
 * neighbours on each side, keeps them in pageViews by index and as hidden children, then only
 * toggles visibility, so a made view is kept until a new adapter is set. currentPageNumber tells
 * showPage which view to hide and which way to slide.
 */
package android.enhance.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's pages one at a time, sliding between them. Page views are made by the adapter
 * once, with BEF_LOAD_EXTRA_VIEW_COUNT pages on each side made ahead, and kept.
 */
public class FlingGallery extends FrameLayout {
	/**
	 * With 1, showing page 5 of 10 makes pages 4, 5 and 6 if they were not made yet.
	 */
	private static final int BEF_LOAD_EXTRA_VIEW_COUNT = 1;

	private final SparseArray<View> pageViews = new SparseArray<View>();
	private BaseAdapter baseAdapter;
	/**
	 * -1 means no page shown; pageViews has no entry at -1, so the first showPage hides nothing
	 * and does not animate.
	 */
	private int currentPageNumber = -1;
	/** When true, flinging by touch does not change the page */
	private boolean stopMove;
	private OnCurrentViewChangedListener onCurrentViewChangedListener;
	private OnPageChangedListener onPageChangedListener;
	private final GestureDetector gestureDetector;

	public FlingGallery(Context context) {
		this(context, null);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings, and any fling while stopMove is set, are left unhandled.
				if (stopMove || Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				// A leftward fling (negative velocity) moves to the next page and a rightward one
				// to the previous; setPageNumber ignores moves past either end.
				if (velocityX < 0)
					showNext();
				else
					showPrevious();
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event reaches the detector but none is intercepted, so children still get their
		// touches while flings are detected from the events passing through.
		gestureDetector.onTouchEvent(ev);
		return false;
	}

	public final void setStopMove(boolean stopMove) {
		this.stopMove = stopMove;
	}

	public final void setOnCurrentViewChangedListener(OnCurrentViewChangedListener onCurrentViewChangedListener) {
		this.onCurrentViewChangedListener = onCurrentViewChangedListener;
	}

	public final void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	/** Shows the first page (telling only the current-view listener) */
	public final void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
		removeAllViews();
		pageViews.clear();
		// Reset before showPage so no index from the old adapter is hidden or compared against;
		// only the current-view listener hears about page 0.
		currentPageNumber = -1;
		if (baseAdapter.getCount() > 0) {
			showPage(0, false);
			if (onCurrentViewChangedListener != null)
				onCurrentViewChangedListener.onCurrentViewChanged(pageViews.get(0), 0);
		}
	}

	public final int getBefLoadExtraViewCount() {
		return BEF_LOAD_EXTRA_VIEW_COUNT;
	}

	/** @return The page number brought into 0 .. count - 1 */
	public final int getRealPageNumber(int pageNumber) {
		// Clamps into range, e.g. 7 with 5 pages gives 4; with no pages it gives 0.
		return Math.max(0, Math.min(pageNumber, baseAdapter.getCount() - 1));
	}

	/** @return The view of the page, null if it was not made yet */
	public final View getFlipperChildView(int pageNumber) {
		return pageViews.get(pageNumber);
	}

	public final void showNext() {
		setPageNumber(currentPageNumber + 1, true);
	}

	public final void showPrevious() {
		setPageNumber(currentPageNumber - 1, true);
	}

	public final void setPageNumber(int pageNumber, boolean animated) {
		// Targets out of range, the current page, or calls before an adapter is set return without
		// calling any listener.
		if (baseAdapter == null || pageNumber < 0 || pageNumber >= baseAdapter.getCount() || pageNumber == currentPageNumber)
			return;
		showPage(pageNumber, animated);
		if (onCurrentViewChangedListener != null)
			onCurrentViewChangedListener.onCurrentViewChanged(pageViews.get(pageNumber), pageNumber);
		if (onPageChangedListener != null)
			onPageChangedListener.onPageChanged(pageNumber);
	}

	private void showPage(int pageNumber, boolean animated) {
		// The range is clamped to 0 .. count - 1, so at page 0 only pages 0 and 1 are made.
		for (int i = Math.max(0, pageNumber - BEF_LOAD_EXTRA_VIEW_COUNT); i <= Math.min(pageNumber + BEF_LOAD_EXTRA_VIEW_COUNT, baseAdapter.getCount() - 1); i++) {
			if (pageViews.get(i) == null) {
				View view = baseAdapter.getView(i, null, this);
				// New views start hidden; only the page being shown is made visible below.
				view.setVisibility(View.GONE);
				pageViews.put(i, view);
				addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		View oldView = pageViews.get(currentPageNumber);
		View newView = pageViews.get(pageNumber);
		// Animates only when a page was visible before; moving to a higher page slides in from the
		// right, to a lower one from the left.
		if (oldView != null) {
			oldView.setVisibility(View.GONE);
			if (animated)
				newView.startAnimation(slide(pageNumber > currentPageNumber ? 1 : -1));
		}
		newView.setVisibility(View.VISIBLE);
		currentPageNumber = pageNumber;
	}

	/** Slides in from the right (1) or the left (-1) */
	private Animation slide(float fromX) {
		// fromX is a fraction of the view's own width, so 1 starts one full width to the right;
		// only the incoming view animates.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		return animation;
	}

	public interface OnCurrentViewChangedListener {
		void onCurrentViewChanged(View newView, int currentPageNumber);
	}

	public interface OnPageChangedListener {
		void onPageChanged(int index);
	}
}
