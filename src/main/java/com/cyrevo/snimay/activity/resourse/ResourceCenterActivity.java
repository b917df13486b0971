/*
 * Activity screen that lists resources under a sort bar and lets the user filter them by catalog
 * and keyword. onCreate reads the entity id, optional catalog and keywords from the intent, wires
 * the views and fills the sort bar with four items. onSortBarChanged either opens or closes the
 * catalog tree panel (item 0) or replaces the list widget in linearLayoutController with one
 * sorted by the matching sortNames key. Keyword searches from the keyboard action, the search
 * button, text clearing and the ACTION_KEYSEARCH broadcast all go through onEditorAction, while a
 * catalog picked in the tree comes back through executeAction. searchKeywords, resCatalog and
 * hasShowTreeDialog are shared by these paths, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.cyrevo.snimay.activity.resourse;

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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.SortBarWidget;
import com.cyrevo.snimay.widget.SortBarWidget.OnSortBarChangedListener;
import com.cyrevo.snimay.widget.resourse.ResInfoListWidget;
import com.cyrevo.snimay.widget.resourse.ResourceCatalogTreeWidget;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ResourceCenterActivity extends CyreVoActivity implements ExecuteActionAble,
		AnimationListener, OnClickListener, TextWatcher, OnEditorActionListener,
		OnSortBarChangedListener {
	// Passed to the search screen as SEARCH_ENTITY_ACTION and registered in onCreate, so a
	// broadcast with this action carrying SEARCH_ENTITY_KEYWORDS reruns the search here.
	private final static String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.resourse.ACTION_KEYSEARCH";
	// Sort keys indexed by sort bar position; the empty key at index 0 is never read because
	// onSortBarChanged handles index 0 as the catalog item.
	private String[] sortNames = new String[] { "", "attemptuser",
			"resModifieddate", "commentscore" };
	public static final String RES_CATALOG_INFO = "RES_CATALOG_INFO";
	/** 底部按钮操作区域 */
	public static final int OPERATE_RESOURCE_CATEGORY = 0;
	// Default selected sort item when the intent has no BOTTOM_OPERATE_FLAG, so the list opens on
	// the hot sort at index 1.
	public static final int OPERATE_HOTEST_RESOURCE = 1;
	private LinearLayoutController linearLayoutController, treeLayoutController;
	private SortBarWidget sortBarWidget;
	// Set when the tree panel is shown and cleared only in onAnimationEnd, so clicks during the
	// exit animation still go to hideTreeDialog.
	private boolean hasShowTreeDialog;
	private TextView headTextView;
	private EditText mapKeywordSearchEdit;
	private String searchKeywords;
	private ImageButton keywordDelBtn, publishResourceBtn;
	private Button mapKeywordSearchBtn;
	private Catalog resCatalog;
	// Read from ENTITY_ID (0 when absent) and handed to every list widget built in
	// onSortBarChanged.
	private long activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		activityId = mIntent.getLongExtra("ENTITY_ID", 0L);
		resCatalog = (Catalog) mIntent.getSerializableExtra(RES_CATALOG_INFO);
		searchKeywords = mIntent.getStringExtra("SEARCH_ENTITY_KEYWORDS");

		setContentView(R.layout.resource_center);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.knowledge_center);
		findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
		publishResourceBtn = (ImageButton) findViewById(R.id.publishResourceBtnId);
		publishResourceBtn.setOnClickListener(this);
		mapKeywordSearchEdit = (EditText) findViewById(R.id.mapKeywordSearchEditId);
		mapKeywordSearchEdit.addTextChangedListener(this);// 用于地图搜索关键词
		mapKeywordSearchEdit.setOnEditorActionListener(this);
		keywordDelBtn = (ImageButton) findViewById(R.id.keywordDelBtnId);
		keywordDelBtn.setOnClickListener(this);
		mapKeywordSearchBtn = (Button) findViewById(R.id.mapKeywordSearchBtnId);
		mapKeywordSearchBtn.setOnClickListener(this);

		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		treeLayoutController = (LinearLayoutController) findViewById(R.id.treeLayoutControllerId);
		treeLayoutController.setOnClickListener(this);
		sortBarWidget = (SortBarWidget) findViewById(R.id.sortBarWidgetId);
		sortBarWidget.setOnSortBarChangedListener(this);
		// With a catalog from the intent, the first sort item shows that catalog's text instead of
		// the generic category label.
		if (resCatalog != null) {
			sortBarWidget.addSortBarItems(new String[]{
					resCatalog.getText(),
					StringUtil.getText(R.string.hot),
					StringUtil.getText(R.string.newest),
					StringUtil.getText(R.string.best) }, new int[]{R.drawable.entity_list_arrow,
					R.drawable.entity_list_sort, R.drawable.entity_list_sort,
					R.drawable.entity_list_sort},
					mIntent.getIntExtra("BOTTOM_OPERATE_FLAG", OPERATE_HOTEST_RESOURCE), true);
		} else {
			sortBarWidget.addSortBarItems(new int[]{
					R.string.category,
					R.string.hot,
					R.string.newest,
					R.string.best }, new int[]{R.drawable.entity_list_arrow,
					R.drawable.entity_list_sort, R.drawable.entity_list_sort,
					R.drawable.entity_list_sort},
					mIntent.getIntExtra("BOTTOM_OPERATE_FLAG", OPERATE_HOTEST_RESOURCE), true);
		}

		// 搜索栏
		if (!StringUtil.isNullOrEmpty(searchKeywords))
			findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
		// 注册广播接收
		receiver = new ResourceCenterBroadcastReceiver();
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(ACTION_KEYSEARCH));
	}

	@Override
	protected void onDestroy() {
		// Only a ViewActivityController child is told about teardown, with its before and after
		// hooks called in that order.
		if (linearLayoutController.getChildCount() > 0 && linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void executeAction(Object... params) {
		// Only a Catalog in the first parameter is handled; the list is rerun with the stored
		// keywords and the new catalog.
		if (params[0] instanceof Catalog) {
			resCatalog = (Catalog) params[0];
			sortBarWidget.setFirstItemText(resCatalog.getText());
			hideTreeDialog();
			((ExecuteActionAble) linearLayoutController.getChildAt(0)).executeAction(searchKeywords, resCatalog);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// 隐藏类型选择菜单
		if (hasShowTreeDialog) {
			hideTreeDialog();
			return;
		}
		if (v.getId() == R.id.getBackBtnId) {
			hiddenKeyboard();
			this.finish();
		}
		// 资源搜索
		else if (vId == R.id.rightSearchBtnId) {
			Intent mIntent = new Intent(this, EntitySearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("SEARCH_ENTITY_ACTION", ACTION_KEYSEARCH);
			mIntent.putExtra("FRAGMENT_FLAG", "RESOURCE");
			startActivity(mIntent);
		}
		// 我的资源
		else if (vId == R.id.rightMyBtnId) {
			Intent mIntent = new Intent(this, MyResourceListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		}
		// 地图搜索
		else if (v == keywordDelBtn) {
			// Focus is requested before clearing so that afterTextChanged, which reacts only when
			// the edit box has focus, runs an empty search and restores the full list.
			searchKeywords = "";
			if (!mapKeywordSearchEdit.isFocused())
				mapKeywordSearchEdit.requestFocus();
			if (!"".equals(mapKeywordSearchEdit.getText().toString()))
				mapKeywordSearchEdit.setText("");
			mapKeywordSearchEdit.requestFocus();
			keywordDelBtn.setVisibility(View.GONE);
		} else if (v == mapKeywordSearchBtn) {
			// The search button reuses the keyboard search path, so both read the same edit box
			// text.
			onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		} else if (v == publishResourceBtn) {
			Intent mIntent = new Intent(this, ResourcePublishActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text set while focus is elsewhere, such as by setSearchView, does not trigger the
		// visibility update or the search below.
		View currentFocusView = getCurrentFocus();
		if (currentFocusView == mapKeywordSearchEdit) {
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(mapKeywordSearchEdit.getText().toString());
			keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE : View.VISIBLE);
			mapKeywordSearchBtn.setVisibility(keywordDelBtn.getVisibility());
			// Emptying the box searches with an empty keyword, so the list is no longer filtered.
			if (keywordIsEmpty)
				onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other IME actions are ignored; returning false leaves the editor's default handling in
		// place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Does nothing when no list widget is present; keywords are trimmed, so "  java "
			// searches for "java".
			if (linearLayoutController.getChildCount() > 0 && linearLayoutController.getChildAt(0) instanceof ExecuteActionAble) {
				searchKeywords = v.getText().toString().trim();
				((ExecuteActionAble) linearLayoutController.getChildAt(0)).executeAction(searchKeywords, resCatalog);
			}
		}
		return false;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The panel is hidden only after the exit animation finishes, and the sort bar goes back
		// to the previously selected sort item.
		treeLayoutController.setVisibility(View.GONE);
		sortBarWidget.selectSortItem(sortBarWidget.getLastSortIndex(), false);
		hasShowTreeDialog = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private void hideTreeDialog() {
		// With no child there is nothing to animate, so onAnimationEnd never runs and
		// hasShowTreeDialog keeps its value.
		if (treeLayoutController.getChildCount() > 0) {
			Animation anim = AnimationUtils.loadAnimation(ResourceCenterActivity.this,
					R.anim.exit_to_top);
			anim.setAnimationListener(ResourceCenterActivity.this);
			treeLayoutController.getChildAt(0).startAnimation(anim);
		}
	}

	@Override
	public void onSortBarChanged(int index, String text, int status) {
		// 按类型展示结构树
		setSearchView(searchKeywords);
		// Index 0 opens the panel on status 1 (only if it is not already shown) and closes it on
		// status 0, building a new ResourceCatalogTreeWidget each time it opens.
		if (index == 0) {
			if (status == 1 && !hasShowTreeDialog) {
				hasShowTreeDialog = true;
				treeLayoutController.showDialog(new ResourceCatalogTreeWidget(ResourceCenterActivity.this),
						AnimationUtils.loadAnimation(ResourceCenterActivity.this, R.anim.enter_from_top),
						false);
			} else if (status == 0) {
				hideTreeDialog();
			}
		} else {
			// 按热度、最新、好评
			linearLayoutController.show(new ResInfoListWidget(linearLayoutController, 0L,
					resCatalog, activityId, sortNames[index], (status == 2), searchKeywords, false, false), null);
		}
	}

	private ResourceCenterBroadcastReceiver receiver;

	private final class ResourceCenterBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent mIntent) {
			// Only ACTION_KEYSEARCH is acted on, the single action in the registered filter.
			if (mIntent.getAction().equals(ACTION_KEYSEARCH)) {
				findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
				// The text is set before searching because onEditorAction reads the keywords from
				// the edit box, not from the intent.
				setSearchView(mIntent.getStringExtra("SEARCH_ENTITY_KEYWORDS"));
				onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	private final void setSearchView(String keyWord) {
		// A null keyword is treated as empty, which hides both buttons.
		keyWord = keyWord == null ? "" : keyWord;
		// Skips setText when the text already matches, avoiding another afterTextChanged call and
		// a repeated search.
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
}
