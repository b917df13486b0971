/*
 * Shows a bottom sheet of single-choice options over a masked backdrop and reports choices as
 * integer flags. The sheet content is inflated from a layout, and reloadSelector appends a divider
 * and a row for each option after the first inflated child. One click handler serves the backdrop,
 * the cancel button and every option control, telling them apart by Integer tag. Tag 0 toggles the
 * sheet open or closed; tag n reports the option at index n − 1 after moving the check mark to it.
 * Hiding waits for the exit animation to end before the widget goes GONE.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class BottomSelectorWidget extends RelativeLayout implements Animation.AnimationListener, View.OnClickListener {

	// Tag shared by the backdrop and the cancel button; options use 1 and up, so 0 never collides
	// with an option.
	public static final int CANCEL_FLAG = 0;
	
	private LinearLayout sortContentLayout;
	private TextView titleTextView;
	private Button cancelSortBtn;
	private OnBottomSelectorClickListener onBottomSelectorClickListener;

	public BottomSelectorWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout(context);
	}

	public BottomSelectorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout(context);
	}

	public BottomSelectorWidget(Context context) {
		super(context);
		layout(context);
	}
	
    private void layout(Context context) {
    	ViewProcessUtil.setViewBackgroundColor(this, R.color.masking);
    	// Tagging the widget itself with CANCEL_FLAG makes a tap on the backdrop act like the
    	// cancel button.
    	setTag(0);
    	setOnClickListener(this);
    	LayoutInflater.from(context).inflate(R.layout.bottom_selector, this, true);
    	
    	sortContentLayout = ((LinearLayout)findViewById(R.id.sortContentLayoutId));
    	// The sheet gets a listener but no tag, so taps on it are consumed and ignored rather than
    	// reaching the backdrop and closing it.
    	sortContentLayout.setOnClickListener(this);
		
		titleTextView = (TextView) sortContentLayout.findViewById(R.id.titleTextViewId);
		cancelSortBtn = (Button) sortContentLayout.findViewById(R.id.cancelSortBtnId);
		cancelSortBtn.setTag(CANCEL_FLAG);
		cancelSortBtn.setOnClickListener(this);
	}
    
    // 重设标题
    public final void setTitle(String titleStr, String cancelBtnName) {
    	titleTextView.setText(titleStr);
		cancelSortBtn.setText(cancelBtnName);
    }
    
	// 重新添加选择项
    public final void reloadSelector(String[] options, int currentSelectedIndex) {
		Context context = getContext();
		// Removes children from the end down to index 1, keeping only the first inflated child of
		// the sheet.
		for (int i = sortContentLayout.getChildCount()-1; i > 0 ; i--) {
			sortContentLayout.removeViewAt(i);
		}
		if(options != null && options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				// Each option adds two children, a 0.5-unit divider and then its row, so with
				// options A, B and C the rows sit at children 2, 4 and 6.
				ImageView horiLineImageView = new ImageView(context);
				ViewProcessUtil.setViewBackgroundColor(horiLineImageView, R.color.line_2);
				sortContentLayout.addView(horiLineImageView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,BaseApplication.getWidth(0.5F)));
				LinearLayout sortLinearLayout = new LinearLayout(context);
				sortLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				sortLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
				sortContentLayout.addView(sortLinearLayout, LayoutParams.WRAP_CONTENT,BaseApplication.getWidth(40.0F));
				ImageButton selectorImageBtn = new ImageButton(context);
				selectorImageBtn.setBackgroundResource(R.drawable.sort_check_bg);
				LinearLayout.LayoutParams selectorImageBtnParams = new LinearLayout.LayoutParams(BaseApplication.getWidth(18.0F), BaseApplication.getWidth(18.0F));
				selectorImageBtnParams.leftMargin = BaseApplication.getWidth(12.0F);
				// currentSelectedIndex is zero-based; -1 or any value outside the options checks
				// nothing.
				selectorImageBtn.setSelected(i == currentSelectedIndex);
				sortLinearLayout.addView(selectorImageBtn,selectorImageBtnParams);
				// The check box and the text button share the tag i + 1, so tapping either one
				// selects option i in the same way.
				selectorImageBtn.setTag((i + 1));
				selectorImageBtn.setOnClickListener(this);
				Button sortTextBtn = new TfButton(context);
				sortTextBtn.setPadding(BaseApplication.getWidth(2.0F), 0,
						BaseApplication.getWidth(2.0F), 0);
				sortTextBtn.setBackgroundResource(R.drawable.trans_btn_bg_1);
				ViewProcessUtil.setTextColor(sortTextBtn, R.color.black);
				ViewProcessUtil.setTextSizeByDip(sortTextBtn, R.dimen.font_size_14);
				sortTextBtn.setText(options[i]);
				LinearLayout.LayoutParams sortTextBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				sortTextBtnParams.leftMargin = BaseApplication.getWidth(20.0F);
				sortLinearLayout.addView(sortTextBtn,sortTextBtnParams);
				sortTextBtn.setTag( (i + 1));
				sortTextBtn.setOnClickListener(this);
			}
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility turns GONE only after the exit animation, so the sheet is seen sliding out;
		// the listener is then told with CANCEL_FLAG.
		setVisibility(GONE);
		if(onBottomSelectorClickListener != null) {
			onBottomSelectorClickListener.onBottomSelectorClick(CANCEL_FLAG);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	// 隐藏选择对话框
	public final void hiddenSortDialog() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.exit_to_bottom);
		anim.setAnimationListener(this);
		sortContentLayout.startAnimation(anim);
	}
	
	// 显示选择对话框
	public final void displaySortDialog() {
		setVisibility(VISIBLE);
		// Opening also reports CANCEL_FLAG, so listeners receive 0 both when the sheet appears and
		// when it finishes hiding.
		if(onBottomSelectorClickListener != null) {
			onBottomSelectorClickListener.onBottomSelectorClick(CANCEL_FLAG);
		}
		sortContentLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_bottom));
	}
	
	public final void setOnBottomSelectorClickListener(OnBottomSelectorClickListener onBottomSelectorClickListener) {
		this.onBottomSelectorClickListener = onBottomSelectorClickListener;
	}

	@Override
	public void onClick(View v) {
		if(v.getTag() != null && (v.getTag() instanceof Integer)) {
			int flag = (Integer)v.getTag();
			if(flag == CANCEL_FLAG) {
				// A widget that is INVISIBLE matches neither branch, so the tap does nothing.
				if(this.getVisibility() == VISIBLE) {
					hiddenSortDialog();
				} else if(this.getVisibility() == GONE) {
					displaySortDialog();
				}
			} else {
				// Walks only the row children (even indexes from 2) and checks the one whose tag
				// matches. For example, tapping B's text (tag 2) checks the box in child 4 and
				// clears the others.
				for (int j = 2; j < sortContentLayout.getChildCount(); j+=2) {
					ImageButton selectorImageBtn = (ImageButton) ((LinearLayout)sortContentLayout.getChildAt(j)).getChildAt(0);
					selectorImageBtn.setSelected((flag == (Integer)selectorImageBtn.getTag()));
				}
				// The sheet stays open after a choice; closing it takes hiddenSortDialog or a
				// cancel tap.
				if(onBottomSelectorClickListener != null) {
					onBottomSelectorClickListener.onBottomSelectorClick(flag);
				}
			}
		}
	}
	
	// flag is 0 when the sheet opens or finishes hiding, and otherwise the chosen option's index
	// plus one.
	public interface OnBottomSelectorClickListener {
		public void onBottomSelectorClick(int flag);
	}

}
