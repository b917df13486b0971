/*
 * Shows an exam or exercise list, with a head bar, a keyword search bar and a three-item filter
 * bar for category, sort order and type. Each filter item opens a selection widget in
 * dialogLayoutController, and the widget at child 0 of linearLayoutController is reloaded through
 * executeAction. The reload passes the current sort name, keywords and catalog, and on sort or
 * type changes also the exercise flag. The hasShowDialog flag makes the next click or filter
 * change only close the open dialog. Keywords arrive from the edit field, its search button, or an
 * ACTION_KEYSEARCH broadcast, whose receiver lives from onCreate to onDestroy.
 */
package com.cyrevo.snimay.activity.exam;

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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.course.MyActivityInfoActivity;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.FilterBarWidget;
import com.cyrevo.snimay.widget.FilterSelectWidget;
import com.cyrevo.snimay.widget.FilterSelectWidget.OptionItem;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.exam.ExamCatalogTreeWidget;
import com.cyrevo.snimay.widget.exam.ExamInfoListWidget;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ExamCenterActivity extends CyreVoActivity implements
		ExecuteActionAble, View.OnClickListener, TextWatcher,
		TextView.OnEditorActionListener, FilterBarWidget.OnFilterBarChangedListener {

	// Sent to EntitySearchActivity as SEARCH_ENTITY_ACTION and also used as the receiver's filter,
	// so search results broadcast under this action come back to this screen.
	private static final String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.exam.ACTION_KEYSEARCH";
	public static final String EXAM_CATALOG_INFO = "EXAM_CATALOG_INFO";
	public static final String EXERCISE_IND = "EXERCISE_IND";
	// Filter bar indices; they must follow the order of the labels passed to addFilterBarItems in
	// onCreate: category, sort order, then type.
	public static final int OPERATE_CATEGORY = 0x0;
	public static final int OPERATE_ORDER = 0x1;
	public static final int OPERATE_TYPE = 0x2;
	// Integer flags accepted by executeAction to choose the head title.
	public static final int HEAD_INFO_EXAM = 0x1;
	public static final int HEAD_INFO_EXERCISE = 0x2;
	public static final int HEAD_INFO_CATEGORY = 0x3;

	private TextView headTextView;
	private LinearLayoutController linearLayoutController;
	private LinearLayoutController dialogLayoutController;
	private FilterBarWidget filterBarWidget;
	private Button mapKeywordSearchBtn;
	private EditText mapKeywordSearchEdit;
	private ImageButton keywordDelBtn;
	// True from the moment onFilterBarChanged opens a dialog until hideDialog closes it.
	private boolean hasShowDialog;
	// Sort key sent to the list widget, one of "activityName", "activityPublishdate" or
	// "enrollcount" as offered in onFilterBarChanged.
	private String currentSortName;
	private boolean exerciseInd;
	private Catalog examCatalog;
	private String searchKeywords;
	private ExamCenterBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.examCatalog = (Catalog) getIntent().getSerializableExtra(
				EXAM_CATALOG_INFO);
		this.exerciseInd = getIntent().getBooleanExtra(EXERCISE_IND, false);
		this.searchKeywords = getIntent().getStringExtra(
				"SEARCH_ENTITY_KEYWORDS");
		// Default of "activityPublishdate" matches the publishNewest label given to the second
		// filter item below.
		this.currentSortName = "activityPublishdate";
		setContentView(R.layout.exam_center);
		// head start
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(StringUtil.getText(R.string.ho_category_exam));
		findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
		// head end
		// head search
		mapKeywordSearchEdit = (EditText) findViewById(R.id.mapKeywordSearchEditId);

		mapKeywordSearchEdit.addTextChangedListener(this);
		mapKeywordSearchEdit.setOnEditorActionListener(this);

		keywordDelBtn = (ImageButton) findViewById(R.id.keywordDelBtnId);
		keywordDelBtn.setOnClickListener(this);

		mapKeywordSearchBtn = (Button) findViewById(R.id.mapKeywordSearchBtnId);
		mapKeywordSearchBtn.setOnClickListener(this);

		// head filter start
		filterBarWidget = (FilterBarWidget) findViewById(R.id.filterBarWidgetId);
		filterBarWidget.setOnFilterBarChangedListener(this);
		// A preset catalog replaces the generic category label with the catalog's own text.
		if (examCatalog != null) {
			filterBarWidget.addFilterBarItems(new String[] { examCatalog.getText(),
					StringUtil.getText(R.string.publishNewest),
					StringUtil.getText(exerciseInd ? R.string.exercise : R.string.exam) });
		} else {
			filterBarWidget.addFilterBarItems(new int[] { R.string.category,
					R.string.publishNewest, exerciseInd ? R.string.exercise : R.string.exam });
		}
		// head filter end
		// panel start
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		// The list widget must stay child 0, because executeAction, onEditorAction and the dialog
		// callbacks all cast getChildAt(0) to reach it.
		linearLayoutController.show(new ExamInfoListWidget(
				linearLayoutController, this.examCatalog, this.exerciseInd, this.currentSortName,
				this.searchKeywords), null);
		dialogLayoutController = (LinearLayoutController) findViewById(R.id.dialogLayoutControllerId);
		dialogLayoutController.setOnClickListener(this);
		// Keywords given at launch are already in the list widget's constructor, so the bar is
		// only shown and filled here without running a search.
		if (!StringUtil.isNullOrEmpty(searchKeywords)) {
			findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
			this.setSearchView(searchKeywords);
		}
		this.receiver = new ExamCenterBroadcastReceiver();
		this.registerReceiver(this.receiver, new IntentFilter(ACTION_KEYSEARCH));
	}

	@Override
	protected void onDestroy() {

		// Gives the list widget at child 0 its destroy callbacks before the receiver is
		// unregistered.
		if (linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController activityController = (ViewActivityController) linearLayoutController
					.getChildAt(0);
			activityController.onBeforeViewDestroyed();
			activityController.onAfterViewDestroyed();
		}
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	@Override
	public void executeAction(Object... params) {
		// Expects at least one parameter: either a Catalog chosen in the category tree or an
		// Integer head flag.
		if (params[0] instanceof Catalog) {
			Catalog catalog = (Catalog) params[0];
			// Stores the catalog so later keyword, sort and type reloads keep filtering by it.
			this.filterBarWidget.setItemText(0, catalog.getText());
			this.examCatalog = catalog;
			this.hideDialog();
			((ExecuteActionAble) linearLayoutController.getChildAt(0))
					.executeAction(this.currentSortName, this.searchKeywords,
							catalog);
		} else {
			int headInfoFlag = (Integer) params[0];
			// With no catalog chosen the title falls back to a generic string; with one chosen,
			// e.g. a catalog whose text is "Safety", the title becomes "Safety".
			if (headInfoFlag == HEAD_INFO_EXAM) {
				headTextView.setText(examCatalog == null ? StringUtil
						.getText(R.string.ho_category_exam) : examCatalog
						.getText());
			} else if(headInfoFlag == HEAD_INFO_EXERCISE){
				headTextView.setText(examCatalog == null ? StringUtil
						.getText(R.string.exercise) : examCatalog
						.getText());
			}else if(headInfoFlag == HEAD_INFO_CATEGORY){
				headTextView.setText(StringUtil.getText(R.string.examCatalog));
			}
							
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// While a dialog is open, any click, including one on the dialog backdrop registered in
		// onCreate, only closes it.
		if (hasShowDialog) {
			this.hideDialog();
		} else if (vId == R.id.getBackBtnId) {
			this.hiddenKeyboard();
			finish();
		} else if (vId == R.id.rightSearchBtnId) {
			Intent mIntent = new Intent(ExamCenterActivity.this,
					EntitySearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("SEARCH_ENTITY_ACTION",
					ACTION_KEYSEARCH);
			// FRAGMENT_FLAG tells the search screen which entity type, exercise or exam, to
			// search.
			if (exerciseInd) {
				mIntent.putExtra("FRAGMENT_FLAG", "EXERCISE");
			} else {
				mIntent.putExtra("FRAGMENT_FLAG", "EXAM");
			}
			startActivity(mIntent);
		} else if (vId == R.id.rightMyBtnId) {
			Intent mIntent = new Intent(ExamCenterActivity.this,
					MyActivityInfoActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_TYPE", "EXAM");
			
			startActivity(mIntent);
		} else if (vId == R.id.keywordDelBtnId) {
			// Focus is requested before clearing so that afterTextChanged sees the field as
			// focused and reloads the list with the empty keyword.
			searchKeywords = "";
			if (!mapKeywordSearchEdit.isFocused()) {
				mapKeywordSearchEdit.requestFocus();
			}
			// Text is only reset when non-empty, avoiding a text-change callback that would change
			// nothing.
			if (!"".equals(mapKeywordSearchEdit.getText().toString())) {
				mapKeywordSearchEdit.setText("");
			}
			mapKeywordSearchEdit.requestFocus();
			// Hidden explicitly because an already empty field fires no text change to hide it.
			keywordDelBtn.setVisibility(View.GONE);
		} else if (v == mapKeywordSearchBtn) {
			// The search button reuses the keyboard search path.
			this.onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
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
		View currentFocusView = getCurrentFocus();
		// Only edits made while the field has focus update the buttons and trigger searches.
		if (currentFocusView == mapKeywordSearchEdit) {
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(mapKeywordSearchEdit.getText().toString()); 
			keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE
					: View.VISIBLE);
			// The search button is visible exactly when the delete button is.
			mapKeywordSearchBtn.setVisibility(keywordDelBtn.getVisibility());
			// Emptying the field reloads the list at once with an empty keyword.
			if(keywordIsEmpty){
				this.onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Unlike the other reload calls, this one checks that child 0 exists and accepts actions
		// before casting.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				&& linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ExecuteActionAble) {
			// Surrounding whitespace is dropped, so "  math " is searched as "math".
			this.searchKeywords = v.getText().toString().trim();
			((ExecuteActionAble) linearLayoutController.getChildAt(0)).executeAction(this.currentSortName, this.searchKeywords, this.examCatalog);
		}
		// Returning false leaves the event unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	private void hideDialog() {
		// The flag is cleared only when the dialog controller holds a view; with no children
		// nothing changes.
		if ( dialogLayoutController.getChildCount() > 0) {
			dialogLayoutController.setVisibility(View.GONE);
			hasShowDialog = false;
		}
	}

	@Override
	public void onFilterBarChanged(int index, String text) {

		if (hasShowDialog) {
			this.hideDialog();
		} else {
			if (index == OPERATE_CATEGORY) {
				ExamCatalogTreeWidget categoryTree = new ExamCatalogTreeWidget(
						ExamCenterActivity.this);
				dialogLayoutController.showDialog(
						categoryTree, AnimationUtils.loadAnimation(
								ExamCenterActivity.this, R.anim.enter_from_top),true);
			} else if (index == OPERATE_ORDER) {
				// The third argument marks the active option; with currentSortName "enrollcount"
				// only the referenceMost item is selected.
				List<OptionItem> optionItemList = new ArrayList<OptionItem>();
				optionItemList.add(new OptionItem(R.string.defaultSortName,
						"activityName",
						"activityName"
								.equals(this.currentSortName)));
				optionItemList
						.add(new OptionItem(
								R.string.publishNewest,
								"activityPublishdate",
								"activityPublishdate"
										.equals(this.currentSortName)));
				optionItemList
						.add(new OptionItem(
								R.string.referenceMost,
								"enrollcount",
								"enrollcount"
										.equals(this.currentSortName)));
				dialogLayoutController.showDialog(new FilterSelectWidget(
						linearLayoutController, optionItemList, new FilterSelectWidget.OnClickListener() {

							@Override
							public void onClick(OptionItem item) {
								ExamCenterActivity.this.hideDialog();
								// The sort name is stored before the reload so the list and later
								// searches use the new order.
								ExamCenterActivity.this.currentSortName = item
										.getValue();
								filterBarWidget.setItemText(OPERATE_ORDER,
										item.getName());
								((ExecuteActionAble) linearLayoutController
										.getChildAt(0)).executeAction(
										ExamCenterActivity.this.currentSortName,
										searchKeywords, examCatalog,exerciseInd);
							}
						}), AnimationUtils.loadAnimation(ExamCenterActivity.this,
						R.anim.enter_from_top),true);
			} else if (index == OPERATE_TYPE) {
				// Option values are the strings "false" and "true"; picking exercise yields
				// "true", which Boolean.valueOf turns into exerciseInd true.
				List<OptionItem> optionItemList = new ArrayList<OptionItem>();
				optionItemList.add(new OptionItem(R.string.exam, "false",
						!this.exerciseInd));
				optionItemList.add(new OptionItem(R.string.exercise, "true",
						this.exerciseInd));
				dialogLayoutController.showDialog(new FilterSelectWidget(
						linearLayoutController, optionItemList, new FilterSelectWidget.OnClickListener() {

							@Override
							public void onClick(OptionItem item) {
								ExamCenterActivity.this.hideDialog();
								ExamCenterActivity.this.exerciseInd = Boolean.valueOf(item
										.getValue());
								filterBarWidget.setItemText(OPERATE_TYPE,
										item.getName());
								((ExecuteActionAble) linearLayoutController
										.getChildAt(0)).executeAction(
										ExamCenterActivity.this.currentSortName,
										searchKeywords, examCatalog, exerciseInd);
							}

						}), AnimationUtils.loadAnimation(ExamCenterActivity.this,
						R.anim.enter_from_top),true);
			}
			// Set after any of the branches opens its dialog, so the next filter tap closes it
			// instead of opening another.
			hasShowDialog = true;
		}
	}

	// A null keyword becomes empty. Text is only set when it differs, which avoids an extra
	// text-change callback. Both buttons are shown only for a non-empty keyword.
	private final void setSearchView(String keyWord) {
		if (keyWord == null)
			keyWord = "";
		if (!keyWord.equals(mapKeywordSearchEdit.getText().toString()))
			mapKeywordSearchEdit.setText(keyWord);
		if (StringUtil.isNullOrEmpty(keyWord)) {
			keywordDelBtn.setVisibility(View.GONE);
			mapKeywordSearchBtn.setVisibility(View.GONE);
		} else {
			keywordDelBtn.setVisibility(View.VISIBLE);
			mapKeywordSearchBtn.setVisibility(View.VISIBLE);
		}
	}

	private final class ExamCenterBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent mIntent) {
			// Shows the search bar, fills it with the broadcast keyword, then searches using the
			// field's trimmed text.
			if (mIntent.getAction().equals(ACTION_KEYSEARCH)) {
				findViewById(R.id.searchBarWapLayoutId).setVisibility(
						View.VISIBLE);
				setSearchView(mIntent
						.getStringExtra("SEARCH_ENTITY_KEYWORDS"));
				onEditorAction(mapKeywordSearchEdit,
						EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}
}
