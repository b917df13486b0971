/*
 * Shows a paged list of approval records of one type. Pages of ten are fetched through the view
 * controller's communication object and collected into one shared list, which the inner adapter
 * draws row by row. A first load or a reset replaces that list. Pull-to-refresh reloads page one,
 * and pull-up moves to the next page and appends it, stepping the page back if that request fails
 * or is cancelled. After the view is created, a receiver for the approval-committed broadcast
 * resets paging and reloads; it is unregistered only when the view is destroyed. Tapping a row
 * opens the detail activity for that record.
 */
package com.cyrevo.snimay.widget.approval;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.approval.ApprovalInfoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.approval.ApprovalInfo;
import com.cyrevo.snimay.entity.approval.ApprovalPagination;
import com.cyrevo.snimay.util.TextUtil;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder" })
public class ApprovalInfoListWidget  extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener{
	
	/**
	 * 审批提交广播
	 */
	public static final String ACTION_APPROVAL_COMMITED = "com.qixue.lms.client.action.APPROVAL_COMMITED";
	
	/**
	 * 加载框
	 */
	private MaterialProgressBar loadingWidget;
	
	/**
	 * 当前页
	 */
	private long page = 1L;
	
	/**
	 * 总条数
	 */
	private long total;

	/**
	 * 视图加载者
	 */
	private ViewController viewController;

	/**
	 * 静态加载者
	 */
	private LayoutInflater layoutInflater;

	
	/**
	 * 审批展示列表
	 */
	private XListView approvalInfoGridView;
	
	/**
	 * 内容适配器
	 */
	private ApprovalInfoAdapter approvalInfoAdapter;
	
	/**
	 * 审批集合
	 */
	private List<ApprovalInfo> approvalInfoList;
	
	/**
	 * 广播
	 */
	private BroadcastReceiver reloadViewBroadcastReceiver;
	
	/**
	 * 搜索结果
	 */
	private TextView searchResultText;
	
	/**
	 * 列表类型
	 */
	private String type;
	
	// The layout is inflated at once, but no data is requested until onAfterViewCreated runs.
	public ApprovalInfoListWidget(ViewController viewController, String type){
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
		this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		this.type = type;
		layout();
	}
	
	/**
	 * 加载view
	 */
	private void layout(){
		//设置内容框
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//所有资源
		this.layoutInflater.inflate(R.layout.entity_list, this ,true);
		
		//内容区
		this.approvalInfoGridView = (XListView)findViewById(R.id.entityInfoGridViewId);
		// Pull-up loading starts off; loadApprovalView turns it on after a replacing load that
		// returns at least one row.
		this.approvalInfoGridView.setPullLoadEnable(false);
		this.approvalInfoGridView.setXListViewListener(this);
		this.approvalInfoGridView.setDivider(null);
		
		//加载框
		this.loadingWidget = (MaterialProgressBar)findViewById(R.id.loadingWidgetId);
		
		//搜索结果
		this.searchResultText = (TextView)findViewById(R.id.searchResultTextId);
	}
	
	

	/**
	 * 加载审批信息
	 * @param approvalPagination 分页数据
	 * @param isLoadMore 是否为加载更多
	 */
	private void loadApprovalView(ApprovalPagination approvalPagination, boolean isLoadMore){
		// Each response overwrites total, so onLoadMore compares the collected row count with the
		// latest total from the server.
		this.total = approvalPagination.getTotal();
		// Only a replacing load creates a new list; an append adds to the list from an earlier
		// load, so a replacing load must have run first.
		if(!isLoadMore){
			this.approvalInfoList = new ArrayList<ApprovalInfo>();
		}
		ApprovalInfo[] courses = approvalPagination.getRows();
		if(courses != null && courses.length > 0){
			for(int i = 0; i < courses.length; i++){
				this.approvalInfoList.add(courses[i]);
			}
		}
		
		if(this.approvalInfoAdapter == null){
			this.approvalInfoAdapter  = new ApprovalInfoAdapter();
		}
		
		// A replacing load attaches the adapter again, because resets set the list's adapter to
		// null. It also shows the empty-result area only when no rows came back. Appends skip this
		// and the caller calls notifyDataSetChanged instead.
		if(!isLoadMore){
			//设置是否允许上拉加载更多
			approvalInfoGridView.setPullLoadEnable(approvalInfoList.isEmpty() ? false : true);
			//加载适配器
			approvalInfoGridView.setAdapter(this.approvalInfoAdapter);
			
			//是否展示查询结果
			((RelativeLayout)this.searchResultText.getParent()).setVisibility(approvalInfoList.isEmpty() ? View.VISIBLE : View.GONE);
			if(this.approvalInfoList.isEmpty()){
				// A type of "APPROVED" selects the noApproved text; any other type selects
				// noApproving.
				this.searchResultText.setText(type.equals("APPROVED") ? R.string.noApproved : R.string.noApproving);
			}
		}
	}

	/**
	 * 加载审批信息
	 * @param showLoading       true代表改变loading状态
	 * @param isLoadMore        true代表加载更多内容
	 */
	public void loadApprovalInfo(final boolean showLoading, final boolean isLoadMore){
		if(showLoading){
			this.loadingWidget.setVisibility(View.VISIBLE);
		}
		// The failure handlers use this page value to step back only if no other call has changed
		// page since. Example: pull-up moves page from 2 to 3, then the request fails; page is
		// still 3, so it returns to 2. If a refresh had set page to 1 in between, it stays at 1.
		final long requestPage = this.page;
		// The request sends the type, the current page, a page size of 10, and a descending sort
		// on approvedate for "APPROVED" or on stepid for any other type.
		this.viewController.getICommunication().getApprovalPagination(new MyCallBack<ApprovalPagination>() {

			@Override
			public void onCall(ApprovalPagination approvalPagination) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
					   
				loadApprovalView(approvalPagination, isLoadMore);
				   
				//加载更多刷新页面
				if(isLoadMore){
					// An append changes the list without calling setAdapter, so the adapter must
					// be told to redraw.
					approvalInfoAdapter.notifyDataSetChanged();
				}
				
				// A false showLoading means the call came from pull-to-refresh or pull-up, so the
				// list's own refresh and load-more indicators are stopped here and not the loading
				// widget.
				if(!showLoading){
					approvalInfoGridView.stopRefresh();
					approvalInfoGridView.stopLoadMore(false);
				}
			}

			@Override
			public void onError(Throwable t) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				if(isLoadMore && page == requestPage){
					page--;
				}
				if(!showLoading){
					approvalInfoGridView.stopRefresh();
					approvalInfoGridView.stopLoadMore(false);
				}
				super.onError(t);
			}

			@Override
			public void onCanceled(String entityName) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				if(isLoadMore && page == requestPage){
					page--;
				}
				if(!showLoading){
					approvalInfoGridView.stopRefresh();
					approvalInfoGridView.stopLoadMore(false);
				}
				super.onCanceled(entityName);
			}
			
			
		},type,page,10,type.equals("APPROVED") ? "approvedate" : "stepid","DESC");
	}

	@Override
	public void onBeforeViewCreated() {
		
	}

	@Override
	public void onAfterViewCreated() {
		// The receiver is created and registered only once; later calls to this method only reload
		// the list.
		if(reloadViewBroadcastReceiver == null){
			this.reloadViewBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals(ACTION_APPROVAL_COMMITED)){
						// Passing false cancels pending tasks and hides the loader but keeps this
						// receiver registered.
						releaseAllResource(false);
						
				   		//重置参数
						page = 1;
						total = 0;
				   		//清空列表
				   		approvalInfoGridView.setAdapter(null);
				   		//加载审批信息
				   		loadApprovalInfo(true, false);
					}
				}
			};
			// The receiver is registered on the activity, so releaseAllResource(true) must
			// unregister it there before the view goes away.
			this.viewController.getCyreVoActivity().registerReceiver(this.reloadViewBroadcastReceiver, new IntentFilter(ACTION_APPROVAL_COMMITED));
		}
		
		//加载审批信息
		loadApprovalInfo(true, false);
	}

	@Override
	public void onViewCreatedAnim() {
		
	}

	@Override
	public void onAfterViewReloaded() {
		
	}

	/**
	 * 资源回收
	 */
	private void releaseAllResource(boolean isOnDestroy){
		// Only destruction removes the receiver; a reset keeps listening for commits.
		if(isOnDestroy){
			if(this.reloadViewBroadcastReceiver != null){
				this.viewController.getCyreVoActivity().unregisterReceiver(this.reloadViewBroadcastReceiver);
				this.reloadViewBroadcastReceiver = null;
			}
		}
		this.loadingWidget.setVisibility(View.GONE);
		this.viewController.getCyreVoActivity().cancelAllAsyncTask();
	}
	
	@Override
	public void onBeforeViewDestroyed() {
		releaseAllResource(true);
	}

	@Override
	public void onAfterViewDestroyed() {
		
	}

	// The params are ignored, and the reset matches the one done on the approval-committed
	// broadcast.
	@Override
	public void executeAction(Object... params) {
		releaseAllResource(false);
		
		//页数参数
		this.page = 1;
		
		//重置参数
		this.total = 0;
   		//清空列表
		this.approvalInfoGridView.setAdapter(null);
   		//加载审批信息
		loadApprovalInfo(true, false);
	}

	@Override
	public void onRefresh() {
		// A refresh reloads page one without the loading widget, and loadApprovalView replaces the
		// list.
		this.page = 1;
		loadApprovalInfo(false, false);
	}

	@Override
	public void onLoadMore() {
		// Once the collected rows reach total, the footer stops with true and page stays
		// unchanged. Example: with total 23, three pages give 10, 10 and 3 rows, so after page 3
		// the size is 23 and no fourth request is sent.
		if(this.approvalInfoList.size() >= this.total){
			approvalInfoGridView.stopRefresh();
			approvalInfoGridView.stopLoadMore(true);
		}else{
			this.page ++;
			loadApprovalInfo(false, true);
		}
	}
	
	 /**
	   * 审批条目
	   */
	  private final class ApprovalInfoAdapter extends BaseAdapter implements android.view.View.OnClickListener {

			@Override
			public int getCount() {
				return approvalInfoList.size();
			}

			@Override
			public long getItemId(int position) {
				// The row id is the record's step id.
				return getItem(position).getStepid();
			}

			
			@Override
			public ApprovalInfo getItem(int position) {
				return approvalInfoList.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//row
				ApprovalInfo approvalInfo = approvalInfoList.get(position);
				// Each call inflates a new row and ignores convertView. The record is stored as
				// the row's tag so onClick can read it back.
				LinearLayout entityInfoContentLayout = (LinearLayout)layoutInflater.inflate(R.layout.announ_info, null, false);
				entityInfoContentLayout.setTag(approvalInfo);
				entityInfoContentLayout.setOnClickListener(this);
				
				//TextView for the announceNameTextView
				TextView approvalNameTextView = (TextView) entityInfoContentLayout.findViewById(R.id.announceNameTextViewId);
				ViewProcessUtil.setTextSizeByDip(approvalNameTextView, R.dimen.font_size_13);
				ViewProcessUtil.setTextColor(approvalNameTextView, R.color.font_green_4);
				
				// The title is HTML: the username in the view's green color, then an action phrase
				// inside a #222222 font tag, then " - " and the entity name. An ENROLLMENT record
				// adds the apply phrase plus a word for its activity type, and an unmatched
				// activity type adds no word.
				StringBuilder stringBuilder = new StringBuilder(approvalInfo.getUsername() + "<font color='#222222'>");
				if (approvalInfo.getEntitytype().equals("ENROLLMENT")) {
					stringBuilder.append(StringUtil.getText(
							R.string.apply_enrollment, new String[] {}));
					if (approvalInfo.getActtype().equals("ONLINE")) {
						stringBuilder.append(StringUtil.getText(R.string.course,
								new String[] {}));
					} else if (approvalInfo.getActtype().equals("CLASS")) {
						stringBuilder.append(StringUtil.getText(
								R.string.training_class, new String[] {}));
					} else if (approvalInfo.getActtype().equals("PROJECT")) {
						stringBuilder.append(StringUtil.getText(
								R.string.ho_fun_study_plan, new String[] {}));
					} else if (approvalInfo.getActtype().equals("EXAM")) {
						stringBuilder.append(StringUtil.getText(R.string.exam,
								new String[] {}));
					}
				} else if (approvalInfo.getEntitytype().equals("RESOURCE")) {
					stringBuilder
							.append(StringUtil.getText(R.string.shareKnowTitle,
									new String[] {}));
				} else if (approvalInfo.getEntitytype().equals("TRAIN_PLAN")) {
					stringBuilder.append(StringUtil.getText(
							R.string.apply_training_plan, new String[] {}));
				}
				stringBuilder.append("</font>" + " - " + approvalInfo.getEntityname());
				ViewProcessUtil.setHtmlText(approvalNameTextView,stringBuilder.toString());
				
				
				//TextView for the announceTimeTextView
				TextView approvalTimeTextView = (TextView) entityInfoContentLayout.findViewById(R.id.announceTimeTextViewId);
				ViewProcessUtil.setTextSizeByDip(approvalTimeTextView, R.dimen.font_size_9);
				
				//待审核
				if(StringUtil.isNullOrEmpty(approvalInfo.getApprovedate())){
					String rangeStr =  StringUtil.getText(R.string.applyDate, new String[]{}) + StringUtil.getText(R.string.mh, new String[]{}) + approvalInfo.getApplydate() 
							+ "      " + StringUtil.getText(R.string.approvePeriod, new String[]{}) + StringUtil.getText(R.string.mh, new String[]{}) + TextUtil.getTimeRange(approvalInfo.getApprovestartdate(), approvalInfo.getApproveenddate());
					approvalTimeTextView.setText(rangeStr);
				}else {
					
					String approveStatus = ("REJECT".equals(approvalInfo.getApprovestatuscode())) ? "<font color='#FF5A00'>" + approvalInfo.getApprovestatus() + "</font>" : "<font color='#AAAAAA'>" + approvalInfo.getApprovestatus() + "</font>";
					
					String htmlText = StringUtil.getText(R.string.approveStatusTime, new String[] {approveStatus, approvalInfo.getApprovedate()});
					ViewProcessUtil.setHtmlText(approvalTimeTextView,htmlText);
				}
				
				return entityInfoContentLayout;
			}

			@Override
			public void onClick(View v) {
				ApprovalInfo approvalInfo = (ApprovalInfo) v.getTag();
				
				Intent mIntent = new Intent(viewController.getCyreVoActivity(),
						ApprovalInfoActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail activity in the task and
				// closes the activities above it.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The whole record is passed as an extra under the key "ENTITY_NAME", so
				// ApprovalInfo must be Serializable or Parcelable.
				mIntent.putExtra("ENTITY_NAME", approvalInfo);
				viewController.getCyreVoActivity().startActivity(mIntent);
			}
		}

}
