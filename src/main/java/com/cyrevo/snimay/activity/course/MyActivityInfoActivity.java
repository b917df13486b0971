/*
 * Shows a tabbed list screen whose title, tabs and data source all depend on the ENTITY_TYPE extra
 * (CLASS, PROJECT, EXAM or ONLINE). onCreate builds the tab bar, and each tab change calls
 * onTabBarChanged, which puts a new list widget into linearLayoutController for that tab's status
 * and the current keywords. Keyword searches come from the search box, the search button, or a
 * broadcast on ACTION_KEYSEARCH, and all of them reach the shown list through onEditorAction and
 * the list's executeAction. searchKeywords is shared state: it is set from the intent, updated by
 * each search and cleared by the delete button. The broadcast receiver lives from onCreate to
 * onDestroy.
 */
package com.cyrevo.snimay.activity.course;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.course.MyActivityInfoListWidget;
import com.cyrevo.snimay.widget.exam.ErrorQuestionListWidget;

/**
 * 
 * 我的学习，会议单元，项目活动，考试入口页面。
 *
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MyActivityInfoActivity extends CyreVoActivity implements
		ExecuteActionAble, View.OnClickListener, TextWatcher,
		TextView.OnEditorActionListener, TabBarWidget.OnTabBarChangedListener {

	// Handed to the search screen as SEARCH_ENTITY_ACTION, and the only action the receiver
	// registers for.
	private static final String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.mycourse.ACTION_KEYSEARCH";

	// Created and registered in onCreate and unregistered in onDestroy, so it must exist before
	// onDestroy runs.
	private MyActivityBroadcastReceiver receiver;
	/**
	 * 根据此项，做不同的处理，并且决定底下的tabbar显示什么样的数据。
	 */
	private String type;
	/**
	 * 此Widget用于，底下的tabbar方式，显示列表。
	 */
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;
	// Passed to every new list widget in onTabBarChanged, so a keyword filter carries over when
	// the user switches tabs.
	private String searchKeywords;
	/**
	 * 用来根据tabbar的index，同步下面tabbar的状态，加载对应的数据源。
	 */
	private String[] statuses;
	/**
	 * 搜索关键字文本框
	 */
	private EditText mapKeywordSearchEdit;
	/**
	 * 在搜索关键字的时候，删除Button
	 */
	private ImageButton keywordDelBtn;
	/**
	 * 在搜索关键字的时候，搜索按钮
	 */
	private Button mapKeywordSearchBtn;
	private TextView headTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every branch below calls type.equals, so a missing ENTITY_TYPE extra throws
		// NullPointerException. statuses is indexed by tab index: for a non-EXAM type, tab 1 gives
		// "required". For EXAM there are four entries for four tabs, but index 2 is never read
		// because that tab shows the error question list.
		type = getIntent().getStringExtra("ENTITY_TYPE");
		// 根据type的值，设置tabbar显示的数据。
		statuses = type.equals("EXAM") ? new String[] { "", "exercise", "",
				"survey" } : new String[] { "", "required",
				"recommendationed" };
		searchKeywords = getIntent().getStringExtra("SEARCH_ENTITY_KEYWORDS");
		setContentView(R.layout.my_info_center);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		// 根据type的值，设置标题显示的内容。
		if (type.equals("CLASS")) {
			headTextView.setText(R.string.myclass);
		} else if (type.equals("PROJECT")) {
			headTextView.setText(R.string.myproject);
		} else if (type.equals("EXAM")) {
			// 当type等于EXAM的时候，根据传入的索引设置标题。
			int tabBarIndex = getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", 0);
			// BOTTOM_OPERATE_FLAG defaults to 0 and only chooses the title; a value outside 0 to 3
			// leaves the header text as the layout set it.
			if (tabBarIndex == 0) {
				headTextView.setText(R.string.myExam);
			} else if (tabBarIndex == 1) {
				headTextView.setText(R.string.myExercise);
			} else if (tabBarIndex == 2) {
				headTextView.setText(R.string.error_question_library);
			} else if (tabBarIndex == 3) {
				headTextView.setText(R.string.my_questionnaire);
			}
		} else if (type.equals("ONLINE")) {
			headTextView.setText(R.string.mylearning);
		}
		// 列表图标
		((LinearLayout) findViewById(R.id.rightMyBtnId)).getChildAt(0)
				.setBackgroundResource(R.mipmap.right_btn_list);
		// The right list button opens the exam center for EXAM and the course center for every
		// other type.
		findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
		mapKeywordSearchEdit = (EditText) findViewById(R.id.mapKeywordSearchEditId);
		mapKeywordSearchEdit.addTextChangedListener(this);
		mapKeywordSearchEdit.setOnEditorActionListener(this);
		keywordDelBtn = (ImageButton) findViewById(R.id.keywordDelBtnId);
		keywordDelBtn.setOnClickListener(this);
		mapKeywordSearchBtn = (Button) findViewById(R.id.mapKeywordSearchBtnId);
		mapKeywordSearchBtn.setOnClickListener(this);
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(this);
		// EXAM gets four tabs matching its four statuses. Other types get three, and the first
		// label is "enrolled" for CLASS and "learning" otherwise.
		if (type.equals("EXAM")) {
			tabBarWidget
					.addTabBarItems(
							new int[] { R.string.onLineExam, R.string.exercise,
									R.string.error_question_library,
									R.string.survey },
							new int[] { R.drawable.tab_item_bg,
									R.drawable.tab_item_bg,
									R.drawable.tab_item_bg,
									R.drawable.tab_item_bg }, 0, true);
		} else {
			tabBarWidget
					.addTabBarItems(
							new int[] {
									type.equals("CLASS") ? R.string.enrolled
											: R.string.learning,
									R.string.required_choice,
									R.string.recommendationed },
							new int[] { R.drawable.tab_item_bg,
									R.drawable.tab_item_bg,
									R.drawable.tab_item_bg }, 0, true);
		}
		// The search bar is shown at start only when keywords arrived with the intent; otherwise
		// the broadcast receiver can reveal it later.
		if (!StringUtil.isNullOrEmpty(searchKeywords)) {
			findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
		}
		receiver = new MyActivityBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(ACTION_KEYSEARCH));
	}

	@Override
	protected void onDestroy() {
		// Only the first child is treated as the current list, and it gets both destroy hooks in
		// order before the receiver is unregistered and the activity is torn down.
		if (linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController
					.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// Required by ExecuteActionAble; the activity itself ignores the call.
	@Override
	public void executeAction(Object... params) {

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		} else if (vId == R.id.rightSearchBtnId) {
			// FRAGMENT_FLAG tells the search screen what to search. For EXAM it follows the
			// current tab: tab 0 searches exams and tab 1 searches exercises. Tab 2 and any higher
			// index show a toast and return without starting the search.
			Intent mIntent = new Intent(this, EntitySearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("SEARCH_ENTITY_ACTION", ACTION_KEYSEARCH);
			if (type.equals("CLASS")) {
				mIntent.putExtra("FRAGMENT_FLAG", "CLASS");
			} else if (type.equals("PROJECT")) {
				mIntent.putExtra("FRAGMENT_FLAG", "PROJECT");
			} else if (type.equals("EXAM")) {
				if (tabBarWidget.getCurrentTabItemIndex() == 0) {
					// 在线考试搜索
					mIntent.putExtra("FRAGMENT_FLAG", "EXAM");
				} else if (tabBarWidget.getCurrentTabItemIndex() == 1) {
					// 在线练习搜索
					mIntent.putExtra("FRAGMENT_FLAG", "EXERCISE");
				} else if (tabBarWidget.getCurrentTabItemIndex() == 2) {
					ShowText.showToast(R.string.error_ques_not_need_search);
					return;
				} else {
					ShowText.showToast(R.string.survey_not_need_search);
					return;
				}
			} else if (type.equals("ONLINE")) {
				mIntent.putExtra("FRAGMENT_FLAG", "COURSE");
			}
			// A type that matches none of the four values starts the search screen without a
			// FRAGMENT_FLAG.
			startActivity(mIntent);
		} else if (vId == R.id.rightMyBtnId) {
			// 考试中心或课程中心
			Intent mIntent = new Intent(this,
					type.equals("EXAM") ? ExamCenterActivity.class
							: CourseCenterActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// EXERCISE_IND is true only when tab 1 is selected, whatever the type.
			mIntent.putExtra("EXERCISE_IND",
					tabBarWidget.getCurrentTabItemIndex() == 1);
			mIntent.putExtra("ENTITY_TYPE", type);
			startActivity(mIntent);
		} else if (v == keywordDelBtn) {
			// Focus is requested before the text is cleared, so the setText("") call triggers
			// afterTextChanged with the box focused. That in turn reruns the search with an empty
			// keyword and reloads the unfiltered list. The text is cleared only when it is
			// non-empty, which avoids a redundant change event.
			searchKeywords = "";
			if (!mapKeywordSearchEdit.isFocused()) {
				mapKeywordSearchEdit.requestFocus();
			}
			if (!"".equals(mapKeywordSearchEdit.getText().toString())) {
				mapKeywordSearchEdit.setText("");
			}
			mapKeywordSearchEdit.requestFocus();
			keywordDelBtn.setVisibility(View.GONE);
		} else if (v == mapKeywordSearchBtn) {
			// The search button goes through the same path as the keyboard's search action.
			onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH,
					null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// It reacts only while the search box has focus, so text set in code while focus is
		// elsewhere neither toggles the buttons nor starts a search. Emptying the box by typing
		// starts an empty search that restores the full list.
		View currentFocusView = getCurrentFocus();
		if (currentFocusView == mapKeywordSearchEdit) {
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(mapKeywordSearchEdit.getText().toString());
			keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE : View.VISIBLE);
			// The search button always copies the delete button's visibility: both show only when
			// there is text.
			mapKeywordSearchBtn.setVisibility(keywordDelBtn.getVisibility());
			if (keywordIsEmpty){
				onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH,
						null);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The trimmed text becomes searchKeywords only when the shown list implements
		// ExecuteActionAble. Otherwise nothing happens and the old keywords stay. It returns
		// false, so the editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (linearLayoutController.getChildCount() > 0
					&& linearLayoutController.getChildAt(0) instanceof ExecuteActionAble) {
				searchKeywords = v.getText().toString().trim();
				((ExecuteActionAble) linearLayoutController.getChildAt(0))
						.executeAction(searchKeywords);
			}
		}
		return false;
	}

	@Override
	public void onTabBarChanged(int index, String text, Animation anim) {
		// 设置上面的搜索关键字视图。
		setSearchView(searchKeywords);
		// The EXAM error question tab gets its own widget and ignores keywords. Every other tab
		// gets a fresh list widget built from the user id, the type, statuses[index] and the
		// current keywords.
		if (type.equals("EXAM") && index == 2) {
			linearLayoutController.show(new ErrorQuestionListWidget(
					linearLayoutController), anim);
		} else {
			linearLayoutController.show(new MyActivityInfoListWidget(
					linearLayoutController, getUserId_2(), type,
					statuses[index], searchKeywords), anim);
		}
	}

	// Handles the result of the search screen: it reveals the search bar, copies the keyword into
	// the box, and searches with the box's trimmed text.
	private final class MyActivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent mIntent) {
			if (mIntent.getAction().equals(ACTION_KEYSEARCH)) {
				findViewById(R.id.searchBarWapLayoutId).setVisibility(
						View.VISIBLE);
				setSearchView(mIntent.getStringExtra("SEARCH_ENTITY_KEYWORDS"));
				onEditorAction(mapKeywordSearchEdit,
						EditorInfo.IME_ACTION_SEARCH, null);
			}
		}

	}

	// A null keyword is treated as empty. The text is replaced only when it differs, so no extra
	// text change event fires, and both buttons are visible exactly when the keyword is non-empty.
	private final void setSearchView(String keyWord) {
		if (keyWord == null) {
			keyWord = "";
		}
		if (!keyWord.equals(mapKeywordSearchEdit.getText().toString())) {
			mapKeywordSearchEdit.setText(keyWord);
		}
		if(StringUtil.isNullOrEmpty(keyWord)){
			keywordDelBtn.setVisibility(View.GONE);
			mapKeywordSearchBtn.setVisibility(View.GONE);
		}else{
			keywordDelBtn.setVisibility(View.VISIBLE);
			mapKeywordSearchBtn.setVisibility(View.VISIBLE);
		}
	}
	
}
