/*
 * Builds a horizontal bar of equal-width filter items from label strings or string resource ids.
 * Each item is a RelativeLayout with a right-edge divider, a corner icon and a centered
 * single-line label. A click on an item reports the item's index and its creation-time text to the
 * registered listener. setItemText later changes an item's label by its position, so items must be
 * added first.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

/**
 * 筛选过滤条
 */
@SuppressLint("ResourceAsColor")
public class FilterBarWidget extends LinearLayout implements View.OnClickListener {

	/**
	 * 选择条目事件监听
	 */
	public static interface OnFilterBarChangedListener {

		public void onFilterBarChanged(int itemIndex, String itemText);

	}

	/**
	 * Starts at -1 and is returned by getLastItemIndex.
	 */
	private int lastItemIndex = -1;

	private OnFilterBarChangedListener onFilterBarChangedListener;

	public FilterBarWidget(Context context) {
		super(context);
		layout(context);
	}

	public FilterBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout(context);
	}

	public FilterBarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout(context);
	}

	/**
	 * 布局过滤条
	 * 
	 * @param context
	 */
	private void layout(Context context) {
		// 设置排序方式
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 添加过滤条目
	 * 
	 * @param filterItemTexts
	 */
	public void addFilterBarItems(String[] filterItemTexts) {
		// Each call replaces any items already on the bar.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		if (filterItemTexts != null && filterItemTexts.length > 0) {
			// 计算过滤条目宽度
			int width = BaseApplication
					.getWidth(320.0f / filterItemTexts.length);
			// 将过滤条目添加到过滤条上
			for (int i = 0; i < filterItemTexts.length; i++) {
				FilterItemLayout filterItemLayout = new FilterItemLayout(
						getContext(), i, filterItemTexts[i], width);
				filterItemLayout.setOnClickListener(this);
				addView(filterItemLayout, new LayoutParams(width,
						LayoutParams.MATCH_PARENT));
			}
		}
	}
	
	/**
	 * 添加过滤条目
	 * 
	 * @param filterItemTexts
	 */
	public void addFilterBarItems(int[] filterItemTexts) {
		// Converts resource ids to strings, turning id 0 into a null label. A null or empty array
		// leaves the result null, so the String overload only clears the bar.
		String[] _filterItemTexts_ = null;
		if (filterItemTexts != null && filterItemTexts.length != 0) {
			_filterItemTexts_ = new String[filterItemTexts.length];
		}
		if (_filterItemTexts_ != null) {
			for (int i = 0; i < filterItemTexts.length; i++) {
				_filterItemTexts_[i] = (filterItemTexts[i] == 0 ? null : StringUtil
						.getText(filterItemTexts[i]));
			}
		}
		addFilterBarItems(_filterItemTexts_);
	}
	

	/**
	 * 设置筛选变化监听器
	 * 
	 * @param onFilterBarChangedListener
	 */
	public void setOnFilterBarChangedListener(
			OnFilterBarChangedListener onFilterBarChangedListener) {
		this.onFilterBarChangedListener = onFilterBarChangedListener;
	}

	/**
	 * 设置条目显示文本
	 * 
	 * @param itemIndex
	 * @param itemText
	 */
	public void setItemText(int itemIndex, String itemText) {
		// The label is child 2 because FilterItemLayout adds the divider, then the icon, then the
		// label; changing that order breaks this cast.
		TextView textView = (TextView) ((FilterItemLayout) getChildAt(itemIndex))
				.getChildAt(2);
		textView.setText(itemText);
	}

	public int getLastItemIndex() {
		return lastItemIndex;
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Without a listener, clicks are ignored.
		if (onFilterBarChangedListener != null) {
			FilterItemLayout filterItemLayout = (FilterItemLayout) v;
			onFilterBarChangedListener
					.onFilterBarChanged(filterItemLayout.index, filterItemLayout.text);
		}
	}

	/**
	 * 过滤选项
	 */
	private final class FilterItemLayout extends RelativeLayout {

		/**
		 * Index and text are fixed at creation; setItemText changes only the shown label, so the
		 * callback keeps reporting the original text.
		 */
		private int index;
		private String text;

		/**
		 * 创建过滤选项
		 * 
		 * @param context
		 * @param index
		 * @param filterItemText
		 * @param width
		 */
		public FilterItemLayout(Context context, int index,
				String filterItemText, int width) {
			super(context);
			setBackgroundResource(R.drawable.filter_bar_item);
			this.index = index;
			this.text = text = filterItemText;

			// 创建分隔线
			ImageView splitIcon = new ImageView(context);
			// The divider is 0.5 wide, sits on the right edge, and has margins of 6 above and
			// below.
			splitIcon.setBackgroundResource(R.color.line_4);
			RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(
					BaseApplication.getWidth(0.5f), LayoutParams.MATCH_PARENT);
			lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lineLayoutParams.topMargin = BaseApplication.getWidth(6);
			lineLayoutParams.bottomMargin = BaseApplication.getWidth(6);

			addView(splitIcon, lineLayoutParams);

			ImageButton filterIcon = new ImageButton(context);
			// The icon is not clickable, so taps on it are handled by the item layout's click
			// listener.
			filterIcon.setClickable(false);
			filterIcon.setBackgroundResource(R.mipmap.filterbar_icon);
			RelativeLayout.LayoutParams filterIconLayoutParams = new RelativeLayout.LayoutParams(
					BaseApplication.getWidth(12), BaseApplication.getHeight(18));
			filterIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			filterIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			filterIconLayoutParams.rightMargin = BaseApplication.getWidth(5);
			filterIconLayoutParams.bottomMargin = BaseApplication.getWidth(5);

			addView(filterIcon, filterIconLayoutParams);

			TextView textView = new TfTextView(context);
			ViewProcessUtil.setTextColor(textView, R.color.hint_1);
			ViewProcessUtil
					.setTextSizeByDip(textView, R.dimen.font_size_12);
			textView.setText(filterItemText);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			// The label is capped at the item width minus getWidth(30) and ellipsized at the end,
			// keeping clear of the corner icon.
			textView.setMaxWidth(width - BaseApplication.getWidth(30));
			RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			addView(textView, textViewLayoutParams);

		}

	}

}
