/*
 * Shows a question index panel: a grid with one numbered cell per question, a "current/total"
 * counter and, while testing, a submit button. Cell styling depends on mode: while testing it
 * shows answered versus unanswered, and otherwise it shows correctness (full, partial or wrong),
 * with surveys shown as answered. Button clicks go to the listener set through setOnClickListener.
 * Grid taps first ask OnQuestionIndexChangedListener whether to move, and if it agrees, the old
 * and new cells are restyled and the counter is updated. The adapter keeps one view per position,
 * so restyling a cached view changes the cell the grid shows.
 */
package com.cyrevo.snimay.widget.exam;

import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfTextView;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.exam.QuestionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionIndexLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * True while answering: the submit button is shown and cells are styled as answered or
	 * unanswered instead of by correctness.
	 */
	private boolean isTesting;
	/**
	 * Selects the submit label and, outside testing, gives every question the answered style
	 * regardless of correctness.
	 */
	private boolean surveyind;

	private TextView questionCountTextView_2;

	private GridView questionIndexGridView;
	private QuestionIndexAdapter questionIndexAdapter;
	/**
	 * Receives the submit and counter button clicks; onClick calls it without a null check, so it
	 * must be set before either button is clicked.
	 */
	private View.OnClickListener onClickListener;
	private List<QuestionInfo> questionInfoList;
	/**
	 * Zero-based index of the highlighted question; the counter shows it plus one.
	 */
	private int currentIndex;

	/**
	 *  监听题目索引变化监听器
	 */
	private OnQuestionIndexChangedListener onQuestionIndexChangedListener;

	public QuestionIndexLayout(Context context, List<QuestionInfo> questionInfoList, boolean isTesting, boolean surveyind, int currentIndex) {
		super(context);
		this.questionInfoList = questionInfoList;
		this.isTesting = isTesting;
		this.surveyind = surveyind;
		this.currentIndex = currentIndex;
		layout(context);
	}

	private void layout(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.question_index_layout, this, true);
		LinearLayout submitTestBtn_2 = (LinearLayout) contentLayout.findViewById(R.id.submitTestBtnId_2);
		submitTestBtn_2.setVisibility(isTesting ? VISIBLE : GONE);
		if(isTesting){
			submitTestBtn_2.setOnClickListener(this);
			((TextView) submitTestBtn_2.findViewById(R.id.submitTestTextId_2)).setText(surveyind ? R.string.submit : R.string.submitTest);
		}
		contentLayout.findViewById(R.id.questionCountBtnId_2).setOnClickListener(this);
		questionCountTextView_2 = (TextView) contentLayout.findViewById(R.id.questionCountTextViewId_2);
		// For example, currentIndex 0 with 20 questions shows "1/20".
		questionCountTextView_2.setText((currentIndex+1) + "/" + questionInfoList.size());
		questionIndexGridView = (GridView)findViewById(R.id.questionIndexGridViewId);    
		// A transparent selector leaves the cell backgrounds as the only sign of selection.
		questionIndexGridView.setSelector(new ColorDrawable(0));    
		questionIndexGridView.setOnItemClickListener(this);
		questionIndexAdapter = new QuestionIndexAdapter();
		questionIndexGridView.setAdapter(questionIndexAdapter);
	}

	/**
	 * Overridden to store the listener for the inner buttons instead of registering a click
	 * listener on this layout.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * 设置题目索引变化监听器
	 */
	public void setOnQuestionIndexChangedListener(
			OnQuestionIndexChangedListener onQuestionIndexChangedListener) {
		this.onQuestionIndexChangedListener = onQuestionIndexChangedListener;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.submitTestBtnId_2:
			onClickListener.onClick(v);
			break;
		case R.id.questionCountBtnId_2:
			onClickListener.onClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener every tap is accepted.
		boolean success = true;
		if(onQuestionIndexChangedListener != null){
			success = onQuestionIndexChangedListener.onQuestionIndexChanged(position);
		}
		if(success){
			// Because getView returns the cached cell, restyling it here updates the visible cell
			// without notifyDataSetChanged.
			TextView oldItemTextView_2 = (TextView) questionIndexAdapter.getView(currentIndex, null, null);
			QuestionInfo questionInfo = questionIndexAdapter.getItem(currentIndex);
			if(isTesting){
				ViewProcessUtil.setTextColor(oldItemTextView_2, questionInfo.isAnswered() ? R.color.white : R.color.hint_2);
				oldItemTextView_2.setBackgroundResource(questionInfo.isAnswered() ? R.drawable.question_index_answered : R.mipmap.question_index_normal);
			} else {
			    ViewProcessUtil.setTextColor(oldItemTextView_2, R.color.white);
				if(questionInfo.isCorrectindicator() || surveyind){
					oldItemTextView_2.setBackgroundResource(R.drawable.question_index_answered);
				} else {
					// Strictly between 0 and 1 counts as partly correct; for example 0.5 gives the
					// half style, while 0 or 1 without correctindicator gives the error style.
					if(questionInfo.getCorrectpersent() > 0 && questionInfo.getCorrectpersent() < 1){
						oldItemTextView_2.setBackgroundResource(R.drawable.question_answered_half);
					} else {
						oldItemTextView_2.setBackgroundResource(R.drawable.question_answered_error);
					}
				}
			}
			TextView newItemTextView_2 = (TextView) questionIndexAdapter.getView(position, null, null);
			ViewProcessUtil.setTextColor(newItemTextView_2, R.color.hint_2);
			newItemTextView_2.setBackgroundResource(R.mipmap.question_index_currented);
			questionCountTextView_2.setText((position+1) + "/" + questionInfoList.size());
			// currentIndex is updated last, so the old cell above is styled from the previous
			// index.
			currentIndex = position;
		}
	}

	/**
	 * 监听题目索引变化监听器
	 */
	public interface OnQuestionIndexChangedListener {

		/**
		 * 题目索引变化
		 * @param index 索引号
		 */
		public boolean onQuestionIndexChanged(int index);
	}

	/**
	 * 题目索引AdAPTER
	 */
	private final class QuestionIndexAdapter extends BaseAdapter {

		/**
		 * Maps each position to its cell so that each cell is built only once; the map is never
		 * cleared, so later style changes come only from onItemClick.
		 */
		private final Map<Integer, View> itemViewMap = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			// A null list gives an empty grid.
			return questionInfoList == null ? 0 : questionInfoList.size();
		}

		@Override
		public QuestionInfo getItem(int position) {
			// Returns null only when the list is null or empty; otherwise the position must be in
			// range.
			return ListUtil.isNullOrEmpty(questionInfoList) ? null : questionInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			QuestionInfo questionInfo = getItem(position);
			return questionInfo == null ? 0 : questionInfo.getId();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is ignored; the cached cell for this position is returned when one
			// exists.
			TextView item = (TextView) itemViewMap.get(position);
			if(item == null){
				QuestionInfo questionInfo = getItem(position);
				item = new TfTextView(context);
				// Square cell of 35 units on each side, scaled through BaseApplication.getWidth.
				item.setLayoutParams(new AbsListView.LayoutParams(BaseApplication.getWidth(35f), BaseApplication.getWidth(35f)));
				if(isTesting){
					// The current cell and unanswered cells use the hint colour, and answered
					// cells use white text.
					ViewProcessUtil.setTextColor(item, position == currentIndex || !questionInfo.isAnswered() ? R.color.hint_2 : R.color.white);
					if(position == currentIndex){
						item.setBackgroundResource(R.mipmap.question_index_currented);
					} else {
						if(questionInfo.isAnswered()){
							item.setBackgroundResource(R.drawable.question_index_answered);
						} else {
							item.setBackgroundResource(R.mipmap.question_index_normal);
						}
					}
				} else {
					ViewProcessUtil.setTextColor(item, position != currentIndex ? R.color.white : R.color.hint_2);
					if(position == currentIndex){
						item.setBackgroundResource(R.mipmap.question_index_currented);
					} else {
						if(questionInfo.isCorrectindicator() || surveyind){
							item.setBackgroundResource(R.drawable.question_index_answered);
						} else {
							if(questionInfo.getCorrectpersent() > 0 && questionInfo.getCorrectpersent() < 1){
								item.setBackgroundResource(R.drawable.question_answered_half);
							} else {
								item.setBackgroundResource(R.drawable.question_answered_error);
							}
						}
					}
				}
				ViewProcessUtil.setTextSizeByDip(item, R.dimen.font_size_12);
				// Cell labels are one-based, matching the counter.
				item.setText(String.valueOf(position+1));
				item.setGravity(Gravity.CENTER);
				itemViewMap.put(position, item);
			}
			return item;
		}

	}
}
