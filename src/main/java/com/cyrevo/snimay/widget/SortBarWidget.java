/*
 * Builds a horizontal bar of sort items, each a label followed by an image button whose selected
 * and enabled states show the sort direction. Callers fill the bar through addSortBarItems, which
 * rebuilds every child and then runs the same selection path that clicks use. Each SortItemLayout
 * keeps its own index, text and status, and selectSortItem rewrites all of them in one pass before
 * telling the registered listener. The first item toggles between status 0 and 1, while every
 * other item alternates between 1 and 2 once chosen and falls back to 0 when another item is
 * chosen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class SortBarWidget extends LinearLayout implements View.OnClickListener
{
	public SortBarWidget(Context context)
	{
		super(context);
		layout(context);
	}

	public SortBarWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		layout(context);
	}

	public SortBarWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		layout(context);
	}

	private void layout(Context context)
	{
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	// Caps each label's width; computed once per widget from 70 width units passed to
	// BaseApplication.getWidth.
	private final int dp_70 = BaseApplication.getWidth(70f);

	public void addSortBarItems(String[] sortItemTexts,
			int[] sortItemBgResIds, int selectedSortItemIndex,
			boolean executeChangedListener)
	{
		// Existing items and their statuses are discarded, but lastSortIndex is not reset here.
		if (getChildCount() > 0)
			this.removeAllViews();
		if (sortItemTexts != null && sortItemTexts.length != 0)
		{
			// Splits 320 units into length + 1 shares and gives the first item two of them: with
			// three texts each share is 320 / 4 = 80, so the first item gets 160 and the others
			// 80, together filling 320.
			final int width = BaseApplication.getWidth(320f
					/ (sortItemTexts.length + 1));
			for (int i = 0; i < sortItemTexts.length; i++)
			{
				// sortItemBgResIds must have at least as many entries as sortItemTexts; every item
				// starts at status 0.
				SortItemLayout sortItemLayout = new SortItemLayout(
						getContext(), i, sortItemTexts[i], 0,
						sortItemBgResIds[i]);
				sortItemLayout.setOnClickListener(this);
				addView(sortItemLayout, new LinearLayout.LayoutParams(
						(i == 0 ? width * 2 : width), LayoutParams.MATCH_PARENT));
			}
			// Selection goes through the same path as a click, so the chosen item's status moves
			// off 0 and the listener may fire; an index of -1 leaves every item unselected.
			selectSortItem(selectedSortItemIndex, executeChangedListener);
		}
	}

	public void addSortBarItems(int[] sortItemTexts, int[] sortItemBgResIds,
			int selectedSortFlag, boolean executeChangedListener)
	{
		// Resource ids become strings first; a 0 id gives a null label, and a null or empty id
		// array becomes null, which the String overload treats as no items after clearing the bar.
		String[] texts = (sortItemTexts == null || sortItemTexts.length == 0 ? null
				: new String[sortItemTexts.length]);
		if (texts != null)
		{
			for (int i = 0; i < sortItemTexts.length; i++)
			{
				texts[i] = (sortItemTexts[i] == 0 ? null : StringUtil.getText(
						sortItemTexts[i], new String[0]));
			}
		}
		addSortBarItems(texts, sortItemBgResIds, selectedSortFlag,
				executeChangedListener);
	}

	// The flag is the chosen item's new status: 0 or 1 for the first item, 1 or 2 for the others.
	public static interface OnSortBarChangedListener
	{
		public void onSortBarChanged(int selectedSortItemIndex,
				String selectedSortItemText, int selectedSortItemFlag);
	}

	private OnSortBarChangedListener onSortBarChangedListener;

	public void setOnSortBarChangedListener(
			OnSortBarChangedListener onSortBarChangedListener)
	{
		this.onSortBarChangedListener = onSortBarChangedListener;
	}

	// The label is child 0 and the image button child 1, positions that selectSortItem and
	// setFirstItemText read by number.
	private final class SortItemLayout extends LinearLayout
	{
		private int index;

		private String text;

		private int status;

		public SortItemLayout(Context ctx, final int index, final String text,
				int status, final int bgResId)
		{
			super(ctx);
			SortItemLayout.this.setOrientation(LinearLayout.HORIZONTAL);
			SortItemLayout.this.setGravity(Gravity.CENTER);

			this.index = index;
			this.text = text;
			this.status = status;

			// TfTextView
			TextView txt = new TfTextView(ctx);
			ViewProcessUtil.setTextColor(txt, R.color.hint_1);
			ViewProcessUtil.setTextSizeByDip(txt, R.dimen.font_size_12);
			txt.setText(text);
			txt.setSingleLine(true);
			txt.setEllipsize(TextUtils.TruncateAt.END);
			txt.setMaxWidth(dp_70);
			addView(txt, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// ImageButton
			ImageButton sortBtn = new ImageButton(ctx);
			// Not clickable, so touches reach the enclosing item, whose click listener drives
			// selection.
			sortBtn.setClickable(false);
			sortBtn.setBackgroundResource(bgResId);
			// The first item's image is smaller (6 by 4 units) than the others' (15 by 12).
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					BaseApplication.getWidth(index == 0 ? 6f : 15f),
					BaseApplication.getHeight(index == 0 ? 4f : 12f));
			lp1.leftMargin = BaseApplication.getWidth(3f);
			addView(sortBtn, lp1);
		}
	}

	public void setFirstItemText(String text)
	{
		// Assumes the bar already has items.
		TextView txt = (TextView) ((SortItemLayout) getChildAt(0))
				.getChildAt(0);
		txt.setText(text);
	}

	public void selectSortItem(
			SortItemLayout currentSortItemLayout,
			boolean executeChangedListener)
	{
		if (getChildCount() > 0)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				SortItemLayout sortItemLayout = (SortItemLayout) getChildAt(i);
				// The first item toggles: clicking it flips its status between 0 and 1 and never
				// changes the image's enabled state.
				if (i == 0)
				{
					if (sortItemLayout == currentSortItemLayout)
					{
						if (sortItemLayout.status == 1)
						{
							ViewProcessUtil.setTextColor(
									(TextView) sortItemLayout.getChildAt(0),
									R.color.hint_1);
							sortItemLayout.getChildAt(1).setSelected(false);
							sortItemLayout.status = 0;
						} else
						{
							ViewProcessUtil.setTextColor(
									(TextView) sortItemLayout.getChildAt(0),
									R.color.bottom_operate_text_down);
							sortItemLayout.getChildAt(1).setSelected(true);
							sortItemLayout.status = 1;
						}

					} else
					{
						ViewProcessUtil.setTextColor(
								(TextView) sortItemLayout.getChildAt(0),
								R.color.hint_1);
						sortItemLayout.getChildAt(1).setSelected(false);
						sortItemLayout.status = 0;
					}

				} else
				{
					// Trace for a non-first item: the first click from 0 gives status 1, image
					// selected and disabled; the next gives 2, unselected and enabled; the next
					// gives 1 again. Its label stays highlighted throughout.
					if (sortItemLayout == currentSortItemLayout)
					{
						ViewProcessUtil.setTextColor(
								(TextView) sortItemLayout.getChildAt(0),
								R.color.bottom_operate_text_down);
						if (sortItemLayout.status == 1)
						{
							sortItemLayout.getChildAt(1).setSelected(false);
							sortItemLayout.getChildAt(1).setEnabled(true);
							sortItemLayout.status = 2;
						} else
						{
							sortItemLayout.getChildAt(1).setSelected(true);
							sortItemLayout.getChildAt(1).setEnabled(false);
							sortItemLayout.status = 1;
						}
						// Only non-first items are recorded, so choosing the first item leaves
						// lastSortIndex at the previous sort item.
						lastSortIndex = i;
					} else
					{
						// Every item not chosen is reset to 0 with its image unselected and
						// disabled.
						ViewProcessUtil.setTextColor(
								(TextView) sortItemLayout.getChildAt(0),
								R.color.hint_1);
						sortItemLayout.getChildAt(1).setSelected(false);
						sortItemLayout.getChildAt(1).setEnabled(false);
						sortItemLayout.status = 0;
					}
				}

			}
			// The listener is told only after all items are updated, with the status just set on
			// the chosen item.
			if (executeChangedListener)
			{
				if (onSortBarChangedListener != null)
				{
					onSortBarChangedListener.onSortBarChanged(
							currentSortItemLayout.index,
							currentSortItemLayout.text,
							currentSortItemLayout.status);
				}
			}
		}
	}

	// Stays -1 until a non-first item has been chosen.
	private int lastSortIndex = -1;

	public int getLastSortIndex()
	{
		return lastSortIndex;
	}

	public void selectSortItem(int sortItemIndex, boolean executeChangedListener)
	{
		// -1 means no selection and skips the update entirely.
		if (sortItemIndex != -1)
		{
			SortItemLayout lastTabItem = (SortItemLayout) getChildAt(sortItemIndex);
			selectSortItem(lastTabItem, executeChangedListener);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each item is its own click target, so the view is the SortItemLayout itself; user clicks
		// always notify the listener.
		selectSortItem((SortItemLayout) v, true);
	}
}
