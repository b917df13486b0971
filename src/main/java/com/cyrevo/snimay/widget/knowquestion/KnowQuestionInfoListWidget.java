/*
 * Shows a paged, pull-to-refresh list of questions filtered by user, catalog, status, search text
 * and order. Loads go through loadKnowQuestionInfo, whose callback feeds loadKnowQuestionView to
 * build or extend knowQuestionInfoList, which the inner adapter reads to build rows. page, total
 * and loadGeneration are shared state: resets and refresh set page to 1, load-more increments it,
 * and failures roll it back. executeAction and the reload broadcast both cancel pending work
 * through releaseAllResource before starting a fresh spinner load. The receiver is registered in
 * onAfterViewCreated and released in onBeforeViewDestroyed.
 */
package com.cyrevo.snimay.widget.knowquestion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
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

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionDetailsActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.Category;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionInfo;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionPagination;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder" })
public class KnowQuestionInfoListWidget extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener {


	// Broadcasting this action makes a created widget drop its list and reload from page 1 with
	// the spinner, keeping its current filters.
	public static final String RELOAD_KNOW_QUESTION_LIST_ACTION = "com.qixue.lms.client.RELOAD_KNOW_QUESTION_LIST_ACTION";


	private DisplayImageOptions displayImageOptions;

	private BroadcastReceiver reloadViewBroadcastReceiver;

	private ViewController viewController;

	private MaterialProgressBar loadingWidget;

	private XListView knowInfoGridView;

	private TextView searchResultText;


	private LayoutInflater layoutInflater;


	private final long userId;

	// True when the listed user is the current user; it only chooses which empty message shows for
	// provided questions.
	private final boolean isMe;

    // Passed through unchanged as the last two request arguments, together with replyViewInd.
    private final boolean viewInd;

    private final boolean replyViewInd;

	private Catalog knowCatalog;

	// Search text; a null or empty value selects the plain no-data messages instead of the
	// no-search-result message.
	private String knowQuestionText = "";

	// Compared with MYPROVIDE and MYANSWER to choose empty messages; MYPROVIDE also switches rows
	// to a solved or waiting status display.
	private String knowstatus;

	private String knowOrder;

	// Backing list for the adapter; it is null after a reset until the first page arrives.
	private List<KnowQuestionInfo> knowQuestionInfoList;

	private KnowQuestionInfoAdapter knowInfoAdapter;

	// 1-based page sent with the next request, at 10 rows per page.
	private long page = 1;

	// Row count the server reports for the whole query; onLoadMore stops once the list holds this
	// many.
	private long total;

	// Bumped by releaseAllResource, so callbacks of requests started earlier can tell that their
	// cancel was deliberate.
	private int loadGeneration;

	// Captured once at construction; each row compares its asker against it.
	private final long currentUserId = CyreVoActivity.getUserId_2();



	public KnowQuestionInfoListWidget(ViewController viewController,long userId, Catalog knowCatalog, String knowstatus,
	                                  String knowQuestionText, String knowOrder, boolean viewInd, boolean replyViewInd) {
		super(viewController.getCyreVoActivity());

		// Avatars are drawn with rounded corners of radius 90 and fall back to the default
		// portrait when loading fails.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.user_head_portrait)// 加载失败时显示的图片
				.displayer(new RoundedBitmapDisplayer(90))// 圆角图片显示
				.build();

		this.viewController = viewController;

		layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());

		this.userId = userId;
		this.isMe = userId == CyreVoActivity.getUserId_2();

		this.knowCatalog = knowCatalog;

		this.knowstatus = knowstatus;

		this.knowQuestionText = knowQuestionText;

		this.knowOrder = knowOrder;

		this.viewInd = viewInd;

		this.replyViewInd = replyViewInd;

		layout();
	}


	/**
	 * 布局
	 */
	private void layout() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// Attaches the shared entity list layout to this view; every id looked up below comes from
		// it.
		layoutInflater.inflate(R.layout.entity_list, this, true);
		knowInfoGridView = findViewById(R.id.entityInfoGridViewId);
        // Load-more stays off until a first page with rows arrives.
        knowInfoGridView.setPullLoadEnable(false);
        knowInfoGridView.setXListViewListener(this);
        knowInfoGridView.setDivider(null);

		loadingWidget = findViewById(R.id.loadingWidgetId);

		ImageView searchResultImage = findViewById(R.id.searchResultImageId);
		searchResultImage.setBackgroundResource(R.mipmap.page_data_empty_2);

		searchResultText = findViewById(R.id.searchResultTextId);
	}


	/**
	 * 问答列表View处理
	 * 
	 * @param knowQuestionPagination
	 * @param isLoadMore
	 */
	private void loadKnowQuestionView(KnowQuestionPagination knowQuestionPagination, boolean isLoadMore) {

		// total is replaced by each response, load-more ones included.
		total = knowQuestionPagination.getTotal();

		// A fresh load starts a new list, while a load-more appends to the existing one.
		if (!isLoadMore)
			knowQuestionInfoList = new ArrayList<KnowQuestionInfo>();

		KnowQuestionInfo[] knowQuestionInfos = knowQuestionPagination.getRows();

		if (knowQuestionInfos != null && knowQuestionInfos.length > 0)
			for (int i = 0; i < knowQuestionInfos.length; i++) {
				knowQuestionInfoList.add(knowQuestionInfos[i]);
			}

		if (knowInfoAdapter == null)
			knowInfoAdapter = new KnowQuestionInfoAdapter();

		// Only a fresh load rebinds the adapter and updates the empty state; load-more relies on
		// the caller's notifyDataSetChanged.
		if (!isLoadMore) {
            knowInfoGridView.setPullLoadEnable(!knowQuestionInfoList.isEmpty());
            knowInfoGridView.setAdapter(knowInfoAdapter);
			((RelativeLayout) searchResultText.getParent()).setVisibility(knowQuestionInfoList.isEmpty() ? View.VISIBLE : View.GONE);
			// Example: knowstatus MYANSWER with no search text shows the answered-questions
			// message, while search text abc under any status gets the no-search-result message
			// built from abc.
			if (knowQuestionInfoList.isEmpty()) {
				if (StringUtil.isNullOrEmpty(knowQuestionText) && "MYPROVIDE".equals(knowstatus))//获取我提供的问题时没有结果
					searchResultText.setText(isMe ? R.string.noProvidedKnowQues : R.string.noProvidedKnowQues2);
				else if (StringUtil.isNullOrEmpty(knowQuestionText) && "MYANSWER".equals(knowstatus))//获取我回答过的问题时
					searchResultText.setText(R.string.noAnsweredKnowQues);
					else
						searchResultText.setText(StringUtil.isNullOrEmpty(knowQuestionText) ? StringUtil.getText(R.string.noKnowQuestionInfo) : StringUtil.getText(R.string.noSearchResult, knowQuestionText, StringUtil.getText(R.string.knowQuestion)));
			}
		}
	}


	/**
	 * 加载问答信息
	 */
	public void loadKnowQuestionInfo(boolean showLoading, boolean isLoadMore) {
		if (showLoading)
			loadingWidget.setVisibility(View.VISIBLE);

		// Generation and page are captured at request time so the callbacks can compare them
		// against the current values.
		final int generation = loadGeneration;
		final long requestedPage = page;

			// Catalog id 0 is sent when no catalog is set; rows are requested 10 per page in DESC
			// order of knowOrder.
			viewController.getICommunication().getKnowQuestionPagination(new MyCallBack<KnowQuestionPagination>() {

				@Override
				public void onCall(KnowQuestionPagination knowQuestionPagination) {
					if (showLoading)
						loadingWidget.setVisibility(View.GONE);
					loadKnowQuestionView(knowQuestionPagination, isLoadMore);
					// On load-more the adapter is already attached, so it only needs notifying.
					if (isLoadMore)
						knowInfoAdapter.notifyDataSetChanged();
					// Non-spinner loads come from pull-to-refresh or load-more, whose header and
					// footer must be stopped.
					if (!showLoading) {
						knowInfoGridView.stopRefresh();
						knowInfoGridView.stopLoadMore(false);
					}
				}

				@Override
				public void onError(Throwable error) {
					if (showLoading)
						loadingWidget.setVisibility(View.GONE);
					else {
						knowInfoGridView.stopRefresh();
						knowInfoGridView.stopLoadMore(false);
					}
					// Rolls back the increment made by onLoadMore, so a failed request for page 3
					// returns page to 2 and the next pull asks for 3 again. The equality check
					// skips the rollback if page was reset meanwhile.
					if (isLoadMore && page == requestedPage)
						page--;
					super.onError(error);
				}
				@Override
				public void onCanceled(String cancelReason) {
					// A cancel during a spinner load, not caused by releaseAllResource, reruns the
					// search with the current text. That resets to page 1 and starts a new spinner load.
					if (showLoading && generation == loadGeneration){
						loadingWidget.setVisibility(View.GONE);
						executeAction(knowQuestionText);
					}
					if (!showLoading) {
						knowInfoGridView.stopRefresh();
						knowInfoGridView.stopLoadMore(false);
					}
					if (isLoadMore && page == requestedPage)
						page--;
					super.onCanceled(cancelReason);
				}
			}, userId, knowCatalog == null ? 0 : knowCatalog.getId(), knowstatus, page, 10, knowOrder, "DESC", knowQuestionText, viewInd, replyViewInd);

	}


	@Override
	public void onBeforeViewCreated() {

	}


	@Override
	public void onAfterViewCreated() {


		// The null check keeps a repeated view creation from registering a second receiver before
		// destroy.
		if (reloadViewBroadcastReceiver == null) {
			reloadViewBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// This is the same reset as executeAction, but it keeps the current filters.
					releaseAllResource(false);

					page = 1;
					total = 0;
					knowQuestionInfoList = null;
					knowInfoGridView.setPullLoadEnable(false);
					knowInfoGridView.setAdapter(null);

					loadKnowQuestionInfo(true, false);

				}
			};

			viewController.getCyreVoActivity().registerReceiver(reloadViewBroadcastReceiver, new IntentFilter(RELOAD_KNOW_QUESTION_LIST_ACTION));
		}


		loadKnowQuestionInfo(true, false);
	}


	@Override
	public void onViewCreatedAnim() {


	}


	@Override
	public void onAfterViewReloaded() {


	}


	/**
	 * 根据参数是否viewDestroyed来释放所有类变量资源
	 * 
	 * @param viewDestroyed
	 */
	private void releaseAllResource(boolean viewDestroyed) {


		// The receiver is unregistered only on destroy; plain resets keep listening.
		if (viewDestroyed && reloadViewBroadcastReceiver != null) {
			viewController.getCyreVoActivity().unregisterReceiver(reloadViewBroadcastReceiver);
			reloadViewBroadcastReceiver = null;
		}


		loadingWidget.setVisibility(View.GONE);


		// The increment must come before cancelling, so the cancel callbacks see a changed
		// generation and do not start a new search.
		++loadGeneration;
			// This cancels every async task of the hosting activity, not only this widget's
			// request.
			viewController.getCyreVoActivity().cancelAllAsyncTask();
	}


	@Override
	public void onBeforeViewDestroyed() {


		releaseAllResource(true);
	}


	@Override
	public void onAfterViewDestroyed() {


	}


	@Override
	public void executeAction(Object... params) {
		// params[0] is read without a length check, so at least one argument is required. The
		// order is text, catalog, order, status, and a null entry keeps the current value.
		releaseAllResource(false);

		if (params[0] != null) {
			knowQuestionText = (String) params[0];
		}

		if (params.length > 1 && params[1] != null) {
			knowCatalog = (Catalog) params[1];
		}
		if (params.length > 2 && params[2] != null) {
			knowOrder = (String) params[2];
		}
		if (params.length > 3 && params[3] != null) {
			knowstatus = (String) params[3];
		}
		page = 1;
		total = 0;
		// The adapter is detached along with clearing the list because getCount reads the list
		// directly.
		knowQuestionInfoList = null;
		knowInfoGridView.setPullLoadEnable(false);
		knowInfoGridView.setAdapter(null);
		loadKnowQuestionInfo(true, false);
	}


	/**
	 * 适配器内部类
	 */
    private final class KnowQuestionInfoAdapter extends BaseAdapter implements View.OnClickListener {


		@Override
		public int getCount() {
			return knowQuestionInfoList.size();
		}


		@Override
		public long getItemId(int index) {
			return getItem(index).getId();
		}


		@Override
		public KnowQuestionInfo getItem(int index) {
			return knowQuestionInfoList.get(index);
		}

		@Override
		public void onClick(View v) {

			int vId = v.getId();

			if (vId == R.id.contentLayoutId) {

				// The row's tag holds the position set in getView.
				int position = (Integer) v.getTag();
				onItemClick(position);

			} else if (vId == R.id.userHeadPortraitImgId) {

				// The avatar's tag is the User built from the row's asker id and name.
				IntentUtil.jumpToPersonalCenterActivity(viewController.getCyreVoActivity(), (User) v.getTag());
			}
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			KnowQuestionInfo knowQuestionInfo = knowQuestionInfoList.get(position);

			// A new row is inflated on every call and convertView is not reused, so no view state
			// carries over between rows.
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.know_info, null, false);

			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);

			ImageView userHeadPortraitImageView = contentLayout.findViewById(R.id.userHeadPortraitImgId);

			userHeadPortraitImageView.setTag(new User(knowQuestionInfo.getUserid(), knowQuestionInfo.getUsername()));

			userHeadPortraitImageView.setOnClickListener(this);

			TextView askQuestionUserText = contentLayout.findViewById(R.id.askQuestionUserTextId);
			TextView askQuestionUserOrgNameText = contentLayout.findViewById(R.id.askQuestionUserOrgNameTextId);
			// For provided questions the avatar and org are hidden, and the user text shows solved
			// or waiting status instead of a name.
			if ("MYPROVIDE".equals(knowstatus)){
				userHeadPortraitImageView.setVisibility(GONE);
				askQuestionUserOrgNameText.setVisibility(GONE);
				if (knowQuestionInfo.getKnowstatus().equals("SOLVED")) {
					askQuestionUserText.setText(R.string.solved);
					ViewProcessUtil.setTextColor(askQuestionUserText, R.color.font_green_4);
				} else {
					askQuestionUserText.setText(R.string.waitingSolve);
					ViewProcessUtil.setTextColor(askQuestionUserText, R.color.sure_btn);
				}
			} else {
				askQuestionUserOrgNameText.setVisibility(VISIBLE);
				if (!StringUtil.isNullOrEmpty(knowQuestionInfo.getUserimg()))
					ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(knowQuestionInfo.getUserimg()), userHeadPortraitImageView, displayImageOptions);

				// Shows the i string instead of the name when the asker is the current user.
				askQuestionUserText.setText(currentUserId != knowQuestionInfo.getUserid() ? knowQuestionInfo.getUsername() : StringUtil.getText(R.string.i));

				askQuestionUserOrgNameText.setText(knowQuestionInfo.getOrgname());
			}

			TextView questionTimeText = contentLayout.findViewById(R.id.questionTimeTextId);
			questionTimeText.setText(knowQuestionInfo.getKnowCreateDate());

			TextView knowQuestionTextView = contentLayout.findViewById(R.id.knowQuestionTextViewId);
			knowQuestionTextView.setText(knowQuestionInfo.getText());

			TextView knowCategoryText =contentLayout.findViewById(R.id.knowCategoryTextId);
			Category[] categories = knowQuestionInfo.getCategory();
			// Category names are joined by single spaces, so categories A and B give "A B"; the
			// text is empty when there are none.
			StringBuffer knowCategoryStr = new StringBuffer();
			if (categories != null && categories.length > 0) {
				for (int i = 0; i < categories.length; i++) {
					knowCategoryStr.append(categories[i].getName());
					if (i + 1 < categories.length) {
						knowCategoryStr.append(" ");
					}
				}
			}
			knowCategoryText.setText(knowCategoryStr.toString());

			TextView answerPersonCountText =contentLayout.findViewById(R.id.answerPersonCountTextId);
			answerPersonCountText.setText(StringUtil.getText(R.string.askQuePersonCount, knowQuestionInfo.getAnswercount() + ""));


			// The answer action is hidden for solved questions and for the user's own questions.
			if(knowQuestionInfo.getKnowstatus().equals("SOLVED") || currentUserId == knowQuestionInfo.getUserid()){

				contentLayout.findViewById(R.id.answerQuestionSplitImageId).setVisibility(GONE);
				contentLayout.findViewById(R.id.answerQuestionImageId).setVisibility(GONE);
				contentLayout.findViewById(R.id.answerQuestionTextId).setVisibility(GONE);
			}


			return contentLayout;
		}

	}


	public void onItemClick(int position) {


		// Positions outside the current list, or a null or empty list, are ignored.
		if (!ListUtil.isNullOrEmpty(knowQuestionInfoList) && position < knowQuestionInfoList.size()) {

			KnowQuestionInfo knowQuestionInfo = knowQuestionInfoList.get(position);

			Intent mIntent = new Intent(viewController.getCyreVoActivity(), KnowQuestionDetailsActivity.class);
			// CLEAR_TOP closes activities above an existing details activity instead of stacking
			// another one.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The details screen receives the question id under ENTITY_ID.
			mIntent.putExtra("ENTITY_ID", knowQuestionInfo.getId());

			viewController.getCyreVoActivity().startActivity(mIntent);

		}

	}

    @Override
    public void onRefresh() {

        // Refresh reloads page 1 without the spinner and replaces the list instead of appending.
        page = 1;
        loadKnowQuestionInfo(false,false);

    }

    @Override
    public void onLoadMore() {

        // Example with total 25: pages 1 to 3 give 10, 20 and 25 rows. The next pull sees 25 >= 25
        // and stops, passing true instead of requesting page 4.
        if (knowQuestionInfoList.size() >= total) {
            knowInfoGridView.stopRefresh();
            knowInfoGridView.stopLoadMore(true);
        } else {
            ++page;
            loadKnowQuestionInfo(false, true);
        }
    }
}
