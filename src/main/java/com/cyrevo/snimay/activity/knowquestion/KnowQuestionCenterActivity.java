/*
 * Shows a question list for an optional catalog and lets the user narrow it by keyword search and
 * a three-item filter bar for category, order and status. onCreate reads the catalog and keywords
 * from the intent and places a KnowQuestionInfoListWidget as the first child of
 * linearLayoutController. Search edits, the search button, broadcasts from EntitySearchActivity,
 * catalog picks and filter-dialog picks all end in executeAction on that first child. They share
 * searchKeywords, knowCatalog, currentOrder, currentStatus and hasShowDialog. The broadcast
 * receiver is registered in onCreate and unregistered in onDestroy.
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
import com.cyrevo.snimay.widget.FilterBarWidget;
import com.cyrevo.snimay.widget.FilterSelectWidget;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.knowquestion.KnowQuestionCatalogTreeWidget;
import com.cyrevo.snimay.widget.knowquestion.KnowQuestionInfoListWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 知问
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class KnowQuestionCenterActivity extends CyreVoActivity implements ExecuteActionAble, View.OnClickListener ,
	TextWatcher , TextView.OnEditorActionListener ,FilterBarWidget.OnFilterBarChangedListener{
	// Sent to EntitySearchActivity as the SEARCH_ENTITY_ACTION extra and used as the receiver's
	// filter, so a broadcast with this action carries new keywords back here.
	private static final String ACTION_KEYSEARCH = "com.qixue.lms.client.activity.knowquestion.ACTION_KEYSEARCH";
	
	/**过滤操作-分类*/
	public static final int OPERATE_CATEGORY=0;
	/**过滤操作-排序*/
	public static final int OPERATE_ORDER=1;
	/**过滤操作-类型*/
	public static final int OPERATE_TYPE=2;
	
	
	/**知问头部信息类型-中心头部信息*/
	public static final int HEAD_INFO_KNOW_QUES=1;
	/**知问头部信息类型-知识点头部信息*/
	public static final int HEAD_INFO_CATALOG=2;
	/**知识点对象*/
	public static final String KNOW_CATALOG_INFO="KNOW_CATALOG_INFO";
	
	// One of knowModifiedDate, knowCreateDate or answercount, as offered by the order dialog.
	private String currentOrder;
	// Either PENDING or SOLVED, as offered by the type dialog.
	private String currentStatus;
	
	// Null when no catalog was passed in, in which case the first filter item shows the generic
	// category label.
	private Catalog knowCatalog;
	private String searchKeywords;
	
	private RelativeLayout headLayout;
	private TextView headTextView;
	private ImageButton askQuestionBtn;
	private EditText mapKeywordSearchEdit;
	/**搜索框删除按钮*/
	private ImageButton keywordDelBtn;
	private Button mapKeywordSearchBtn;
	private FilterBarWidget filterBarWidget;
	
	private KnowQuestionCenterBroadcastReceiver receiver;
	
	private LinearLayoutController linearLayoutController;
	private LinearLayoutController dialogLayoutController;
	/**当前是否显示对话框*/
	private boolean hasShowDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		knowCatalog = (Catalog)getIntent().getSerializableExtra(KNOW_CATALOG_INFO);
		searchKeywords=getIntent().getStringExtra("SEARCH_ENTITY_KEYWORDS");
		
		setContentView(R.layout.knowque_center);
		
		this.headLayout=(RelativeLayout)findViewById(R.id.headLayoutId);
		this.headLayout.setOnClickListener(this);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		headTextView = (TextView)findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.ho_fun_edu_joker);
		
		findViewById(R.id.rightMyBtnId).setOnClickListener(this);
		findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
		
		this.askQuestionBtn=(ImageButton)findViewById(R.id.askQuestionBtnId);
		this.askQuestionBtn.setOnClickListener(this);
		
		this.mapKeywordSearchEdit=(EditText)findViewById(R.id.mapKeywordSearchEditId);
		this.mapKeywordSearchEdit.addTextChangedListener(this);
		this.mapKeywordSearchEdit.setOnEditorActionListener(this);
		
		
		this.keywordDelBtn=(ImageButton)findViewById(R.id.keywordDelBtnId);
		this.keywordDelBtn.setOnClickListener(this);
		
		this.mapKeywordSearchBtn=(Button)findViewById(R.id.mapKeywordSearchBtnId);
		this.mapKeywordSearchBtn.setOnClickListener(this);
		
		filterBarWidget=(FilterBarWidget)findViewById(R.id.filterBarWidgetId);
		filterBarWidget.setOnFilterBarChangedListener(this);
		// With a catalog, the first filter label is its text; otherwise it is the generic category
		// string.
		if(knowCatalog!=null){
			filterBarWidget.addFilterBarItems(new String[]{knowCatalog.getText(),StringUtil.getText(R.string.publishNewest),StringUtil.getText(R.string.waitingSolve)});
		}else{
			filterBarWidget.addFilterBarItems(new int[]{R.string.category,R.string.publishNewest,R.string.waitingSolve});
		}
		
		
		// These defaults match the initial filter labels publishNewest and waitingSolve, so the
		// bar and the query agree from the start.
		currentStatus="PENDING";
		currentOrder="knowCreateDate";
		
		linearLayoutController=(LinearLayoutController)findViewById(R.id.linearLayoutControllerId);
		linearLayoutController.show(new KnowQuestionInfoListWidget(linearLayoutController,0l,knowCatalog,
				currentStatus,searchKeywords,currentOrder,false,false), null);
		
		dialogLayoutController=(LinearLayoutController)findViewById(R.id.dialogLayoutControllerId);
		dialogLayoutController.setOnClickListener(this);
		
		// The search bar is only revealed when keywords arrived with the intent or later by
		// broadcast.
		if(!StringUtil.isNullOrEmpty(searchKeywords)){
			findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
			setSearchView(searchKeywords);
		}
		
		receiver = new KnowQuestionCenterBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(ACTION_KEYSEARCH));
	}

	@Override
	protected void onDestroy() {
		// Lifecycle callbacks are forwarded only when the list child is a ViewActivityController.
		if(linearLayoutController.getChildCount()>0 && linearLayoutController.getChildAt(0) instanceof ViewActivityController){
			ViewActivityController viewActivityController=(ViewActivityController)linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		// Must stay paired with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void executeAction(Object... args) {
		// args[0] must be a Catalog or an Integer. A Catalog relabels the category item, closes
		// the dialog and reloads the list with keywords, catalog and order, without the status.
		if(args[0] instanceof Catalog){
			Catalog catalog=(Catalog)args[0];
			filterBarWidget.setItemText(OPERATE_CATEGORY, catalog.getText());
			knowCatalog=catalog;
			
			this.hideDialog();
			((ExecuteActionAble)linearLayoutController.getChildAt(0)).executeAction(searchKeywords,catalog,currentOrder);
		}else{
			int headInfoFlag=(Integer)args[0];
			// Any flag other than HEAD_INFO_KNOW_QUES switches the title to the catalog text.
			if(headInfoFlag!=HEAD_INFO_KNOW_QUES){
				headTextView.setText(StringUtil.getText(R.string.knowCatalog));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		// An open dialog takes precedence, so the click, including one on the dialog area, only
		// closes it.
		if(hasShowDialog){
			this.hideDialog();
		}else if(vId==R.id.getBackBtnId){
			this.hiddenKeyboard();
			finish();
		}else if(vId==R.id.rightSearchBtnId){
			Intent mIntent= new Intent(this, EntitySearchActivity.class);
	    	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	mIntent.putExtra("SEARCH_ENTITY_ACTION",ACTION_KEYSEARCH);
	    	mIntent.putExtra("FRAGMENT_FLAG","QUESTION");
	    	startActivity(mIntent);
		}else if(vId==R.id.rightMyBtnId){
			Intent mIntent= new Intent(this , MyKnowQuestionActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		}else if(v==keywordDelBtn){
			searchKeywords="";
			// Focus is taken before clearing the text so afterTextChanged sees the edit as focused
			// and reruns the search with empty keywords.
			if(!mapKeywordSearchEdit.isFocused()){
				mapKeywordSearchEdit.requestFocus();
			}
			if(!"".equals(mapKeywordSearchEdit.getText().toString())){
				mapKeywordSearchEdit.setText("");
			}
			mapKeywordSearchEdit.requestFocus();
			keywordDelBtn.setVisibility(View.GONE);
		}else if(v==mapKeywordSearchBtn){
			// The search button reuses the keyboard search path, so both read the edit text the
			// same way.
			onEditorAction(mapKeywordSearchEdit,EditorInfo.IME_ACTION_SEARCH,null);
		}else if(v==askQuestionBtn){
			Intent mIntent= new Intent(this , AskQuestionEditActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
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
		
		// Reacts only when the edit has focus, so text set from code while it is unfocused, as in
		// setSearchView from the receiver, does not trigger a query here.
		if(currentFocusView==mapKeywordSearchEdit){
			boolean keywordIsEmpty = StringUtil.isNullOrEmpty(mapKeywordSearchEdit.getText().toString().trim());
			keywordDelBtn.setVisibility( keywordIsEmpty ?  View.GONE : View.VISIBLE);
			// The search button always mirrors the delete button's visibility.
			mapKeywordSearchBtn.setVisibility(keywordDelBtn.getVisibility());
			 
			// Clearing the box reloads the list at once, while typed text waits for an explicit
			// search.
			if(keywordIsEmpty){
				this.onEditorAction(mapKeywordSearchEdit,EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search IME action counts, and only when the list child can take actions;
		// otherwise nothing changes.
		if(actionId==EditorInfo.IME_ACTION_SEARCH && linearLayoutController.getChildCount()>0 &&
				(linearLayoutController.getChildAt(0) instanceof ExecuteActionAble)){
			// Trimmed, so "  java " is searched as "java" and stored in searchKeywords for later
			// filter changes.
			searchKeywords=v.getText().toString().trim();
			
			((ExecuteActionAble)linearLayoutController.getChildAt(0)).executeAction(searchKeywords,knowCatalog,currentOrder);
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
	
	private void hideDialog(){
		// The flag is only cleared when the dialog controller has children.
		if(dialogLayoutController.getChildCount()>0){
			dialogLayoutController.setVisibility(View.GONE);
			hasShowDialog=false;
		}
	}

	@Override
	public void onFilterBarChanged(int index, String text) {
		// The filter bar acts as a toggle: one tap opens the matching dialog, the next closes it.
		if(!hasShowDialog){
			if(index==OPERATE_CATEGORY){
				dialogLayoutController.showDialog(new KnowQuestionCatalogTreeWidget(this),
						AnimationUtils.loadAnimation(this, R.anim.enter_from_top),true);
			}else if(index==OPERATE_ORDER){
				List<FilterSelectWidget.OptionItem> optionItemList = new ArrayList<FilterSelectWidget.OptionItem>();
				
				// Each option is marked selected when its value equals currentOrder. With the
				// default knowCreateDate, publishNewest is marked.
				optionItemList.add(new FilterSelectWidget.OptionItem(R.string.defaultSortName,"knowModifiedDate",
						"knowModifiedDate".equals(currentOrder)));
				optionItemList.add(new FilterSelectWidget.OptionItem(R.string.publishNewest,"knowCreateDate",
						"knowCreateDate".equals(currentOrder)));
				optionItemList.add(new FilterSelectWidget.OptionItem(R.string.answeredMost,"answercount",
						"answercount".equals(currentOrder)));
				
				dialogLayoutController.showDialog(new FilterSelectWidget(linearLayoutController, optionItemList, new FilterSelectWidget.OnClickListener(){

					@Override
					public void onClick(FilterSelectWidget.OptionItem item) {
						hideDialog();
						
						// The picked value becomes the order for every later query, including
						// searches and catalog changes.
						currentOrder=item.getValue();
						filterBarWidget.setItemText(OPERATE_ORDER, item.getName());
						
						((ExecuteActionAble)linearLayoutController.getChildAt(0)).executeAction(searchKeywords,knowCatalog,currentOrder,currentStatus);
					}
					
				}),AnimationUtils.loadAnimation(this, R.anim.enter_from_top),true);
			}else if(index==OPERATE_TYPE){
				List<FilterSelectWidget.OptionItem> optionItemList = new ArrayList<FilterSelectWidget.OptionItem>();
				// Status options are marked the same way against currentStatus, so PENDING is
				// selected at start.
				optionItemList.add(new FilterSelectWidget.OptionItem(R.string.waitingSolve,"PENDING",
						"PENDING".equals(currentStatus)));
				optionItemList.add(new FilterSelectWidget.OptionItem(R.string.solved,"SOLVED",
						"SOLVED".equals(currentStatus)));
				
				
				dialogLayoutController.showDialog(new FilterSelectWidget(linearLayoutController, optionItemList, new FilterSelectWidget.OnClickListener(){

					@Override
					public void onClick(FilterSelectWidget.OptionItem item) {
						hideDialog();
						
						
						// Unlike the catalog path, filter picks pass currentStatus as a fourth
						// argument.
						currentStatus=item.getValue();
						filterBarWidget.setItemText(OPERATE_TYPE, item.getName());
						
						((ExecuteActionAble)linearLayoutController.getChildAt(0)).executeAction(searchKeywords,knowCatalog,currentOrder,currentStatus);
					}
					
				}),AnimationUtils.loadAnimation(this, R.anim.enter_from_top),true);
			}
			hasShowDialog=true;
		}else{
			this.hideDialog();
		}	
	}
	/**
	 * 设置搜索框的内容及按钮显示
	 */
	private final void setSearchView(String keyWord){
		// A null keyword, for example a broadcast without the extra, is treated as empty.
		if(keyWord==null)keyWord="";
		// Text is only replaced when it differs, which avoids firing the text watcher needlessly.
		if(!keyWord.equals(mapKeywordSearchEdit.getText().toString())){
			mapKeywordSearchEdit.setText(keyWord);
		}
		
		// The delete and search buttons are shown or hidden together.
		if(StringUtil.isNullOrEmpty(keyWord)){
			keywordDelBtn.setVisibility(View.GONE);
			mapKeywordSearchBtn.setVisibility(View.GONE);
		}else{
			keywordDelBtn.setVisibility(View.VISIBLE);
			mapKeywordSearchBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private	final class KnowQuestionCenterBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent mIntent) {
			// Fills the search bar, then runs the search through onEditorAction, which reads the
			// keywords back from the edit, so the list follows the broadcast's keywords.
			if(mIntent.getAction().equals(ACTION_KEYSEARCH)){
				findViewById(R.id.searchBarWapLayoutId).setVisibility(View.VISIBLE);
				setSearchView(mIntent.getStringExtra("SEARCH_ENTITY_KEYWORDS"));
				onEditorAction(mapKeywordSearchEdit,EditorInfo.IME_ACTION_SEARCH, null);
			}
		}
	}

	   
}
