// Stand-in for the ConvenientBanner library: a RelativeLayout holding a ViewPager of pages made by a
// CBViewHolderCreator, an indicator row (id loPageTurningPoint) and timed turning.
package com.bigkoo.convenientbanner;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

/**
 * Shows one page per data item, each made by a fresh holder from the creator, and advances pages
 * with a Runnable that reposts itself every turningTime until stopTurning. A page gets a click
 * handler only when the listener was set before that page was built. setPageIndicator makes one
 * dot per data item, so it needs setPages first; setPages rebuilds the dots from the saved ids.
 */
public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	private List<T> datas;
	private CBViewHolderCreator holderCreator;
	private OnItemClickListener onItemClickListener;
	private int[] indicatorIds;
	private boolean canLoop = true;
	private boolean turning;
	private long turningTime;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (turning && datas != null && !datas.isEmpty()) {
				int next = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(next < datas.size() ? next : canLoop ? 0 : next - 1);
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dialogui_convenient_banner, this, true);
		viewPager = (ViewPager) findViewById(R.id.dialogui_banner_pager);
		indicatorLayout = (LinearLayout) findViewById(R.id.loPageTurningPoint);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return ConvenientBanner.this.datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			@SuppressWarnings("unchecked")
			public Object instantiateItem(ViewGroup container, final int position) {
				Holder<T> holder = ConvenientBanner.this.holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
				if (onItemClickListener != null) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onItemClickListener.onItemClick(position);
						}
					});
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (indicatorIds != null) {
			setPageIndicator(indicatorIds);
		}
		return this;
	}

	public ConvenientBanner setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
		return this;
	}

	/** Ids: the drawable of an unselected dot, then of the selected one. */
	public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
		indicatorIds = pageIndicatorIds;
		indicatorLayout.removeAllViews();
		int count = datas == null ? 0 : datas.size();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			indicatorLayout.addView(dot);
		}
		updateIndicator();
		return this;
	}

	/**
	 * This stub ignores the align argument and always centers the dot row horizontally, while the
	 * library places the row by the chosen value.
	 */
	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
		params.addRule(CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
		return this;
	}

	public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		stopTurning();
		turning = true;
		turningTime = autoTurningTime;
		postDelayed(turnTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	public void setcurrentitem(int index) {
		viewPager.setCurrentItem(index);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	private void updateIndicator() {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i))
					.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
		}
	}
}
