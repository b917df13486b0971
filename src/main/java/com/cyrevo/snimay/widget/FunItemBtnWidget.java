/*
 * Renders a vertical list of full-width text buttons, one per code/text pair, each with a right
 * arrow and thin border lines, and reports taps to a single listener. reloadFunItemBtn clears the
 * rows and rebuilds them. The int[] overload first resolves string resources and then calls the
 * String[] one. Each row is a FunItemLayout that keeps its index, code and text. Its height
 * includes room for its border lines: the first row adds a top line and the last a full-thickness
 * bottom line. The listener is read when a tap happens, so it can be set before or after the rows
 * are built.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrevo.snimay.R;

/**
 * 功能列表按钮（主页热门功能列表）
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "RtlHardcoded" })
public class FunItemBtnWidget extends LinearLayout {

	/*按钮高度*/
	private final float funItemBtnHeight = 44.0f;

	// These sizes go through BaseApplication.getWidth once per widget instance, and every row
	// shares the outer instance's values.
	private final int dp_0_5 = BaseApplication.getWidth(0.5f);
	private final int dp_1 = BaseApplication.getWidth(1.0f);
	private final int dp_8_5 = BaseApplication.getWidth(8.5f);
	private final int dp_15 = BaseApplication.getWidth(15.0f);
	private final int dp_16 = BaseApplication.getWidth(16.0f);

	/*按钮点击监听*/
	public interface OnFunItemBtnClickListener {
		/**
		 * 点击回调
		 *
		 * @param index
		 * 			按钮索引
		 * @param code
		 * 			按钮代码
		 * @param text
		 * 			按钮文本
		 * @param funtemBtn
         * 			功能文本按钮
		 */
		public void onFunItemBtnClick(int index, String code, String text, Button funtemBtn);
	}
	// Null until set; while it is null, taps on rows do nothing.
	private OnFunItemBtnClickListener onFunItemBtnClickListener;

	public FunItemBtnWidget(Context context) {
		super(context);
		layout();
	}

	public FunItemBtnWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout();
	}

	public FunItemBtnWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout();
	}

	/**布局*/
	private void layout() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		ViewProcessUtil.setViewBackgroundColor(this, R.color.white);
	}

	/**
	 * 重新加载功能列表按钮
	 *
	 * @param codes
	 * 			按钮代码
	 * @param texts
	 * 			按钮文本
	 */
	public void reloadFunItemBtn(String[] codes, String[] texts) {
		// Rows are removed before the arrays are checked, so bad input leaves the widget empty
		// rather than showing old rows.
		if (getChildCount() > 0) {
			removeAllViews();
		}

		// Example: 3 codes with 2 texts builds no rows at all.
		if (null == codes || null == texts || codes.length != texts.length) {
			return;
		}

		for (int i = 0; i < codes.length; i++) {
			// The index is the array position, and isLast is true only for the final row.
			this.addView(new FunItemLayout(getContext(), i, i + 1 == codes.length, codes[i], texts[i]));
		}
	}

	/**
	 * 重新加载功能列表按钮
	 *
	 * @param codes
	 * 			按钮代码
	 * @param textRess
	 * 			按钮文本资源
	 */
	public void reloadFunItemBtn(String[] codes, int[] textRess) {
		// A null or empty resource array only clears the rows. codes is checked later by the
		// String[] overload.
		if (null == textRess || textRess.length <= 0) {
			if (getChildCount() > 0) {
				removeAllViews();
			}
			return;
		}

		// Each resource id becomes its text, keeping the same positions as codes.
		String[] texts = new String[textRess.length];
		for (int i = 0; i < textRess.length; i++) {
			texts[i] = StringUtil.getText(textRess[i]);
		}

		reloadFunItemBtn(codes, texts);
	}

	/**
	 * 设置点击监听
	 *
	 * @param onFunItemBtnClickListener
	 * 			监听
	 */
	public void setOnFunItemBtnClickListener(OnFunItemBtnClickListener onFunItemBtnClickListener) {
		this.onFunItemBtnClickListener = onFunItemBtnClickListener;
	}

	/**
	 * 功能文本按钮列表项
	 *
	 */
	private final class FunItemLayout extends RelativeLayout implements View.OnClickListener {

		/**索引*/
		private int index;

		/**是否是最后一个*/
		private boolean isLast;

		/**功能代码*/
		private String code;

		/**功能文本*/
		private String text;

		/**功能文本按钮*/
		private Button funtemBtn;

		public FunItemLayout(Context context, int index, boolean isLast, String code, String text) {
			super(context);

			this.index = index;
			this.isLast = isLast;
			this.code = code;
			this.text = text;

			layout(context);
		}

		/**布局*/
		private void layout(Context context) {
			// 高度包含边框线：最后一项为整条下边线，其余为半条
			float height = isLast ? funItemBtnHeight + 1.0f : funItemBtnHeight + 0.5f;
			// With a base of 44: a middle row is 44.5, the last row 45, the first row 45.5, and a
			// single row that is both first and last 46.
			if (0 == index) {
				height += 1.0f;
			}

			// The height goes through getWidth like the dp_ fields. LinearLayout params are used
			// because the row sits in the outer vertical LinearLayout.
			setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, BaseApplication.getWidth(height)));

			funtemBtn = new TfButton(context);
			ViewProcessUtil.setTextColor(funtemBtn, R.color.black);
			ViewProcessUtil.setTextSizeByDip(funtemBtn, R.dimen.font_size_16);
			funtemBtn.setText(text);
			funtemBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			funtemBtn.setPadding(dp_16, 0, 0, 0);
			funtemBtn.setBackgroundResource(R.drawable.trans_btn_bg_2);
			// The button fills the whole row. The arrow and lines are added after it, so they are
			// drawn on top.
			funtemBtn.setOnClickListener(this);
			LayoutParams funItemBtnParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			funItemBtnParams.addRule(CENTER_IN_PARENT);
			addView(funtemBtn, funItemBtnParams);

			ImageView rightArrowView = new ImageView(context);
			rightArrowView.setBackgroundResource(R.mipmap.right_arrow);
			LayoutParams rightArrowParams = new LayoutParams(
					dp_8_5, dp_15);
			rightArrowParams.addRule(ALIGN_PARENT_RIGHT);
			rightArrowParams.addRule(CENTER_VERTICAL);
			rightArrowParams.rightMargin = dp_16;
			addView(rightArrowView, rightArrowParams);

			// Only the first row draws a top line; every other row's top edge is the bottom line
			// of the row above.
			if (0 == index) {
				ImageView upLine = new ImageView(context);
				ViewProcessUtil.setViewBackgroundColor(upLine, R.color.line_1);
				LayoutParams upLineParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, dp_1);
				upLineParams.addRule(ALIGN_PARENT_TOP);
				upLineParams.addRule(CENTER_HORIZONTAL);
				addView(upLine, upLineParams);
			}

			ImageView downLine = new ImageView(context);
			ViewProcessUtil.setViewBackgroundColor(downLine, R.color.line_1);
			// Inner rows get a 0.5 bottom line and the last row a 1 line, matching the extra
			// height added in the height calculation.
			LayoutParams downLineParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, isLast ? dp_1 : dp_0_5);
			downLineParams.addRule(ALIGN_PARENT_BOTTOM);
			downLineParams.addRule(CENTER_HORIZONTAL);
			addView(downLine, downLineParams);

			ImageView leftLine = new ImageView(context);
			ViewProcessUtil.setViewBackgroundColor(leftLine, R.color.line_1);
			LayoutParams leftLineParams = new LayoutParams(
					dp_1, LayoutParams.MATCH_PARENT);
			leftLineParams.addRule(ALIGN_PARENT_LEFT);
			leftLineParams.addRule(CENTER_VERTICAL);
			addView(leftLine, leftLineParams);

			ImageView rightLine = new ImageView(context);
			ViewProcessUtil.setViewBackgroundColor(rightLine, R.color.line_1);
			LayoutParams rightLineParams = new LayoutParams(
					dp_1, LayoutParams.MATCH_PARENT);
			rightLineParams.addRule(ALIGN_PARENT_RIGHT);
			rightLineParams.addRule(CENTER_VERTICAL);
			addView(rightLine, rightLineParams);

		}

		@Override
		public void onClick(View v) {
			// Passes the row's index, code, text and its button, so the listener can change the
			// tapped button directly.
			if (null != onFunItemBtnClickListener) {
				onFunItemBtnClickListener.onFunItemBtnClick(index, code, text, funtemBtn);
			}
		}

	}

}
