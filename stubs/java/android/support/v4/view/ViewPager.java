// Stand-in for the support library's ViewPager: holds the current page only and turns to the next or
// previous page on a horizontal swipe or setCurrentItem.
package android.support.v4.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface PageTransformer {
		void transformPage(android.view.View page, float position);
	}

	private final List<OnPageChangeListener> listeners = new ArrayList<>();
	private final int touchSlop;
	private PagerAdapter adapter;
	private int currentItem;
	private Object pageObject;
	private int pagePosition;
	private float downX;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		dropPage();
		if (this.adapter != null) {
			this.adapter.pager = null;
		}
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null) {
			adapter.pager = this;
			populate();
		}
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		// An index outside the pages is ignored here, while the library's ViewPager clamps it to
		// the first or last page.
		if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
			return;
		}
		currentItem = item;
		populate();
		// Only onPageSelected is ever called; the library also reports onPageScrolled and
		// scroll-state changes.
		for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
			listener.onPageSelected(item);
		}
	}

	void populate() {
		dropPage();
		int count = adapter.getCount();
		if (count > 0) {
			currentItem = Math.min(currentItem, count - 1);
			pagePosition = currentItem;
			pageObject = adapter.instantiateItem(this, currentItem);
		}
	}

	private void dropPage() {
		if (pageObject != null) {
			adapter.destroyItem(this, pagePosition, pageObject);
			pageObject = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}
}
