/*
 * ViewFlipper that turns a tip list into one single-line, end-ellipsized text view per tip and
 * cycles through them; initView sets a 3-second interval and fade animations. Each view's click
 * reports its own tip to the current listener.
 */
package android.enhance.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Announcement ticker: shows the tips one after another, a click hands the shown tip to the listener
 */
public class TipView extends ViewFlipper {
	/**
	 * In pixels, applied only to views made by later setTipList calls.
	 */
	private int defaultTextSize = 14;
	private OnTipClickListener onTipClickListener;

	public TipView(Context context) {
		super(context);
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param defaultTextSize Text size in px */
	public final void setDefaultTextSize(int defaultTextSize) {
		this.defaultTextSize = defaultTextSize;
	}

	public final void initView() {
		setFlipInterval(3000);
		setInAnimation(getContext(), android.R.anim.fade_in);
		setOutAnimation(getContext(), android.R.anim.fade_out);
	}

	public final void setOnTipClickListener(OnTipClickListener onTipClickListener) {
		this.onTipClickListener = onTipClickListener;
	}

	public final void setTipList(List<TipInfo> tipList) {
		// Stops and clears before rebuilding, so a second call replaces the tips instead of adding
		// to them.
		stopFlipping();
		removeAllViews();
		for (final TipInfo tipInfo : tipList) {
			TextView textView = new TextView(getContext());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(tipInfo.getTitle());
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is read at click time, so one set after setTipList still gets
					// the clicks.
					if (onTipClickListener != null)
						onTipClickListener.onTipClick(tipInfo);
				}
			});
			addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// No tip or a single tip is not flipped; flipping starts only with two or more.
		if (tipList.size() > 1)
			startFlipping();
	}

	/**
	 * Carries the shown title and a url that the view itself does not read, for the click listener
	 * to use.
	 */
	public static class TipInfo {
		private final String title;
		private final String url;

		public TipInfo(String title, String url) {
			this.title = title;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}

	public interface OnTipClickListener {
		void onTipClick(TipInfo tipInfo);
	}
}
