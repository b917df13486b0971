/*
 * Hosts a two-tab screen listing the user's own questions and answers, with a keyword search bar
 * that filters the list widget currently shown. onCreate wires the header buttons, search box and
 * tab bar, and each tab change builds a KnowQuestionInfoListWidget seeded with searchKeywords and
 * shows it in linearLayoutController. The search key, the search button, emptying the box and the
 * ACTION_KEYSEARCH broadcast all run a search through onEditorAction, which sends the trimmed text
 * to the controller's first child when it implements ExecuteActionAble. searchKeywords is the
 * state these paths share, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.cyrevo.snimay.activity.knowquestion;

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
import com.cyrevo.snimay.activity.HomeActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.knowquestion.KnowQuestionInfoListWidget;

/**
 * 我的知识问题活动
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MyKnowQuestionActivity extends CyreVoActivity implements ExecuteActionAble, View.OnClickListener,
																		TextWatcher,
																		TextView.OnEditorActionListener,
																		TabBarWidget.OnTabBarChangedListener{

	/**
	 * 打开首次显示我问内容
	 */
	public static final int   OPERATE_MYPROVIDED = 0;
	/**
	 * 打开首次显示我答内容
	 */
	public static final int   OPERATE_MYANSWERED = 1;
	
	/**
	 * 浏览修改删除的键，用于activiyt跳转传参
	 */
	public static final String VIEW_IND = "VIEW_IND";
	/**
	 * 回复查看标志
	 */
	public static final String REPLY_VIEW_IND = "REPLY_VIEW_IND";
	/**
	 * 首页地图搜索关键字广播
	 */
	private static final String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.myknowquestion.ACTION_KEYSEARCH";

	private TextView headTextView;//头部文字
	
	private TabBarWidget tabBarWidget;//底部tabbar管理类对象
	
	private LinearLayoutController linearLayoutController;//内容布局控制器
	
	private MyKnowQuestionBroadcastReceiver receiver;
	
	private String searchKeywords;//搜索关键字
	
	private boolean viewInd;//是否是浏览删除修改打开
	
	private boolean replyViewInd;//回复查看标志

	
	private EditText mapKeywordSearchEdit;

	/**
	 * 输入搜索关键字工具栏删除按钮
	 */
	private ImageButton keywordDelBtn;
	
	private Button mapKeywordSearchBtn;
	

	/**
	 * 广播接收器
	 * 1.地图关键字搜索接收
	 */
	private final class MyKnowQuestionBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent mIntent) {
			// Shows the search bar, writes the broadcast keyword into the box and then runs the
			// same search path as the keyboard search key.
			if(mIntent.getAction().equals(ACTION_KEYSEARCH)){
				findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
				setSearchView(mIntent.getStringExtra("SEARCH_ENTITY_KEYWORDS"));
				onEditorAction(mapKeywordSearchEdit,EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_center);
		
		// May be null when the extra is absent; setSearchView treats null as an empty keyword, but
		// the first list widget receives the value unchanged.
		searchKeywords = getIntent().getStringExtra("SEARCH_ENTITY_KEYWORDS");
		viewInd = getIntent().getBooleanExtra(VIEW_IND, false);
		replyViewInd = getIntent().getBooleanExtra(REPLY_VIEW_IND, false);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		headTextView = (TextView)findViewById(R.id.headTextViewId);
		headTextView.setText(StringUtil.getText(R.string.knowledge));
		((LinearLayout)findViewById(R.id.rightMyBtnId)).getChildAt(0).setBackgroundResource(R.mipmap.right_btn_list);
		findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		//右边第二按钮提问功能的点击.
		((LinearLayout)findViewById(R.id.rightSearchBtnId)).getChildAt(0).setBackgroundResource(R.mipmap.right_btn_ask_q);
		findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
		
		mapKeywordSearchEdit = (EditText)findViewById(R.id.mapKeywordSearchEditId);
		mapKeywordSearchEdit.addTextChangedListener(this);
		mapKeywordSearchEdit.setOnEditorActionListener(this);
		
		keywordDelBtn = (ImageButton)findViewById(R.id.keywordDelBtnId);
		keywordDelBtn.setOnClickListener(this);
		
		
		mapKeywordSearchBtn = (Button)findViewById(R.id.mapKeywordSearchBtnId);
		mapKeywordSearchBtn.setOnClickListener(this);
		
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		
		tabBarWidget = (TabBarWidget)findViewById(R.id.tabBarWidgetId);
		// The listener is set before the items are added, so any tab-change callback raised while
		// adding them already reaches onTabBarChanged.
		tabBarWidget.setOnTabBarChangedListener(this);
		// The initially selected tab comes from BOTTOM_OPERATE_FLAG, matching OPERATE_MYPROVIDED
		// (0, the default) or OPERATE_MYANSWERED (1).
		tabBarWidget.addTabBarItems(new int[] { R.string.myProvided, R.string.myAnswered },
				new int[] { R.drawable.tab_item_bg, R.drawable.tab_item_bg }, 
				getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", 0), true);
		
		
		//地图关键字搜索对象，
		if(!StringUtil.isNullOrEmpty(searchKeywords)){
			// Without launch keywords the search bar keeps its layout visibility until an
			// ACTION_KEYSEARCH broadcast makes it visible.
			findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
		}
		
		receiver = new MyKnowQuestionBroadcastReceiver();
		// Lets another screen push a search keyword into this one while it is alive; the matching
		// unregister is in onDestroy.
		registerReceiver(receiver, new IntentFilter(ACTION_KEYSEARCH));
		
		//假如问答提问发帖成功，发帖内容显示
		if(getIntent().getBooleanExtra("CLEAR_SEND_FORUM_ACTIVITY_EXTRA", false))
		{
			ShowText.showToast(R.string.post_sended);
			// After a successful post, walks the activity list from newest to oldest, finishing
			// the question-edit and category-choice screens and closing the popup menu of any Home
			// or Main activity.
			for (int i = baseActivityList.size() - 1; i >= 0; i--) {
				if (baseActivityList.get(i) instanceof AskQuestionEditActivity
						|| baseActivityList.get(i) instanceof ChoiceQuesCategoryActivity) {
					baseActivityList.get(i).finish();
				}
				
				if(baseActivityList.get(i) instanceof HomeActivity)
				{
					((HomeActivity)baseActivityList.get(i)).popupMenuExit();
				}else if(baseActivityList.get(i) instanceof MainActivity)
				{
					((MainActivity)baseActivityList.get(i)).popupMenuExit();	
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		// Only the first child is checked, the same child that searches are sent to, so its
		// destroy hooks run before the activity itself is torn down.
		if (linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			((ViewActivityController) linearLayoutController.getChildAt(0)).onBeforeViewDestroyed();
			((ViewActivityController) linearLayoutController.getChildAt(0)).onAfterViewDestroyed();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void executeAction(Object... values) {
	}
	
	@Override
	public void onClick(View v) {
		int vId=v.getId();
		if(vId==R.id.getBackBtnId)//返回功能
		{
			hiddenKeyboard();
			finish();
		}else if(vId == R.id.rightSearchBtnId)//提问功能
		{
			Intent mIntent=new Intent(this, AskQuestionEditActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of the target in the task is
			// brought forward and the activities above it are finished.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		}
		else if(vId == R.id.rightMyBtnId)//列表功能
		{
			Intent mIntent=new Intent(this, KnowQuestionCenterActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		}
		//关键字搜索的清除按钮
		else if(v==keywordDelBtn)
		{
			// Resets the shared keyword so the next tab switch builds an unfiltered list.
			searchKeywords="";
			// Focus is taken before clearing so afterTextChanged sees the box as focused and, with
			// empty text, reruns the search with "" to restore the full list; when the box is
			// already empty no setText happens and no search runs.
			if(!mapKeywordSearchEdit.isFocused())
			{
				mapKeywordSearchEdit.requestFocus();
			}
			if(!"".equals(mapKeywordSearchEdit.getText().toString())){
				mapKeywordSearchEdit.setText("");
			}
			mapKeywordSearchEdit.requestFocus();
			keywordDelBtn.setVisibility(View.GONE);
			
		}
		//点击搜索按钮也执行搜索操作
		else if(v==mapKeywordSearchBtn)
		{
			onEditorAction(mapKeywordSearchEdit, EditorInfo.IME_ACTION_SEARCH, null);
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
		
		// Acts only when the box has focus, so programmatic setText calls from setSearchView while
		// the box is unfocused do not start a search.
		View currentFocusView=this.getCurrentFocus();
		
		if(currentFocusView==mapKeywordSearchEdit)
		{
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(mapKeywordSearchEdit.getText().toString().trim());
			keywordDelBtn.setVisibility(keywordIsEmpty ? View.GONE : View.VISIBLE);
			// The search button always mirrors the delete button: both hidden for blank text, both
			// shown otherwise.
			mapKeywordSearchBtn.setVisibility(keywordDelBtn.getVisibility());
			// Deleting the text down to empty, e.g. "abc" to "", reloads the unfiltered list at
			// once; non-empty text waits for the search key or button.
			if(keywordIsEmpty) {
				onEditorAction(mapKeywordSearchEdit,EditorInfo.IME_ACTION_SEARCH, null);
			}
			
		}
		
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions are ignored.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			if (linearLayoutController.getChildCount() > 0
					&& linearLayoutController.getChildAt(0) instanceof ExecuteActionAble) {
				// searchKeywords is only updated when a widget is there to receive it.
				searchKeywords = v.getText().toString().trim();
				((ExecuteActionAble) linearLayoutController.getChildAt(0)).executeAction(searchKeywords);
			}
		}
		// Returning false reports the action as not consumed, so the editor's default handling
		// still runs.
		return false;
	}


	@Override
	public void onTabBarChanged(int menuIndex, String menuText, Animation animation) {
		// Restores the shared keyword into the search bar before the new tab's widget is created
		// with that same keyword.
		setSearchView(searchKeywords);
		
		//我问element
		if (menuIndex == 0) {
			// The first tab uses "MYPROVIDE" ordered by "knowCreateDate" and passes viewInd; the
			// second uses "MYANSWER" ordered by "knowModifiedDate" and always passes false in that
			// position.
			linearLayoutController.show(new KnowQuestionInfoListWidget(linearLayoutController, 0l, null,
					"MYPROVIDE", searchKeywords,"knowCreateDate", viewInd,replyViewInd), animation);

		}
		//我答element
		else if(menuIndex==1)
		{
			linearLayoutController.show(new KnowQuestionInfoListWidget(linearLayoutController, 0l, null,
					"MYANSWER", searchKeywords,"knowModifiedDate",false, replyViewInd), animation);
		}
	}

	
	/**
	 * 设置搜索视图工具栏
	 * @param keyWord 
	 */
	private final void setSearchView(String keyWord){
		// Null becomes "", and setText is skipped when the text already matches so the text
		// watcher is not fired needlessly.
		if(keyWord == null) keyWord = "";
		if(!keyWord.equals(mapKeywordSearchEdit.getText().toString())){
			mapKeywordSearchEdit.setText(keyWord);
		}
		
		
		// Both search toolbar buttons are hidden for an empty keyword and shown for any other.
		if(StringUtil.isNullOrEmpty(keyWord))
		{
			keywordDelBtn.setVisibility(View.GONE);
			mapKeywordSearchBtn.setVisibility(View.GONE);
		}
		else
		{
			keywordDelBtn.setVisibility(View.VISIBLE);
			mapKeywordSearchBtn.setVisibility(View.VISIBLE);
		}
	}
	

}
