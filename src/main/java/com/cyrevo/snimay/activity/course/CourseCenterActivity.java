/*
 * Shows a course list screen that combines a sort bar, a pop-down catalog tree and a keyword
 * search bar. Intent extras set the starting catalog, catalog ids, entity type and keywords.
 * onSortBarChanged fills linearLayoutController with a new CourseInfoListWidget, while later
 * keyword searches and catalog picks pass the shared searchKeywords and courseCatalog fields to
 * that list's executeAction. A receiver registered in onCreate and unregistered in onDestroy takes
 * keywords sent back by the separate search screen. hasShowTreeDialog tracks the tree overlay, and
 * while it is up any click only dismisses it.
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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.EntitySearchActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.SortBarWidget;
import com.cyrevo.snimay.widget.course.CourseCatalogTreeWidget;
import com.cyrevo.snimay.widget.course.CourseInfoListWidget;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CourseCenterActivity extends CyreVoActivity implements ExecuteActionAble, View.OnClickListener, Animation.AnimationListener, TextWatcher, TextView.OnEditorActionListener, SortBarWidget.OnSortBarChangedListener
{
	// Extra key for a serialized Catalog that preselects the catalog and replaces the first sort
	// label with its text.
	public static final String COURSE_CATALOG_INFO = "COURSE_CATALOG_INFO";

	// Extra key for the Catalog.ThreeCatalogId that is handed unchanged to every catalog tree
	// widget.
	public static final String COURSE_CATALOG_ID_INFO = "COURSE_CATALOG_ID_INFO";

	// Sort bar positions, matching the index in onSortBarChanged: 0 opens the tree, 1 to 3 sort
	// the list. The "BOTTOM_OPERATE_FLAG" extra picks the starting item and defaults to
	// OPERATE_NEWEST_COURSE.
	public static final int OPERATE_COURSE_CATEGORY = 0;

	public static final int OPERATE_NEWEST_COURSE = 1;

	public static final int OPERATE_HOTEST_COURSE = 2;

	public static final int OPERATE_BEST_COURSE = 3;

	// The same literal is sent as the SEARCH_ENTITY_ACTION extra in onClick, so the two must stay
	// equal for this receiver's filter to match that action.
	private static final String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.course.ACTION_KEYSEARCH";

	private RelativeLayout headLayout;

	private TextView headTextView;

	private LinearLayoutController linearLayoutController;

	private LinearLayoutController treeLayoutController;

	private SortBarWidget sortBarWidget;

	// May be null when the extra is absent; it is only passed through to the tree widget.
	private Catalog.ThreeCatalogId threeCatalogId;

	// Last keyword sent to the list, reused by catalog picks and sort changes; the clear button
	// resets it to "".
	private String searchKeywords;

	private EditText mapKeywordSearchEdit;

	private ImageButton keywordDelBtn;

	private Button mapKeywordSearchBtn;

	// Set when the tree is shown and cleared only when its exit animation ends, so a click during
	// that animation calls hideTreeDialog again.
	private boolean hasShowTreeDialog;

	// Null when no catalog was passed; replaced whenever executeAction receives a Catalog.
	private Catalog courseCatalog;

	// "CLASS", "PROJECT" or anything else (course); it picks the title and search fragment flag
	// and is passed to the list widget and MyActivityInfoActivity.
	private String courseType;

	private CourseCenterBroadcastReceiver receiver;

	// Reveals the search bar, fills the field with the received keyword and runs the search as if
	// the search key had been pressed.
	private final class CourseCenterBroadcastReceiver extends BroadcastReceiver
	{
		public CourseCenterBroadcastReceiver()
		{}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(ACTION_KEYSEARCH))
			{
				String keyWord = intent.getStringExtra("SEARCH_ENTITY_KEYWORDS");
				CourseCenterActivity.this.findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
				setSearchView(keyWord);
				// Going through onEditorAction reuses its trimming and forwarding; the null
				// KeyEvent is fine because that method never reads it.
				CourseCenterActivity.this.onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent mIntent = getIntent();

		// Either extra may be missing and read as null; a null catalog makes the sort bar use the
		// plain category label.
		this.courseCatalog = (Catalog) mIntent.getSerializableExtra(COURSE_CATALOG_INFO);
		this.threeCatalogId = (Catalog.ThreeCatalogId) mIntent.getSerializableExtra(COURSE_CATALOG_ID_INFO);
		this.courseType = mIntent.getStringExtra("ENTITY_TYPE");
		this.searchKeywords = mIntent.getStringExtra("SEARCH_ENTITY_KEYWORDS");

		this.setContentView(R.layout.course_center);

		this.headLayout = (RelativeLayout) this.findViewById(R.id.headLayoutId);
		this.headLayout.setOnClickListener(this);
		this.findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.headTextView = (TextView) this.findViewById(R.id.headTextViewId);

		// The title follows courseType with the same three-way split that onClick uses for the
		// search fragment flag.
		if (this.courseType.equals("CLASS"))
		{
			this.headTextView.setText(R.string.ho_fun_training);
		}
		else if (this.courseType.equals("PROJECT"))
		{
			this.headTextView.setText(R.string.ho_fun_study_plan);
		}
		else
		{
			this.headTextView.setText(R.string.ho_fun_course);
		}

		this.findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		this.findViewById(R.id.rightSearchBtnId).setOnClickListener(this);

		this.mapKeywordSearchEdit = (EditText) this.findViewById(R.id.mapKeywordSearchEditId);
		this.mapKeywordSearchEdit.addTextChangedListener(this);
		this.mapKeywordSearchEdit.setOnEditorActionListener(this);

		this.keywordDelBtn = (ImageButton) this.findViewById(R.id.keywordDelBtnId);
		this.keywordDelBtn.setOnClickListener(this);
		this.mapKeywordSearchBtn = (Button) this.findViewById(R.id.mapKeywordSearchBtnId);
		this.mapKeywordSearchBtn.setOnClickListener(this);

		this.linearLayoutController = (LinearLayoutController) this.findViewById(R.id.linearLayoutControllerId);
		this.treeLayoutController = (LinearLayoutController) this.findViewById(R.id.treeLayoutControllerId);
		this.treeLayoutController.setOnClickListener(this);

		this.sortBarWidget = (SortBarWidget) this.findViewById(R.id.sortBarWidgetId);
		this.sortBarWidget.setOnSortBarChangedListener(this);

		if (this.courseCatalog != null)
		{
			// The first item shows the passed catalog's name, while the rest keep the fixed
			// newest, hot and best labels and icons.
			this.sortBarWidget.addSortBarItems(new String[] { courseCatalog.getText(), //
							StringUtil.getText(R.string.newest), StringUtil.getText(R.string.hot), StringUtil.getText(R.string.best) }, //
							new int[] { R.drawable.entity_list_arrow, R.drawable.entity_list_sort, R.drawable.entity_list_sort, R.drawable.entity_list_sort }, //
							mIntent.getIntExtra("BOTTOM_OPERATE_FLAG", OPERATE_NEWEST_COURSE), true);
		}
		else
		{
			this.sortBarWidget.addSortBarItems(new int[] { R.string.category, R.string.newest, R.string.hot, R.string.best }, //
							new int[] { R.drawable.entity_list_arrow, R.drawable.entity_list_sort, R.drawable.entity_list_sort, R.drawable.entity_list_sort }, //
							mIntent.getIntExtra("BOTTOM_OPERATE_FLAG", OPERATE_NEWEST_COURSE), true);
		}

		// Only the bar's visibility is set here; the field itself is filled by setSearchView on
		// the next sort change.
		if (!StringUtil.isNullOrEmpty(searchKeywords))
		{
			this.findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
		}

		this.receiver = new CourseCenterBroadcastReceiver();
		registerReceiver(this.receiver, new IntentFilter(ACTION_KEYSEARCH));
	}

	protected void onDestroy()
	{
		// Only the first child is treated as the active page, and its teardown hooks are called in
		// before-then-after order.
		if (this.linearLayoutController.getChildCount() > 0 && this.linearLayoutController.getChildAt(0) instanceof ViewActivityController)
		{
			ViewActivityController viewActivityController = (ViewActivityController) this.linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}

		// Pairs with the registration in onCreate.
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	@Override
	public void executeAction(Object... params)
	{
		// Only a Catalog in the first argument is handled: the label and current catalog are
		// updated, the tree is closed and the current list reloads with the stored keywords.
		if (params[0] instanceof Catalog)
		{
			Catalog catalog = (Catalog) params[0];
			this.sortBarWidget.setFirstItemText(catalog.getText());
			this.courseCatalog = catalog;
			this.hideTreeDialog();
			if (this.linearLayoutController.getChildCount() > 0 && this.linearLayoutController.getChildAt(0) instanceof ExecuteActionAble)
			{
				((ExecuteActionAble) this.linearLayoutController.getChildAt(0)).executeAction(searchKeywords, catalog);
			}
		}
	}

	public void onClick(View v)
	{
		int vId = v.getId();

		// Checked before any view id, so while the tree is open any click, including one on the
		// tree host, just closes it.
		if (this.hasShowTreeDialog == true) // 已显示的树形菜单
		{
			this.hideTreeDialog();
		}
		else if (vId == R.id.getBackBtnId) // 返回
		{
			this.hiddenKeyboard();
			this.finish();
		}
		else if (vId == R.id.rightSearchBtnId) // 搜索
		{
			Intent mIntent = new Intent(this, EntitySearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("SEARCH_ENTITY_ACTION", "com.qixue.lms.client.activity.course.ACTION_KEYSEARCH");

			if (this.courseType.equals("CLASS"))
			{
				mIntent.putExtra("FRAGMENT_FLAG", "CLASS");
			}
			else if (this.courseType.equals("PROJECT"))
			{
				mIntent.putExtra("FRAGMENT_FLAG", "PROJECT");
			}
			else
			{
				mIntent.putExtra("FRAGMENT_FLAG", "COURSE");
			}

			this.startActivity(mIntent);
		}
		else if (vId == R.id.rightMyBtnId) // 我的
		{
			Intent mIntent = new Intent(this, MyActivityInfoActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_TYPE", this.courseType);
			this.startActivity(mIntent);
		}
		else if (v == this.keywordDelBtn) // 清空关键字
		{
			// Focus is taken before clearing so that afterTextChanged sees the field as focused
			// and, finding it empty, reloads the list without a keyword.
			searchKeywords = "";

			if (!mapKeywordSearchEdit.isFocused())
			{
				mapKeywordSearchEdit.requestFocus();
			}

			// Skipping setText on an already empty field avoids a second reload.
			if (!"".equals(mapKeywordSearchEdit.getText().toString()))
			{
				mapKeywordSearchEdit.setText("");
			}

			mapKeywordSearchEdit.requestFocus();
			keywordDelBtn.setVisibility(View.GONE);
		}
		else if (v == this.mapKeywordSearchBtn)
		{
			onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Ignores text changes made while the field is not focused, so filling it from code does
		// not start a search.
		View currentFocusView = this.getCurrentFocus();

		if (currentFocusView == this.mapKeywordSearchEdit) // 关键字输入
		{
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(this.mapKeywordSearchEdit.getText().toString());

			this.keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE : View.VISIBLE);
			// The search button always mirrors the delete button: both show only for non-empty
			// text.
			this.mapKeywordSearchBtn.setVisibility(this.keywordDelBtn.getVisibility());

			// Emptying the field reloads the list at once; non-empty text waits for the search
			// action or button.
			if (keywordIsEmpty)
			{
				onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Nothing happens unless the action is search and a list is shown; otherwise
		// searchKeywords is left as it was. Example: "  java " is stored and sent as "java".
		if (actionId == EditorInfo.IME_ACTION_SEARCH && this.linearLayoutController.getChildCount() > 0 && this.linearLayoutController.getChildAt(0) instanceof ExecuteActionAble)
		{
			this.searchKeywords = v.getText().toString().trim();
			((ExecuteActionAble) this.linearLayoutController.getChildAt(0)).executeAction(searchKeywords, courseCatalog);
		}

		// Returning false leaves the default editor action handling in place.
		return false;
	}

	public void onAnimationStart(Animation animation)
	{}

	// The tree is really hidden only here: the host is hidden, the previous sort item is
	// reselected and the flag is cleared.
	public void onAnimationEnd(Animation animation)
	{
		this.treeLayoutController.setVisibility(View.GONE);
		this.sortBarWidget.selectSortItem(sortBarWidget.getLastSortIndex(), false);
		this.hasShowTreeDialog = false;
	}

	public void onAnimationRepeat(Animation animation)
	{}

	private void hideTreeDialog()
	{
		// With an empty host no animation runs, so onAnimationEnd never fires and
		// hasShowTreeDialog keeps its value.
		if (this.treeLayoutController.getChildCount() > 0)
		{
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.exit_to_top);
			anim.setAnimationListener(this);
			this.treeLayoutController.getChildAt(0).startAnimation(anim);
		}
	}

	@Override
	public void onSortBarChanged(int index, String text, int status)
	{
		// Every sort change first syncs the search field with the stored keywords.
		setSearchView(this.searchKeywords);

		if (index == 0)
		{
			// status 1 opens the catalog tree, status 0 closes it
			if (status == 1 && !hasShowTreeDialog)
			{
				this.hasShowTreeDialog = true;
				// A new tree widget is built each time it opens.
				this.treeLayoutController.showDialog(new CourseCatalogTreeWidget(this, this.threeCatalogId), AnimationUtils.loadAnimation(this, R.anim.enter_from_top), false);
			}
			else if (status == 0)
			{
				this.hideTreeDialog();
			}
		}
		// status 2 means descending order
		else if (index == 1)
		{
			// Each sort tap rebuilds the list with the current catalog, keywords and type; status
			// 2 passes true for descending, e.g. index 2 with status 2 sorts by "enrollcount"
			// descending.
			this.linearLayoutController.show(new CourseInfoListWidget(this.linearLayoutController, this.courseCatalog, "activityPublishdate",
							status == 2, searchKeywords, courseType), null);
		}
		else if (index == 2)
		{
			this.linearLayoutController.show(new CourseInfoListWidget(this.linearLayoutController, this.courseCatalog, "enrollcount",
							status == 2, searchKeywords, courseType), null);
		}
		else if (index == 3)
		{
			this.linearLayoutController.show(new CourseInfoListWidget(this.linearLayoutController, this.courseCatalog, "score.commentscore",
							status == 2, searchKeywords, courseType), null);
		}
	}

	private final void setSearchView(String keyWord)
	{
		// Treating null as "" lets the comparison below run and clears the field.
		if (keyWord == null)
		{
			keyWord = "";
		}

		// Writing only on change avoids firing afterTextChanged, which could start a search if the
		// field is focused and empty.
		if (!keyWord.equals(this.mapKeywordSearchEdit.getText().toString()))
		{
			this.mapKeywordSearchEdit.setText(keyWord);
		}

		if (StringUtil.isNullOrEmpty(keyWord))
		{
			this.keywordDelBtn.setVisibility(View.GONE);
			this.mapKeywordSearchBtn.setVisibility(View.GONE);
		}
		else
		{
			this.keywordDelBtn.setVisibility(View.VISIBLE);
			this.mapKeywordSearchBtn.setVisibility(View.VISIBLE);
		}
	}
}
