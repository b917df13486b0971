/*
 * Builds a horizontal bar of equal-width tabs, each a centered label with a thin underline below
 * it. addTabBarItems rebuilds the tabs and selects one through selectTabItem, which clicks also
 * reach. That method recolors every tab, shifts the current index into lastTabItemIndex and, when
 * the index changed, hands the listener the new tab plus a slide-in animation chosen by direction.
 * The two indices are widget state that outlives a rebuild.
 */
package com.cyrevo.snimay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class TabBarWidget extends LinearLayout implements View.OnClickListener
{
	public TabBarWidget(Context context)
	{
		super(context);
		layout(context);
	}

	public TabBarWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		layout(context);
	}

	public TabBarWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		layout(context);
	}

	private void layout(Context context)
	{
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	public void addTabBarItems(String[] tabItemTexts, int[] tabItemBgResIds,
			int selectedTabItemIndex, boolean executeChangedListener)
	{
		if (getChildCount() > 0)
			this.removeAllViews();
		if (tabItemTexts != null && tabItemTexts.length != 0)
		{
			for (int i = 0; i < tabItemTexts.length; i++)
			{
				TabItemLayout tabItemLayout = new TabItemLayout(getContext(), i,
						tabItemTexts[i], tabItemBgResIds[i]);
				// Each tab gets 320 / length width units, so four tabs get 80 each.
				addView(tabItemLayout, new LinearLayout.LayoutParams(
						BaseApplication.getWidth(320f / tabItemTexts.length),
						LayoutParams.MATCH_PARENT));
			}
			// Because the indices are kept across rebuilds, reselecting the tab that was current
			// before the rebuild fires no listener.
			selectTabItem(selectedTabItemIndex, executeChangedListener);
		}
	}

	public void addTabBarItems(int[] tabItemTexts, int[] tabItemBgResIds,
			int selectedTabItemIndex, boolean executeChangedListener)
	{
		// A 0 id gives a null label; a null or empty array becomes null, which clears the bar and
		// adds nothing.
		String[] texts = (tabItemTexts == null || tabItemTexts.length == 0 ? null
				: new String[tabItemTexts.length]);
		if (texts != null)
		{
			for (int i = 0; i < tabItemTexts.length; i++)
			{
				texts[i] = (tabItemTexts[i] == 0 ? null : StringUtil.getText(
						tabItemTexts[i], new String[0]));
			}
		}
		addTabBarItems(texts, tabItemBgResIds, selectedTabItemIndex,
				executeChangedListener);
	}

	// animation is null for the very first selection, when there is no earlier tab to slide from.
	public static interface OnTabBarChangedListener
	{
		public void onTabBarChanged(int selectedTabItemIndex,
				String selectedTabItemText, Animation animation);
	}

	private OnTabBarChangedListener onTabBarChangedListener;

	public void setOnTabBarChangedListener(
			OnTabBarChangedListener onTabBarChangedListener)
	{
		this.onTabBarChangedListener = onTabBarChangedListener;
	}

	// Its only child is a RelativeLayout holding the label at child 0 and the underline at child
	// 1; selectTabItem and onClick rely on this nesting.
	private final class TabItemLayout extends FrameLayout
	{
		private int index;

		private String text;

		public TabItemLayout(Context ctx, final int index, final String text,
				final int bgResId)
		{
			super(ctx);
			this.index = index;
			this.text = text;
			TabItemLayout.this.setBackgroundResource(R.color.line_3);

			RelativeLayout menuLayout = new RelativeLayout(ctx);
			// The click target is the inner layout, not the tab, which is why onClick reads the
			// clicked view's parent.
			menuLayout.setOnClickListener(TabBarWidget.this);
			LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			lp0.gravity = Gravity.CENTER_HORIZONTAL;
			addView(menuLayout, lp0);

			// TfTextView
			TextView txt = new TfTextView(ctx);
			ViewProcessUtil.setTextColor(txt, R.color.black);
			ViewProcessUtil.setTextSizeByDip(txt, R.dimen.font_size_14);
			txt.setText(text);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			menuLayout.addView(txt, lp);
			// ImageView
			TextPaint paint = txt.getPaint();
			ImageView img = new ImageView(ctx);
			// Starts in the same color as the tab background, so the underline is invisible until
			// the tab is selected.
			img.setBackgroundResource(R.color.line_3);
			// The underline is as wide as the label text measured with the label's paint, 2 height
			// units tall, and zero wide for a null label.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					(int) (text == null ? 0 : paint.measureText(text)),
					BaseApplication.getHeight(2f));
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			menuLayout.addView(img, lp2);
		}
	}

	private int lastTabItemIndex = -1;

	private int currentTabItemIndex = -1;

	public int getLastTabItemIndex()
	{
		return lastTabItemIndex;
	}

	public int getCurrentTabItemIndex()
	{
		return currentTabItemIndex;
	}

	public void selectTabItem(TabItemLayout currentTabItemLayout,
			boolean executeChangedListener)
	{
		if (getChildCount() > 0)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				TabItemLayout tabItemLayout = (TabItemLayout) getChildAt(i);
				RelativeLayout llayout = (RelativeLayout) tabItemLayout
						.getChildAt(0);
				TextView leftTxt = (TextView) llayout.getChildAt(0);
				ImageView leftImg = (ImageView) llayout.getChildAt(1);
				// The selected tab gets green text and a green underline; all others are reset to
				// black text and a background-colored underline.
				if (tabItemLayout == currentTabItemLayout)
				{
					ViewProcessUtil.setTextColor(leftTxt, R.color.font_green_4);
					leftImg.setBackgroundResource(R.color.font_green_4);
				} else
				{
					ViewProcessUtil.setTextColor(leftTxt, R.color.black);
					leftImg.setBackgroundResource(R.color.line_3);
				}
			}
			// Updated on every call, even when the same tab is chosen again, in which case both
			// indices become equal.
			lastTabItemIndex = currentTabItemIndex;
			currentTabItemIndex = currentTabItemLayout.index;

			// Only a real change of tab notifies the listener.
			if (executeChangedListener && lastTabItemIndex != currentTabItemIndex)
				if (onTabBarChangedListener != null)
				{
					Animation enterAnim = null;

					if (lastTabItemIndex > -1)
					{
						// Moving to a higher index slides in from the right: going from tab 0 to
						// tab 2 loads enter_from_right, from 2 to 0 enter_from_left.
						int animResId = (currentTabItemIndex > lastTabItemIndex ? R.anim.enter_from_right
								: R.anim.enter_from_left);
						enterAnim = AnimationUtils.loadAnimation(getContext(),
								animResId);
					}
					onTabBarChangedListener.onTabBarChanged(
							currentTabItemLayout.index,
							currentTabItemLayout.text, enterAnim);

				}
		}
	}

	public void selectTabItem(int tabItemIndex, boolean executeChangedListener)
	{
		// -1 skips selection.
		if (tabItemIndex != -1)
		{
			TabItemLayout lastTabItem = (TabItemLayout) getChildAt(tabItemIndex);
			selectTabItem(lastTabItem, executeChangedListener);
		}
	}

	@Override
	public void onClick(View v)
	{
		// v is the inner RelativeLayout registered in TabItemLayout, so its parent is the tab.
		selectTabItem((TabItemLayout) v.getParent(), true);
	}
}
