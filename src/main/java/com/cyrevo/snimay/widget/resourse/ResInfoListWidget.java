/*
 * Shows a paged, two-column list of resources fetched through the view controller's communication
 * object, with pull-to-refresh, pull-to-load-more, empty-state messages and per-card favorite
 * toggling. loadResInfo requests the current page, and its callback hands the result to
 * loadResView, which rebuilds or extends the list of two-slot rows that the inner adapter renders.
 * The fields page, total, resInfoList and resInfoSize are shared by the list listener callbacks,
 * the reload broadcast receiver and executeAction, and each of these resets them before a fresh
 * first-page load. onAfterViewCreated registers the receiver and starts the first load, and
 * onBeforeViewDestroyed unregisters it.
 */
package com.cyrevo.snimay.widget.resourse;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.resourse.ResourceContentActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.resourse.ResourseInfo;
import com.cyrevo.snimay.entity.resourse.ResoursePagination;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder" })
public class ResInfoListWidget extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener{
	private LayoutInflater layoutInflater;
	private ViewController viewController;
	private XListView resInfoGridView;
	private BroadcastReceiver reloadViewBroadcastReceiver;
	private MaterialProgressBar loadingWidget;
	// Sending a broadcast with this action makes a registered widget reset its paging state and
	// reload from page 1.
	public static final String RELOAD_RESOURCE_LIST_ACTION="com.qixue.lms.client.RELOAD_RESOURCE_LIST_ACTION";
	// True when the listed user equals CyreVoActivity.getUserId_2(); it only selects the wording
	// of the empty-share message.
	private final boolean isMe;
	// Avatar images fall back to the default head portrait on failure and are drawn with a rounded
	// displayer of radius 90.
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.user_head_portrait).displayer(new RoundedBitmapDisplayer(90)).build();
	// Total count reported by the last response; onLoadMore compares resInfoSize against it to
	// decide whether more pages exist.
	private long total;
	private Catalog resCatalog;
	private final long userId;
	private final long activityId;
	private String resName="";
	// One-based page number sent with each request; onLoadMore increments it, and a failed or
	// canceled load-more rolls it back.
	private long page=1;
	// Each element is one list row holding up to two resources; the right slot stays null when a
	// page has an odd count.
	private List<ResourseInfo[]> resInfoList=new ArrayList<ResourseInfo[]>();
	// Counts individual resources, not rows: after pages of 20 and 7 items it is 27, while
	// resInfoList holds 10 + 4 = 14 rows.
	private int resInfoSize;
	private TextView searchResultText;
	private ResInfoAdapter resInfoAdapter;
	private String sortname;
	private boolean asc;
	private final boolean onlyMyCollect;
	private final boolean onlyMyShare;
	public ResInfoListWidget(ViewController viewController, long userId, Catalog resCatalog, long activityId, String sortname, boolean asc, String resName, boolean onlyMyCollect, boolean onlyMyShare) {
		super(viewController.getCyreVoActivity());
		this.viewController=viewController;
		layoutInflater=LayoutInflater.from(viewController.getCyreVoActivity());
		this.userId=userId;
		this.isMe=userId==CyreVoActivity.getUserId_2();
		this.resCatalog=resCatalog;
		this.activityId=activityId;
		this.sortname=sortname;
		this.asc=asc;
		this.resName=resName;
		this.onlyMyCollect=onlyMyCollect;
		this.onlyMyShare=onlyMyShare;
		layout();
	}
	// Load-more starts disabled and is enabled by loadResView only once a first page returns at
	// least one row.
	private void layout(){
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutInflater.inflate(R.layout.entity_list, this, true);
		this.resInfoGridView=(XListView)findViewById(R.id.entityInfoGridViewId);
		resInfoGridView.setPullLoadEnable(false);
		resInfoGridView.setXListViewListener(this);
		resInfoGridView.setDivider(null);
		this.loadingWidget=(MaterialProgressBar)findViewById(R.id.loadingWidgetId);
		this.searchResultText=(TextView)findViewById(R.id.searchResultTextId);
	}
	
	// Pairing restarts on every page because i counts within that page, so an odd page leaves a
	// half-empty row that the next page does not fill; for example 5 items give rows [0,1], [2,3],
	// [4,null].
	private void loadResView(ResoursePagination resoursePagination, boolean isLoadMore){
		total=resoursePagination.getTotal();
		if(!isLoadMore){
			resInfoList=new ArrayList<ResourseInfo[]>();
			resInfoSize=0;
		}
		ResourseInfo[] resourseRowInfos=resoursePagination.getRows();
		if(resourseRowInfos!=null&&resourseRowInfos.length>0){
			// each list row shows two resources, left and right
			for(int i=0;i<resourseRowInfos.length;i++){
				// An even index opens a new row; an odd index fills the right slot of the row
				// opened just before it.
				if(i%2==0){
					resInfoList.add(new ResourseInfo[2]);
				}
				ResourseInfo[] resourseInfos=resInfoList.get(resInfoList.size()-1);
				resourseInfos[i%2]=resourseRowInfos[i];
			}
			resInfoSize+=resourseRowInfos.length;
		}
		// The adapter reads the resInfoList field directly, so one instance is reused and simply
		// sees whichever list is current.
		if(resInfoAdapter==null){
			resInfoAdapter=new ResInfoAdapter();
		}
		if(!isLoadMore){
			// Setting the adapter again on a first-page load makes the list redraw from the
			// replaced row list.
			resInfoGridView.setPullLoadEnable(!resInfoList.isEmpty());
			resInfoGridView.setAdapter(resInfoAdapter);
			((RelativeLayout)searchResultText.getParent()).setVisibility(resInfoList.isEmpty()?View.VISIBLE:View.GONE);
			if(resInfoList.isEmpty()){
				// With no search term, favorites-only and shares-only get their own messages;
				// otherwise the text is the generic "none released" one, or the no-search-result
				// one that names the term.
				if(StringUtil.isNullOrEmpty(resName)&&onlyMyCollect){
					searchResultText.setText(R.string.noCollectedResource);
				}
				else if(StringUtil.isNullOrEmpty(resName)&&onlyMyShare){
					searchResultText.setText(isMe?R.string.noSharedResource:R.string.noSharedResource2);
				}
				else{
					searchResultText.setText(StringUtil.isNullOrEmpty(resName)?StringUtil.getText(R.string.noReleasedCourse, StringUtil.getText(R.string.resource)):StringUtil.getText(R.string.noSearchResult, resName, StringUtil.getText(R.string.resource)));
				}
			}
		}
	}
	
	// showLoading=true is used for full reloads with the progress bar; false is used for pull
	// gestures, where the callback stops the XListView refresh and load-more indicators instead.
	// The request sends catalog id 0 when no catalog is set, the user id only in shares-only mode,
	// a page size of 20, and "ASC" or "DESC".
	public void loadResInfo(final boolean showLoading, final boolean isLoadMore){
		if(showLoading){
			loadingWidget.setVisibility(View.VISIBLE);
		}
		// The page is captured at request time so a failure rolls it back only if no other call
		// has changed it since.
		final long requestedPage=page;
		viewController.getICommunication().getResoursePagination(new MyCallBack<ResoursePagination>() {

			@Override
			public void onCall(ResoursePagination resoursePagination) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				loadResView(resoursePagination, isLoadMore);
				// First-page loads already reset the adapter; rows appended by load-more need an
				// explicit change notification.
				if(isLoadMore){
					resInfoAdapter.notifyDataSetChanged();
				}
				if(!showLoading){
					resInfoGridView.stopRefresh();
					resInfoGridView.stopLoadMore(false);
				}
			}
			
			@Override
			public void onError(Throwable t) {
				if(showLoading){
					loadingWidget.setVisibility(View.GONE);
				}
				endPull();
				super.onError(t);
			}
			
			@Override
			public void onCanceled(String entityName) {
				endPull();
				super.onCanceled(entityName);
			}
			
			// A failed load-more restores the previous page so the next pull requests the same
			// page again: page 3 failing sets page to 2, and the next onLoadMore asks for 3 again.
			private void endPull(){
				if(isLoadMore&&page==requestedPage){
					page=requestedPage-1;
				}
				if(!showLoading){
					resInfoGridView.stopRefresh();
					resInfoGridView.stopLoadMore(false);
				}
			}
		}, resCatalog==null?0:resCatalog.getId(), activityId, onlyMyCollect, onlyMyShare?userId:0, resName, page, 20, sortname, asc?"ASC":"DESC");
	}
	
	@Override
	public void onBeforeViewCreated() {
	}

	@Override
	public void onAfterViewCreated() {
		// The null check keeps repeated calls from registering a second receiver; the first page
		// is loaded either way.
		if(reloadViewBroadcastReceiver==null){
			reloadViewBroadcastReceiver=new BroadcastReceiver() {
	
				@Override
				public void onReceive(Context context, Intent intent) {
					// Passing false keeps this receiver registered while pending tasks are
					// canceled and the state is cleared for a page-1 reload.
					releaseAllResource(false);
					page=1;
					total=0;
					resInfoList=new ArrayList<ResourseInfo[]>();
					resInfoSize=0;
					resInfoGridView.setAdapter(null);
					loadResInfo(true, false);
				}
			};
			viewController.getCyreVoActivity().registerReceiver(reloadViewBroadcastReceiver, new IntentFilter(
					RELOAD_RESOURCE_LIST_ACTION));
		}
		loadResInfo(true, false);
	}

	@Override
	public void onViewCreatedAnim() {
		
	}
	
	@Override
	public void onAfterViewReloaded() {
		
	}
	
	@Override
	public void onBeforeViewDestroyed() {
		// Tearing down unregisters the reload receiver as well as hiding the progress bar and
		// canceling tasks.
		releaseAllResource(true);
	}
	@Override
	public void onAfterViewDestroyed() {
		
	}
	private void releaseAllResource(boolean unregisterReceiver){
		if(unregisterReceiver&&reloadViewBroadcastReceiver!=null){
			viewController.getCyreVoActivity().unregisterReceiver(reloadViewBroadcastReceiver);
			reloadViewBroadcastReceiver=null;
		}
		loadingWidget.setVisibility(View.GONE);
		// Calls the activity's cancelAllAsyncTask, which covers requests outside this widget too.
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}
	
	@Override
	public void executeAction(Object... params) {
		onBeforeViewDestroyed();
		if(params[0]!=null){
			resName=(String)params[0];
		}
		if(params.length>1&&params[1]!=null){
			resCatalog=(Catalog)params[1];
		}
		page=1;
		total=0;
		resInfoList=new ArrayList<ResourseInfo[]>();
		resInfoSize=0;
		resInfoGridView.setAdapter(null);
		loadResInfo(true, false);
	}
	
	// A null resource is ignored; otherwise its id, name and type code are passed as extras to
	// ResourceContentActivity.
	public void onItemClick(ResourseInfo resourseInfo) {
		if(resourseInfo!=null){
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), ResourceContentActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", resourseInfo.getId());
			mIntent.putExtra("ENTITY_NAME", resourseInfo.getName());
			mIntent.putExtra("ENTITY_TYPE", resourseInfo.getTypecode());
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
	}

	// Loading dialog of the latest favorite request; while it is showing, further favorite clicks
	// are ignored.
	private BuildBean mBuildBean;

	// Renders one list item per two-resource row and serves as the click listener for cards,
	// avatars and favorite buttons, dispatching on the view's tag type and id.
	private final class ResInfoAdapter extends BaseAdapter implements View.OnClickListener{


		@Override
		public void onClick(final View v) {
			// A ResourseInfo tag on a collection button toggles the favorite, a ResourseInfo tag
			// on any other view opens the resource, and a User tag opens that user's personal
			// center.
			int vId=v.getId();
			Object tag=v.getTag();
			if(tag!=null){
				if(tag instanceof ResourseInfo){
					final ResourseInfo resourseInfo=(ResourseInfo)v.getTag();
					switch (vId) {
					case R.id.leftCollectionBtnId:
					case R.id.rightCollectionBtnId:

							// ignore clicks while a favorite request is still in progress
							if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()){
								// favid <= 0 means not yet favorited, so the dialog text and the
								// request's boolean both select "add"; otherwise they select
								// "remove".
								mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(),StringUtil.getText(resourseInfo.getFavid()<=0?R.string.favoriting:R.string.cancelingFavorite),false, false, false, false);
								mBuildBean.show();

								viewController.getICommunication().setCollectedResourse(new MyCallBack<ResponseResult>() {

									@Override
									public void onCall(ResponseResult responseResult) {

										DialogUIUtils.dismiss(mBuildBean);

										if(responseResult.isSucceed()){
											if(!StringUtil.isNullOrEmpty(responseResult.getMsg())){
												ShowText.showToast(responseResult.getMsg());
											}
											// On success favid is flipped locally to 1 or 0 and
											// the button's second child is relabeled; on failure
											// or cancel the local state is left unchanged.
											resourseInfo.setFavid(resourseInfo.getFavid() <= 0 ? 1 : 0);
											TextView collectionTextView = (TextView) ((LinearLayout) v).getChildAt(1);
											collectionTextView.setText(resourseInfo.getFavid()>0?R.string.cancel_collection:R.string.collection);
										}
									}

									@Override
									public void onError(Throwable t) {
										DialogUIUtils.dismiss(mBuildBean);
										super.onError(t);
									}

									@Override
									public void onCanceled(String entityName) {
										DialogUIUtils.dismiss(mBuildBean);
										super.onCanceled(entityName);
									}

								}, resourseInfo.getId(), resourseInfo.getFavid()<=0);
							}

						break;

					default:
						onItemClick(resourseInfo);
						break;
					}
				}
				else if(tag instanceof User){
					IntentUtil.jumpToPersonalCenterActivity(viewController.getCyreVoActivity(), (User)v.getTag());
				}
			}
		}

		@Override
		public int getCount() {
			// Counts rows, so 5 loaded resources give 3 list items.
			return resInfoList==null?0:resInfoList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ResourseInfo[] getItem(int position) {
			return resInfoList.get(position);
		}
		
		/**
		 * A null slot blanks that half (clears the tag and children and sets the content
		 * background), which is how the last row of an odd page shows a single card.
		 */
		private void setViewInfo(LinearLayout contentLayout, ResourseInfo resourseInfo, boolean isLeft){
			if(resourseInfo==null){
				contentLayout.setTag(null);
				contentLayout.removeAllViews();
				contentLayout.setBackgroundResource(R.color.content_bg);
			}
			else{
				contentLayout.setTag(resourseInfo);
				contentLayout.setOnClickListener(this);
				ImageView resourseImgView=(ImageView)contentLayout.findViewById(isLeft?R.id.leftResourseImgViewId:R.id.rightResourseImgViewId);
				resourseImgView.setBackgroundResource(resourseInfo.getResourseTitleImageId());
				TextView resourseNameTextView=(TextView)contentLayout.findViewById(isLeft?R.id.leftResourseNameTextViewId:R.id.rightResourseNameTextViewId);
				resourseNameTextView.setText(resourseInfo.getName());
				AppraiseWidget resourceAppraise=(AppraiseWidget)contentLayout.findViewById(isLeft?R.id.leftResourceAppraiseId:R.id.rightResourceAppraiseId);
				// The star widget is set up with off, half and on images for 5 stars sized through
				// BaseApplication.getWidth, then shows the comment score.
				resourceAppraise.setIncreaseVal(2);
				resourceAppraise.reloadStar(new int[]{R.mipmap.ic_star_off,R.mipmap.ic_star_on_half,R.mipmap.ic_star_on}, 5, BaseApplication.getWidth(12), BaseApplication.getWidth(12), BaseApplication.getWidth(1), R.color.hint_2, 0);
				resourceAppraise.setScore(resourseInfo.getCommentscore());
				TextView resourceAppraiseTextView=(TextView)contentLayout.findViewById(isLeft?R.id.leftResourceAppraiseTextViewId:R.id.rightResourceAppraiseTextViewId);
				resourceAppraiseTextView.setText(StringUtil.getText(R.string.gradingCount, String.valueOf(resourseInfo.getCommentscorecount())));
				TextView attemptCountText=(TextView)contentLayout.findViewById(isLeft?R.id.leftAttemptCountTextId:R.id.rightAttemptCountTextId);
				attemptCountText.setText(StringUtil.getText(R.string.attemptLabel)+resourseInfo.getAttemptuser());
				TextView favoriteCountText=(TextView)contentLayout.findViewById(isLeft?R.id.leftFavoriteCountTextId:R.id.rightFavoriteCountTextId);
				favoriteCountText.setText(StringUtil.getText(R.string.favoritedLabel)+resourseInfo.getFavoritecount());
				ImageView userHeadPortImg=(ImageView)contentLayout.findViewById(isLeft?R.id.leftUserHeadPortId:R.id.rightUserHeadPortId);
				// The avatar carries a User tag so that onClick routes taps on it to the personal
				// center rather than the resource.
				userHeadPortImg.setTag(new User(resourseInfo.getUserid(), resourseInfo.getUsername()));
				userHeadPortImg.setOnClickListener(this);
				if(!StringUtil.isNullOrEmpty(resourseInfo.getUserimg())){
					ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(resourseInfo.getUserimg()), userHeadPortImg, displayImageOptions);
				}
				TextView userNameText=(TextView)contentLayout.findViewById(isLeft?R.id.leftUserNameTextId:R.id.rightUserNameTextId);
				userNameText.setText(StringUtil.replaceNullToHg(resourseInfo.getUsername()));
				TextView publishDateText=(TextView)contentLayout.findViewById(isLeft?R.id.leftPublishDateTextId:R.id.rightPublishDateTextId);
				publishDateText.setText(StringUtil.replaceNullToHg(resourseInfo.getResModifieddate()));
				LinearLayout collectionBtn=(LinearLayout)contentLayout.findViewById(isLeft?R.id.leftCollectionBtnId:R.id.rightCollectionBtnId);
				collectionBtn.setTag(resourseInfo);
				collectionBtn.setOnClickListener(this);
				TextView collectionText=(TextView)contentLayout.findViewById(isLeft?R.id.leftCollectionTextId:R.id.rightCollectionTextId);
				collectionText.setText(resourseInfo.getFavid()>0?R.string.cancel_collection:R.string.collection);
			}
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ResourseInfo[] resourseInfos=resInfoList.get(position);
			// Inflates a new row layout on each call and fills the left and right halves from
			// slots 0 and 1.
			LinearLayout contentLayout=(LinearLayout)layoutInflater.inflate(R.layout.resourse_info, null, false);
			setViewInfo((LinearLayout)contentLayout.findViewById(R.id.leftLayoutId), resourseInfos[0], true);
			setViewInfo((LinearLayout)contentLayout.findViewById(R.id.rightLayoutId), resourseInfos[1], false);
			return contentLayout;
		}
		
	}


	@Override
	public void onRefresh() {
		page=1;
		loadResInfo(false, false);
	}


	@Override
	public void onLoadMore() {
		// Stops the gesture once every reported item is loaded: with total 45, pages 1 and 2 give
		// 40 so page 3 is requested, and after 45 no further request is made.
		if(resInfoSize>=total){
			resInfoGridView.stopRefresh();
			resInfoGridView.stopLoadMore(true);
		}
		else{
			page++;
			loadResInfo(false, true);
		}
	}
}
