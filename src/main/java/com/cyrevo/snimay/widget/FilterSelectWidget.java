/*
 * Shows a vertical list of options from a list of OptionItem. Rows are inflated in
 * onAfterViewCreated, not in the constructor, so nothing appears until the host calls that
 * lifecycle method. Selected options get green text and a visible selection image. Tapping a row
 * hands its OptionItem to the listener given at construction, and the widget itself never changes
 * selection state.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

import java.util.List;

/**
 * 选择过滤Widget
 */
@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class FilterSelectWidget extends LinearLayout implements
		ViewActivityController, View.OnClickListener {

	protected ViewController viewController;

	protected LayoutInflater layoutInflater;

	private OnClickListener onOptionClickListener;

	// Rows reflect each item's selected flag only at the time they are built; later changes to the
	// items are not redrawn.
	protected List<OptionItem> optionList;

	/**
	 * 构造函数
	 * 
	 * @param viewController
	 * @param optionList
	 * @param onOptionClickListener
	 */
	public FilterSelectWidget(ViewController viewController,
			List<OptionItem> optionList,
			OnClickListener onOptionClickListener) {
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
		this.optionList = optionList;
		this.onOptionClickListener = onOptionClickListener;
		layout();
	}

	/**
	 * 布局
	 */
	private void layout() {
		// 设置排序方式
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// 获取内布局视图
		layoutInflater = LayoutInflater.from(viewController
				.getCyreVoActivity());
	}

	@Override
	public void onBeforeViewCreated() {

	}

	@Override
	public void onViewCreatedAnim() {

	}

	@Override
	public void onAfterViewReloaded() {

	}

	@Override
	public void onBeforeViewDestroyed() {
	}

	@Override
	public void onAfterViewCreated() {
		// Adds one inflated row per option, in list order, without clearing existing children.
		for (OptionItem optionItem : optionList) {
			LinearLayout optionLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.filter_select_option, null, false);

			RelativeLayout optionLayoutC = (RelativeLayout) optionLayout
					.findViewById(R.id.optionLayoutId);
			optionLayoutC.setSelected(optionItem.selected);
			// The tag is how onClick finds which option was tapped.
			optionLayoutC.setTag(optionItem);
			optionLayoutC.setOnClickListener(this);

			TextView text = (TextView) optionLayout
					.findViewById(R.id.optionNameTextViewId);
			text.setText(optionItem.getName());

			// Only selected rows get a text color set; unselected rows keep the color from the
			// layout.
			if (optionItem.selected) {
				ViewProcessUtil.setTextColor(text, R.color.font_green_4);
			}
			optionLayout.findViewById(R.id.optionSelectedImageViewId)
					.setVisibility(optionItem.selected ? VISIBLE : GONE);

			addView(optionLayout);
		}
	}

	@Override
	public void onAfterViewDestroyed() {

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// The instanceof test alone already rejects a null tag; views without an OptionItem tag
		// are ignored.
		if (v.getTag() != null && v.getTag() instanceof OptionItem) {
			onOptionClickListener.onClick((OptionItem) v.getTag());
		}
	}

	/**
	 * 选择条目点击事件监听
	 */
	public static interface OnClickListener {

		public void onClick(OptionItem optionItem);

	}

	/**
	 * 选择项定义
	 */
	public static class OptionItem {

		private String name;

		private String value;

		private boolean selected;

		public OptionItem(String name, String value, boolean selected) {
			this.name = name;
			this.value = value;
			this.selected = selected;
		}

		/**
		 * Resolves the name from a string resource id through StringUtil.getText.
		 */
		public OptionItem(int name, String value, boolean selected) {
			this(StringUtil.getText(name), value, selected);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

}
