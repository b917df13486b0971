/*
 * Shows a centered horizontal row of page-indicator dots, one child ImageView per page, with the
 * dot for the current page marked selected. A tap on a dot reports that dot's page index to the
 * registered listener. reloadPageFlagView rebuilds the dots and stores the page count.
 * setCurrentPageNumber, prePage and nextPage then wrap the index around and update the selected
 * state of every dot. The size, margin and background setters only shape dots built by the next
 * reload, because PageImageView reads those fields in its constructor.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 页面标志
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PageFlagWidget extends LinearLayout implements View.OnClickListener {
	
	/** 控件宽度 */
	private int widthVal = BaseApplication.getWidth(8.0F);
	/** 控件高度 */
	private int heightVal = BaseApplication.getWidth(8.0F);
	/** 页面标记图片之间的间距 */
	private int marginsVal = BaseApplication.getWidth(4.0F);
	
	/** 全部页面数量 */
	private int pageCount;
	/** 当前页面号码（从0开始） */
	private int currentPageNumber;
	
	/** 页面标志背景ResId */
	private int pageFlagBackgroundResId;
	
	/** 页面标记点击监听器 */
	private OnPageFlagViewClickListener onPageFlagViewClickListener;
	
	public PageFlagWidget(Context context) {
		super(context);
		layout(context);
	}
	
	public PageFlagWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout(context);
	}
	
	public PageFlagWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout(context);
	}

	/**
	 * 设置页面标志点击监听器
	 */
	public final void setOnPageFlagViewClickListener(OnPageFlagViewClickListener onPageFlagViewClickListener) {
		this.onPageFlagViewClickListener = onPageFlagViewClickListener;
	}
	
	/**
	 * 设置页面标志图片单元的宽 
	 */
	public final void setWidthVal(int widthVal) {
		// Dots that already exist keep their old layout params until reloadPageFlagView builds
		// them again.
		this.widthVal = widthVal;
	}
	
	/**
	 * 设置页面标志图片单元的高
	 */
	public final void setHeightVal(int heightVal) {
		this.heightVal = heightVal;
	}
	
	/**
	 * 设置页面标志单元的间距
	 */
	public final void setMarginsVal(int marginsVal) {
		this.marginsVal = marginsVal;
	}
	
	/**
	 * 设置页面标志图片背景ResId
	 */
	public final void setPageFlagBackgroundResId(int pageFlagBackgroundResId) {
		// Read only when a PageImageView is built, so call this before reloadPageFlagView.
		this.pageFlagBackgroundResId = pageFlagBackgroundResId;
	}
	
	private final void layout(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * 重新加载页面标志布局
	 */
	public final void reloadPageFlagView(int pageCount, int selectedPageNumber) {
		
		this.pageCount = pageCount;
		// The page index matches the dot drawn as selected below.
		this.currentPageNumber = selectedPageNumber;
		
		// Clearing first keeps child index i equal to page i, which setCurrentPageNumber and
		// onClick both rely on.
		removeAllViews();
		
		for (int i = 0; i < pageCount; i++) {
			
			PageImageView piv = new PageImageView(getContext(), i);
			piv.setOnClickListener(this);
			
			// 添加到父布局
			addView(piv);

			// If selectedPageNumber is outside 0..pageCount-1, no dot is selected, though
			// currentPageNumber still holds that value.
			if (i == selectedPageNumber) {
				piv.setSelected(true);
			}
		}
	}
	
	/**
	 * 设置当前显示页面号码
	 */
	public final void setCurrentPageNumber(int pageNumber) {
		
		// 越界时循环到另一端
		if (pageNumber < 0) {
			// The index wraps by a single pageCount only: with 5 pages, -1 becomes 4 and 5 becomes
			// 0, but -7 becomes -2, which matches no child, so every dot ends up deselected.
			pageNumber += pageCount;
		} else if (pageNumber >= pageCount) {
			pageNumber -= pageCount;
		}

		currentPageNumber = pageNumber;
		for (int i = 0; i < getChildCount(); i ++) {
			// Every child is set, so the dot that was selected before is cleared without tracking
			// it separately.
			getChildAt(i).setSelected(i == currentPageNumber);
		}
	}
	
	/**
	 * 前一页
	 */
	public final void prePage() {
		// On page 0 this goes through the wrap in setCurrentPageNumber to the last page.
		setCurrentPageNumber(currentPageNumber - 1);
	}
	
	/**
	 * 后一页
	 */
	public final void nextPage() {
		setCurrentPageNumber(currentPageNumber + 1);
	}
	
	/**
	 * 获得当前页面位置
	 */
	public final int getCurrentPageNumber() {
		return currentPageNumber;
	}

	/**
	 * 获得总的页面数量
	 */
	public final int getPageCount() {
		return pageCount;
	}
    
    @Override
	public void onClick(View view) {
    	
    	if (onPageFlagViewClickListener != null) {
    		// The cast holds because PageImageView children are the only views that register this
    		// widget as their click listener.
    		onPageFlagViewClickListener.onPageFlagViewClick(((PageImageView)view).pageNum);
    	}
	}

	/**
     * 页面标志点击监听器
     *
     */
    public static interface OnPageFlagViewClickListener {
    	/**
    	 * 页面标志点击事件
    	 * 
    	 * @param pageNumber 页面编号
    	 */
    	void onPageFlagViewClick(int pageNumber);
    }
    
    /**
     * 页面标志图片
     *
     */
	private final class PageImageView extends ImageView {
		
		private int pageNum;

		public PageImageView(Context context, int pageNum) {
			super(context);

			this.pageNum = pageNum;
			
			// 创建LinearLayout布局管理器
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthVal, heightVal);
			// Margins go on both sides of each dot, so two neighbouring dots sit twice marginsVal
			// apart.
			layoutParams.setMargins(marginsVal, 0, marginsVal, 0);

			// 设置布局管理器
			setLayoutParams(layoutParams);

			setBackgroundResource(pageFlagBackgroundResId);
		}
	}
}
