/*
 * Builds a bottom bar of up to six buttons, each an icon with an optional caption, and tracks
 * which one is selected. addOperateBarTexts checks the count, creates one OperateLayout per entry
 * and chains them left to right through fixed view ids, then selects the requested index. A tap on
 * a button's click area reaches onClick, which passes the parent OperateLayout to
 * selectOperateFlag. That method updates the selected state and caption colour of every button and
 * moves current to last. When asked, it also tells the listener, with a slide-in animation chosen
 * from the direction of the move.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class BottomOperateBarWidget extends RelativeLayout implements View.OnClickListener {
	
	// The ids are given to buttons in order; the array length caps the bar at six buttons, and
	// each button's layout rule points at the previous button's id.
	private final int[] bottom_ope_btn_ids = {R.id.bottom_ope_btn_id_01,R.id.bottom_ope_btn_id_02,R.id.bottom_ope_btn_id_03,R.id.bottom_ope_btn_id_04,R.id.bottom_ope_btn_id_05,R.id.bottom_ope_btn_id_06};
	// -1 means nothing is selected yet; both flags return to -1 when the bar is rebuilt.
	private int lastOperateFlag = -1;
	private int currentOperateFlag = -1;
	
	public BottomOperateBarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BottomOperateBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomOperateBarWidget(Context context) {
		super(context);
	}

	
	public void addOperateBarTexts(int[] imgBgResIds, String[] operateBarTexts, int[] bottomBgResIds, float[][] widthHeightDps, int selectedOperateFlag, float middleWidth, boolean executeChangedListener) {
		// Rejects more buttons than there are ids. With a middle gap the count must be even, so
		// the gap falls between two equal halves.
		if(operateBarTexts != null && operateBarTexts.length > bottom_ope_btn_ids.length) {
			throw new RuntimeException("Bottom operate button count can not more than " + bottom_ope_btn_ids.length + ".");
		} else if(middleWidth > 0 && operateBarTexts != null && operateBarTexts.length%2 == 1) {
			throw new RuntimeException("Bottom operate button count must be even number.");
		}
		// Rebuilding drops the old buttons and selection, so the next selection counts as a first
		// one and gets no animation.
		if(getChildCount() > 0) {
			removeAllViews();
			lastOperateFlag = -1;
			currentOperateFlag = -1;
		}
		if(operateBarTexts != null && operateBarTexts.length != 0) {
			// imgBgResIds, bottomBgResIds and widthHeightDps are indexed by the same i, so each
			// needs at least as many entries as operateBarTexts.
			for (int i = 0; i < operateBarTexts.length; i++) {
				OperateLayout operateLayout = new OperateLayout(getContext(), i, imgBgResIds[i], operateBarTexts[i], bottomBgResIds[i], widthHeightDps[i][0], widthHeightDps[i][1]);
				if(middleWidth <= 0) {
					// A width of 320 units is split evenly, so four buttons get
					// BaseApplication.getWidth(80) each.
					LayoutParams lp = new LayoutParams(BaseApplication.getWidth(320F / operateBarTexts.length), LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					if(i == 0) {
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					} else {
						lp.addRule(RelativeLayout.RIGHT_OF, bottom_ope_btn_ids[i-1]);
					}
					addView(operateLayout, lp);
				} else {
					// The middle width is taken out before the split: with middleWidth 60 and four
					// buttons each gets getWidth(65), and button 2 gets a left margin of
					// getWidth(60), which opens the gap at the centre.
					LayoutParams lp = new LayoutParams(BaseApplication.getWidth((320F - middleWidth) / operateBarTexts.length), LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					if(i == 0) {
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					} else {
						lp.addRule(RelativeLayout.RIGHT_OF, bottom_ope_btn_ids[i-1]);
						lp.leftMargin = (i == operateBarTexts.length/2)?BaseApplication.getWidth(middleWidth):0;
					}
					addView(operateLayout, lp);
				}
			}
			// A selectedOperateFlag of -1 builds the bar with nothing selected.
			selectOperateFlag(selectedOperateFlag, executeChangedListener);
		}
	}

	public void addOperateBarTexts(int[] imgBgResIds, int[] textResIds, int[] bottomBgResIds, float[][] widthHeightDps, int selectedOperateFlag, float middleWidth, boolean executeChangedListener) {
		String[] operateBarTexts = null;
		if(textResIds != null && textResIds.length != 0) {
			operateBarTexts = new String[textResIds.length];
		}
		if(operateBarTexts != null) {
			for (int i = 0; i < textResIds.length; i++) {
				// A resource id of 0 becomes a null caption, which OperateLayout checks with
				// isNullOrEmpty before adding a label, so that button shows its icon alone.
				operateBarTexts[i] = textResIds[i]==0?null:StringUtil.getText(textResIds[i]);
			}
		}
		addOperateBarTexts(imgBgResIds, operateBarTexts, bottomBgResIds, widthHeightDps, selectedOperateFlag, middleWidth, executeChangedListener);
	}

	private OnOperateBarChangedListener onOperateBarChangedListener;
	public void setOnOperateBarChangedListener(
			OnOperateBarChangedListener onOperateBarChangedListener) {
		this.onOperateBarChangedListener = onOperateBarChangedListener;
	}

	public int getLastOperateFlag() {
		return lastOperateFlag;
	}

	public int getCurrentOperateFlag() {
		return currentOperateFlag;
	}
	
	public void selectOperateFlag(OperateLayout currentOperateLayout, boolean executeChangedListener) {
		// Does nothing on an empty bar, so the flags and the listener are untouched until buttons
		// exist.
		if(getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				OperateLayout operateLayout = (OperateLayout) getChildAt(i);
				// Child 0 is the click-area button and child 1 the vertical layout holding the
				// icon and, if present, the caption; both are selected only on the chosen button.
				operateLayout.getChildAt(0).setSelected(operateLayout == currentOperateLayout);
				((LinearLayout)operateLayout.getChildAt(1)).getChildAt(0).setSelected(operateLayout == currentOperateLayout); // 选中图片
				if(((LinearLayout)operateLayout.getChildAt(1)).getChildCount() > 1) { // 有文字
					ViewProcessUtil.setTextColor((TextView) ((LinearLayout)operateLayout.getChildAt(1)).getChildAt(1), (operateLayout == currentOperateLayout)?R.color.bottom_operate_text_down:R.color.bottom_operate_text_up);
				}
			}
			// This runs even when the same button is chosen again, so last then equals current and
			// the listener is not called.
			lastOperateFlag = currentOperateFlag;
			currentOperateFlag = currentOperateLayout.index;
			if(executeChangedListener && (lastOperateFlag != currentOperateFlag) && onOperateBarChangedListener != null) {
				Animation inAnim = null;
				// Example: moving from index 1 to 3 loads enter_from_right, and moving from 3 to 1
				// loads enter_from_left. The first selection after a build passes a null
				// animation.
				if(lastOperateFlag > -1) { // 首次选择时不加载进入动画
					inAnim = AnimationUtils.loadAnimation(getContext(), currentOperateFlag>lastOperateFlag?R.anim.enter_from_right:R.anim.enter_from_left);
				}
				onOperateBarChangedListener.onOperateBarChanged(currentOperateLayout.index, currentOperateLayout.text, inAnim);
			}
		}
	}
	
	public void selectOperateFlag(int opeateFlag, boolean executeChangedListener) {
		if(opeateFlag != -1) {
			// The child position equals the button's index because buttons are added in index
			// order.
			OperateLayout currentOperateLayout = (OperateLayout) getChildAt(opeateFlag); 
			selectOperateFlag(currentOperateLayout, executeChangedListener);
		}
	}

	@Override
	public void onClick(View v) {
		// The click listener sits on the ImageButton, whose parent is its OperateLayout.
		selectOperateFlag((OperateLayout)v.getParent(), true);
	}
	
	// One bar cell. A full-size ImageButton underneath serves as the tap target and background,
	// and a centred vertical layout on top holds the icon and optional caption. The top layout is
	// never made clickable, so taps reach the button.
	private final class OperateLayout extends FrameLayout {
		private int index;
		private String text;
		public OperateLayout(Context context, int index, int imgBgResId, String text, int bottomBgResId, float widthDp, float heightDp) {
			super(context);
			this.index = index;
			this.text = text;
			// This id lets the next cell's RIGHT_OF rule find this one.
			setId(bottom_ope_btn_ids[index]);
			ImageButton clickAreaBtn = new ImageButton(context);
			clickAreaBtn.setBackgroundResource(bottomBgResId);
			clickAreaBtn.setOnClickListener(BottomOperateBarWidget.this);
			addView(clickAreaBtn, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			LinearLayout mainLayout = new LinearLayout(context);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setGravity(Gravity.CENTER);
			addView(mainLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			ImageView imgFlagView = new ImageView(context);
			imgFlagView.setBackgroundResource(imgBgResId);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseApplication.getWidth(widthDp), BaseApplication.getWidth(heightDp));
			// The icon gets a 3-unit top margin only when a caption follows it.
			if(!StringUtil.isNullOrEmpty(text)) {
				lp.topMargin = BaseApplication.getHeight(3F);
			}
			mainLayout.addView(imgFlagView, lp);
			
			if(!StringUtil.isNullOrEmpty(text)) {
				TextView textView = new TfTextView(context);
				ViewProcessUtil.setTextColor(textView, R.color.bottom_operate_text_up);
				ViewProcessUtil.setTextSizeByDip(textView, R.dimen.font_size_9);
				textView.setText(text);
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.topMargin = BaseApplication.getHeight(3F);
				mainLayout.addView(textView, lp);
			}
		}
	}

	// Receives the new index, that button's caption (null if it has none) and the slide-in
	// animation, which is null on the first selection.
	public interface OnOperateBarChangedListener {
		public void onOperateBarChanged(int index, String operateName, Animation inAnim);
	}

}
