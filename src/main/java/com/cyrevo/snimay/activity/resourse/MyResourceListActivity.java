/*
 * Shows the user's resources in two tabs, collected and shared, with a keyword search bar. On a
 * tab change a ResInfoListWidget is built for that index, using sortNames[index] and the stored
 * searchKeywords, and shown in linearLayoutController. Searches then reach that widget through
 * ExecuteActionAble.executeAction with the trimmed text. Keywords come from the launching intent,
 * the edit box (search key, search button, or emptying the text), or a broadcast registered in
 * onCreate and unregistered in onDestroy. searchKeywords is kept so that switching tabs rebuilds
 * the list with the same keyword.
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
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.resourse.ResInfoListWidget;

/**
 * 资源列表，包括发布和收藏两部分
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class MyResourceListActivity extends CyreVoActivity implements ExecuteActionAble, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,TabBarWidget.OnTabBarChangedListener
{

	// These values match the tab indexes: 0 is myCollected and 1 is myShare.
	public static final int OPERATE_STATUS_COLLECT = 0;
	public static final int OPERATE_STATUS_SHARE = 1;
	private static final String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.myresource.ACTION_KEYSEARCH";
	
	private TextView headTextView;
	private ImageButton keywordDelBtn;
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;
	private EditText mapKeywordSearchEdit;
	private Button mapKeywordSearchBtn;

	// Sort field per tab index: favid for collected (0), resModifieddate for shared (1).
	private String[] sortNames = new String[] { "favid", "resModifieddate" };
	private String searchKeywords;
	private MyResourceBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.searchKeywords = this.getIntent().getStringExtra("SEARCH_ENTITY_KEYWORDS");
		this.setContentView(R.layout.my_info_center);
		this.findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.headTextView = ((TextView) this.findViewById(R.id.headTextViewId));
		this.headTextView.setText(StringUtil.getText(R.string.myresource));
		((LinearLayout) this.findViewById(R.id.rightMyBtnId)).getChildAt(0).setBackgroundResource(R.mipmap.right_btn_list);
		this.findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		this.findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
		this.mapKeywordSearchEdit = ((EditText) this.findViewById(R.id.mapKeywordSearchEditId));
		this.mapKeywordSearchEdit.addTextChangedListener(this);
		this.mapKeywordSearchEdit.setOnEditorActionListener(this);
		this.keywordDelBtn = ((ImageButton) this.findViewById(R.id.keywordDelBtnId));
		this.keywordDelBtn.setOnClickListener(this);
		this.mapKeywordSearchBtn = ((Button) this.findViewById(R.id.mapKeywordSearchBtnId));
		this.mapKeywordSearchBtn.setOnClickListener(this);
		this.linearLayoutController = ((LinearLayoutController) this.findViewById(R.id.linearLayoutControllerId));
		this.tabBarWidget = ((TabBarWidget) this.findViewById(R.id.tabBarWidgetId));
		this.tabBarWidget.setOnTabBarChangedListener(this);
		// The initial tab argument is the BOTTOM_OPERATE_FLAG extra, 0 when it is absent.
		this.tabBarWidget.addTabBarItems(new int[] { R.string.myCollected, R.string.myShare }, new int[] { R.drawable.tab_item_bg, R.drawable.tab_item_bg }, this.getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", 0), true);
		// The search bar is shown at start only when the intent carried keywords.
		if (!StringUtil.isNullOrEmpty(searchKeywords))
		{
			this.findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
		}
		this.receiver = new MyResourceBroadcastReceiver();
		// The action matches the SEARCH_ENTITY_ACTION that the search button passes to
		// EntitySearchActivity. Registration here must stay paired with the unregister in
		// onDestroy.
		this.registerReceiver(this.receiver, new IntentFilter("com.qixue.lms.client.activity.myresource.ACTION_KEYSEARCH"));
	}

	@Override
	protected void onDestroy()
	{
		// The current list widget gets both destroy hooks, before then after, ahead of
		// unregistering the receiver.
		if ((this.linearLayoutController.getChildCount() > 0) && ((this.linearLayoutController.getChildAt(0) instanceof ViewActivityController)))
		{
			ViewActivityController viewActivityController = (ViewActivityController) this.linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	@Override
	public void executeAction(Object... params)
	{
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.getBackBtnId)
		{
			hiddenKeyboard();
			MyResourceListActivity.this.finish();
		} else if (id == R.id.rightSearchBtnId)
		{
			Intent mIntent = new Intent(this, EntitySearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("SEARCH_ENTITY_ACTION", "com.qixue.lms.client.activity.myresource.ACTION_KEYSEARCH");
			mIntent.putExtra("FRAGMENT_FLAG", "RESOURCE");
			this.startActivity(mIntent);
		} else if (id == R.id.rightMyBtnId)
		{
			Intent mIntent = new Intent(this, ResourceCenterActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(mIntent);
		}else if (view == this.keywordDelBtn)
		{
			this.searchKeywords = "";
			if (!this.mapKeywordSearchEdit.isFocused()) {
				this.mapKeywordSearchEdit.requestFocus();
			}
			if (!"".equals(this.mapKeywordSearchEdit.getText().toString())) {
				this.mapKeywordSearchEdit.setText("");
			}
			this.mapKeywordSearchEdit.requestFocus();
			this.keywordDelBtn.setVisibility(View.GONE);
		} else if (view == this.mapKeywordSearchBtn)
		{
			// The search button goes through the same path as the keyboard search action.
			this.onEditorAction(this.mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Changes made while the box is not focused, such as setText from setSearchView, are
		// ignored here.
		View currentFocusView = this.getCurrentFocus();
		if (currentFocusView == this.mapKeywordSearchEdit)
		{
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(this.mapKeywordSearchEdit.getText().toString());
			this.keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE : View.VISIBLE);
			this.mapKeywordSearchBtn.setVisibility(this.keywordDelBtn.getVisibility());
			// Emptying the box by typing runs a search with an empty keyword straight away,
			// without a search key press.
			if (keywordIsEmpty)
			{
				this.onEditorAction(this.mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
		
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		// Only the search action counts, and only when the shown widget implements
		// ExecuteActionAble; otherwise searchKeywords stays unchanged. Returning false reports the
		// action as not consumed.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH) && (this.linearLayoutController.getChildCount() > 0) && ((this.linearLayoutController.getChildAt(0) instanceof ExecuteActionAble)))
		{
			this.searchKeywords = textView.getText().toString().trim();
			((ExecuteActionAble) this.linearLayoutController.getChildAt(0)).executeAction(new Object[] { textView.getText().toString().trim() });
		}
		return false;
	}

	@Override
	public void onTabBarChanged(int index, String text, Animation anim)
	{
		// The box is synced to the stored keyword before a new widget replaces the old one.
		// Example: index 1 sorts by resModifieddate with the last two flags false and true.
		this.setSearchView(this.searchKeywords);
		this.linearLayoutController.show(new ResInfoListWidget(this.linearLayoutController, this.getUserId_2(), null, 0L, this.sortNames[index], false, this.searchKeywords, index == 0, index == 1), anim);
	}

	// Null is treated as empty. The text is rewritten only when it differs, so an equal value
	// fires no TextWatcher callback. Both buttons are visible only for a non-empty keyword.
	private final void setSearchView(String keyWord)
	{
		if (keyWord == null)
		{
			keyWord = "";
		}
		if (!keyWord.equals(this.mapKeywordSearchEdit.getText().toString()))
		{
			this.mapKeywordSearchEdit.setText(keyWord);
		}
		if (StringUtil.isNullOrEmpty(keyWord))
		{
			this.keywordDelBtn.setVisibility(View.GONE);
			this.mapKeywordSearchBtn.setVisibility(View.GONE);
		} else
		{
			this.keywordDelBtn.setVisibility(View.VISIBLE);
			this.mapKeywordSearchBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private final class MyResourceBroadcastReceiver extends BroadcastReceiver
	{
		private MyResourceBroadcastReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast shows the search bar, writes its keyword into the box and searches at
			// once through onEditorAction.
			if (intent.getAction().equals("com.qixue.lms.client.activity.myresource.ACTION_KEYSEARCH"))
			{
				MyResourceListActivity.this.findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
				MyResourceListActivity.this.setSearchView(intent.getStringExtra("SEARCH_ENTITY_KEYWORDS"));
				MyResourceListActivity.this.onEditorAction(MyResourceListActivity.this.mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}
}
