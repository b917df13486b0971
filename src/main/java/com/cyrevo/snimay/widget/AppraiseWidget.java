/*
 * Shows a row of star images followed by an optional score label, and lets the user set a score by
 * touching the row. reloadStar builds the stars and the label, and it must run before setScore or
 * any touch, since both use the star and image arrays it stores. setScore maps a given score onto
 * the star images. onTouch works out the score from the touch's screen x and repaints the stars
 * itself. Both write the label when displayScoreText is on, and the options that reloadStar reads
 * (displayScoreText, fontSize) only take effect if they are set before it.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class AppraiseWidget extends LinearLayout implements View.OnTouchListener {

	private boolean supportAppraise;
	private float score; // 最小精度为0.5
	// Index 0 is the empty star. With three images, index 1 is the half star and 2 the full one;
	// with two images, index 1 is the lit star.
	private int[] starImgResIds; // 星级图片资源(2张或3张)
	private ImageView[] starImgViews; // 星级图片
	private boolean displayScoreText;
	private TextView scoreTextView; // 分数文字
	private int precisionVal = 1; // 精确度
	private int fontSize = R.dimen.font_size_14;
	private String scoreTextLabel = StringUtil.getText(R.string.score); // 分数文字标签
	// The score is divided by this to get a star count, so with 2 each full star stands for 2
	// points.
	private float increaseVal = 1; // 每颗星代表的分值

	public AppraiseWidget(Context context) {
		super(context);
		layout();
	}

	public AppraiseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout();
	}

	public AppraiseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout();
	}

	// Registers the widget as its own touch listener; onTouch ignores events until
	// setSupportAppraise(true) is called.
	private void layout() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setOnTouchListener(this);
	}

	// 重新加载星级
	public final void reloadStar(int[] starImgResIds, int starCount,
			int starWidth, int starHeight, int starMargin, int scoreTextColorId, int scoreTextMargin) {
		this.starImgResIds = starImgResIds;
		// Clears the old stars and the old label, so reloading replaces the row rather than adding
		// to it.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		starImgViews = new ImageView[starCount];
		ImageView starImgView;
		LayoutParams lp;
		for (int i = 0; i < starImgViews.length; i++) {
			starImgView = new ImageView(getContext());
			starImgView.setBackgroundResource(starImgResIds[0]);
			lp = new LayoutParams(starWidth, starHeight);
			// Only stars after the first get the gap, so starMargin sits between stars and not
			// before the row.
			lp.leftMargin = i == 0?0:starMargin;
			addView(starImgViews[i] = starImgView, lp);
		}
		scoreTextView = new TfTextView(getContext());
		scoreTextView.setText(R.string.touchToScore);
		ViewProcessUtil.setTextColor(scoreTextView, scoreTextColorId);
		ViewProcessUtil.setTextSizeByDip(scoreTextView, fontSize);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = scoreTextMargin;
		// Visibility is fixed here from the current flag; calling setDisplayScoreText later does
		// not show or hide this view.
		scoreTextView.setVisibility(displayScoreText?VISIBLE:GONE);
		addView(scoreTextView, lp);
	}
	
	public void setSupportAppraise(boolean supportAppraise) {
		this.supportAppraise = supportAppraise;
	}
	
	public void setDisplayScoreText(boolean displayScoreText) {
		this.displayScoreText = displayScoreText;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	public void setScoreTextLabel(String scoreTextLabel) {
		this.scoreTextLabel = scoreTextLabel;
	}
	
	public void setIncreaseVal(float increaseVal) {
		this.increaseVal = increaseVal;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
		// Example with three images and increaseVal 1: score 3.5 gives full stars at 0 to 2 (3.5 >
		// i + 0.5), a half star at 3 (only 3.5 > 3 holds) and an empty star at 4.
		float finalScore = score / increaseVal;
		for (int i = 0; i < starImgViews.length; i++) {
			if (starImgResIds.length == 3) {
				starImgViews[i].setBackgroundResource(starImgResIds[finalScore > i ? (finalScore > i + 0.5F ? 2 : 1) : 0]);
			} else {
				// With two images the fraction is dropped, so 3.5 lights stars 0 to 2 only.
				starImgViews[i].setBackgroundResource(starImgResIds[(int) finalScore > i ? 1 : 0]);
			}
		}
		if(displayScoreText) {
			scoreTextView.setText(StringUtil.getStrFromFloat(score, precisionVal) + scoreTextLabel);
		}
	}


	public void setPrecisionVal(int precisionVal) {
		this.precisionVal = precisionVal;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (supportAppraise && (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
			// The raw screen x is compared with each star's on-screen left edge, so parent offsets
			// need no conversion.
			float rawX = event.getRawX();
			boolean isZero = true;
			// Stars are walked left to right, and each star reached overwrites score, so the
			// rightmost star reached decides the result. Example with 40 px stars at x 100, 150
			// and 200 and three images: rawX 165 makes star 0 full, star 1 half (165 ≤ 170) and
			// star 2 empty, giving a score of 1.5 × increaseVal.
			for (int i = 0; i < starImgViews.length; i++) {
				int[] locs = new int[2];
				starImgViews[i].getLocationOnScreen(locs);
				if(starImgResIds.length == 3) { // 使用3个图标
					if(rawX < locs[0]) {
						starImgViews[i].setBackgroundResource(starImgResIds[0]);
					} else if(rawX <= locs[0] + starImgViews[i].getWidth() / 2F) {
						isZero = false;
						score = (i + 0.5F) * increaseVal;
						starImgViews[i].setBackgroundResource(starImgResIds[1]);
					} else {
						isZero = false;
						score = (i + 1F) * increaseVal;
						starImgViews[i].setBackgroundResource(starImgResIds[2]);
					}
				} else {
					// With two images a star lights only once the finger passes its midpoint;
					// there is no half state.
					if (rawX <= locs[0] + starImgViews[i].getWidth() / 2F) {
						starImgViews[i].setBackgroundResource(starImgResIds[0]);
					} else {
						isZero = false;
						score = (i + 1F) * increaseVal;
						starImgViews[i].setBackgroundResource(starImgResIds[1]);
					}
				}
			}
			// If no star was reached, the finger is left of every star (or of every midpoint), so
			// the score resets to 0.
			if (isZero) {
				score = 0;
			}
			if(displayScoreText) {
				scoreTextView.setText(StringUtil.getStrFromFloat(score, precisionVal) + scoreTextLabel);
			}
			// Consuming ACTION_DOWN keeps MOVE and UP events coming to this listener, so dragging
			// keeps updating the score.
			return true;
		}
		return false;
	}

}
