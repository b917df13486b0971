/*
 * Shows a pull-to-refresh, paged list of surveys for one status and opens the matching answer or
 * result screen when a row is tapped. loadSurveyInfo asks the communication layer for the current
 * page, and its callback passes the response to loadSurveyView, which either replaces or extends
 * surveyInfoList; the inner adapter reads that list directly. The page and total fields are shared
 * by onRefresh, onLoadMore and the request callbacks, and a failed or canceled load-more rolls
 * page back. Three paths clear this state and reload page one with the spinner: the first load
 * after view creation, executeAction and the answer-committed broadcast. Destruction unregisters
 * the receiver and cancels pending tasks.
 */
package com.cyrevo.snimay.widget.survey;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.entity.survey.SurveyInfo;
import com.cyrevo.snimay.entity.survey.SurveyPagination;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams", "ViewHolder" })
public class SurveyInfoListWidget extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ViewController viewController;
	private LayoutInflater layoutInflater;
	private XListView surveyInfoGridView;
	private MaterialProgressBar loadingWidget;
	private TextView searchResultText;
	// Stays null until the first response arrives and again after a reset. A fresh load replaces
	// it and a load-more appends to it; the adapter and onItemClick read it on every call.
	private List<SurveyInfo> surveyInfoList;
	private SurveyInfoAdapter surveyInfoAdapter;
	private String status;
	// The page number sent with each request, starting at 1. onLoadMore increments it before
	// requesting, and onRefresh and the resets set it back to 1.
	private long page = 1;
	// Read once when the widget is built and sent with every report request made from this list.
	private final long currentUserId = CyreVoActivity.getUserId_2();
	// Row count from the latest response; onLoadMore compares the list size against it to decide
	// whether another page exists.
	private long total;
	// Non-null only while registered, so the null check in onAfterViewCreated prevents a second
	// registration.
	private BroadcastReceiver reloadViewBroadcastReceiver;

	// Only builds the view tree; no data is requested until onAfterViewCreated.
	public SurveyInfoListWidget(ViewController viewController, String status) {
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
		layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		this.status = status;
		layout();
	}

	private void layout() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		layoutInflater.inflate(R.layout.entity_list, SurveyInfoListWidget.this, true); // 写到xml布局中服用
		surveyInfoGridView = findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until a fresh load returns at least one row.
		surveyInfoGridView.setPullLoadEnable(false);
		surveyInfoGridView.setXListViewListener(this);
		surveyInfoGridView.setOnItemClickListener(this);
		surveyInfoGridView.setDivider(null);
		loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
		searchResultText = findViewById(R.id.searchResultTextId);
	}

	// Takes total from every response, including load-more responses. For example, with total 25 a
	// fresh load of 10 rows gives a list of 10, and each later load-more adds its rows to reach 20
	// and then 25.
	private void loadSurveyView(SurveyPagination surveyPagination, boolean isLoadMore) {

		total = surveyPagination.getTotal();
		if (!isLoadMore) {
			surveyInfoList = new ArrayList<>();
		}
		SurveyInfo[] surveyArray = surveyPagination.getRows();
		if (surveyArray != null && surveyArray.length > 0) {
			for (int i = 0; i < surveyArray.length; i++) {
				surveyInfoList.add(surveyArray[i]);
			}
		}
		// Created once and reused; it reads the field live, so replacing the list only needs a
		// setAdapter or a notify.
		if (surveyInfoAdapter == null) {
			surveyInfoAdapter = new SurveyInfoAdapter();
		}
		// Only a fresh load rebinds the adapter and toggles the empty-state container (the parent
		// of searchResultText), which is shown only when no rows came back.
		if (!isLoadMore) {
			surveyInfoGridView.setPullLoadEnable(!surveyInfoList.isEmpty());
			surveyInfoGridView.setAdapter(surveyInfoAdapter);
			((RelativeLayout) searchResultText.getParent()).setVisibility(!surveyInfoList.isEmpty() ? View.GONE : View.VISIBLE);
			if (surveyInfoList.isEmpty()) {
				searchResultText.setText(R.string.noSurvey);
			}
		}
	}

	// showLoading marks spinner-driven loads, while false marks loads started by the list's own
	// pull gestures, whose header and footer must be stopped instead.
	public void loadSurveyInfo(final boolean showLoading, final boolean isLoadMore) {
		if (showLoading) {
			loadingWidget.setVisibility(View.VISIBLE);
		}
		// Snapshot used so a rollback happens only if page has not changed since the request.
		// Example: load-more raises page to 3 and fails while page is still 3, so page returns to
		// 2 and the next load-more asks for 3 again; a refresh that reset page to 1 in between is
		// left alone.
		final long requestedPage = page;
		viewController.getICommunication().getSurveyPagination(new MyCallBack<SurveyPagination>() {

			@Override
			public void onCall(SurveyPagination result) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				}
				loadSurveyView(result, isLoadMore);
				// Fresh loads are already bound through setAdapter in loadSurveyView, but appended
				// rows need a notify to appear.
				if (isLoadMore) {
					surveyInfoAdapter.notifyDataSetChanged();
				}
				if (!showLoading) {
					surveyInfoGridView.stopRefresh();
					surveyInfoGridView.stopLoadMore(false);
				}
			}

			@Override
			public void onError(Throwable ex) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				} else {
					surveyInfoGridView.stopRefresh();
					surveyInfoGridView.stopLoadMore(false);
				}
				if (isLoadMore && page == requestedPage) {
					page--;
				}
				super.onError(ex);
			}

			@Override
			public void onCanceled(String tag) {
				if (showLoading) {
					loadingWidget.setVisibility(View.GONE);
				} else {
					surveyInfoGridView.stopRefresh();
					surveyInfoGridView.stopLoadMore(false);
				}
				if (isLoadMore && page == requestedPage) {
					page--;
				}
				super.onCanceled(tag);
			}

		}, status, page, 10, "qnmodifieddate", "DESC");
	}

	@Override
	public void onBeforeViewCreated() {

	}

	// Registers the reload receiver only once, then loads page one with the spinner on every call.
	@Override
	public void onAfterViewCreated() {
		if (reloadViewBroadcastReceiver == null) {
			reloadViewBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals("com.qixue.lms.client.action.ANSWER_COMMITED")) {
						// Keeps the receiver and cancels the activity's outstanding tasks before
						// clearing the list and reloading, the same reset that executeAction
						// performs.
						releaseAllResource(false);
						page = 1;
						total = 0;
						surveyInfoList = null;
						surveyInfoGridView.setPullLoadEnable(false);
						surveyInfoGridView.setAdapter(null);
						loadSurveyInfo(true, false);// 重新加载问卷列表
					}
				}
			};
			viewController.getCyreVoActivity().registerReceiver(reloadViewBroadcastReceiver, new IntentFilter("com.qixue.lms.client.action.ANSWER_COMMITED"));
		}
		loadSurveyInfo(true, false);
	}

	@Override
	public void onViewCreatedAnim() {

	}

	@Override
	public void onAfterViewReloaded() {

	}

	// The flag decides whether the receiver is unregistered; in both cases the spinner is hidden
	// and every async task of the activity is canceled, not just this widget's.
	private void releaseAllResource(boolean releaseBroadcastReceiver) {
		if (releaseBroadcastReceiver && reloadViewBroadcastReceiver != null) {
			viewController.getCyreVoActivity().unregisterReceiver(reloadViewBroadcastReceiver);
			reloadViewBroadcastReceiver = null;
		}
		loadingWidget.setVisibility(View.GONE);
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
		releaseAllResource(false);
		page = 1;
		total = 0;
		surveyInfoList = null;
		surveyInfoGridView.setPullLoadEnable(false);
		surveyInfoGridView.setAdapter(null);
		loadSurveyInfo(true, false);
	}

	@Override
	public void onRefresh() {
		// Old rows stay visible until the response replaces the list in loadSurveyView.
		page = 1;
		loadSurveyInfo(false, false);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 25 and 20 rows loaded, page goes from 2 to 3 and the next page is
		// requested. With 25 rows loaded, the footer is stopped with true and no request is made.
		if (surveyInfoList.size() >= total) {
			surveyInfoGridView.stopRefresh();
			surveyInfoGridView.stopLoadMore(true);// 没有更多
		} else {
			page++;
			loadSurveyInfo(false, true);
		}
	}

	/**
	 * @description :是一个适配类，把数据加载到各个控件上并显示出来
	 */
	private final class SurveyInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe to read here only because the adapter is attached after a response has filled
			// the list.
			return surveyInfoList.size();
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public SurveyInfo getItem(int position) {
			return surveyInfoList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SurveyInfo surveyInfo = surveyInfoList.get(position);
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.announ_info, null, false);
			TextView entityNameTextView = (TextView) contentLayout.findViewById(R.id.announceNameTextViewId);
			entityNameTextView.setText(StringUtil.replaceNullToHg(surveyInfo.getQnname()).trim());
			TextView publishDateTextView = (TextView) contentLayout.findViewById(R.id.announceTimeTextViewId);
			// 根据不同的状态显示不同的值
			if (!StringUtil.isNullOrEmpty(surveyInfo.getCommittime())) {
				// Status line priority: the commit time if the survey was submitted, otherwise the
				// end date when it has at least 10 characters, otherwise the modified date.
				publishDateTextView.setText(StringUtil.getText(R.string.commitTime, surveyInfo.getCommittime()));
			} else {
				if (!StringUtil.isNullOrEmpty(surveyInfo.getQnenddate()) && surveyInfo.getQnenddate().length() >= 10) {
					publishDateTextView.setText(StringUtil.getText(R.string.survey_end_date) + StringUtil.getText(R.string.endDate, surveyInfo.getQnenddate()));
				} else {
					publishDateTextView.setText(StringUtil.getText(R.string.publishDate, surveyInfo.getQnmodifieddate()));
				}
			}
			return contentLayout;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first list position is not a survey row, so position 1 maps to index 0, and the size
		// check rejects taps beyond the loaded rows.
		if (!ListUtil.isNullOrEmpty(surveyInfoList) && position >= 1 && (surveyInfoList.size() > position - 1)) {
			final SurveyInfo surveyInfo = surveyInfoList.get(position - 1);
			// This loading dialog is dismissed in all three callback outcomes of whichever request
			// follows.
			final BuildBean mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
			mBuildBean.show();
			// A submitted survey fetches its report by survey id and user id. An unsubmitted one
			// enters the test by its test id and survey id. Both branches open the same activity
			// with the survey name and the returned report.
			if (!StringUtil.isNullOrEmpty(surveyInfo.getCommittime())) {// 查看完成状态
				viewController.getICommunication().getTestAtteReport(new MyCallBack<TestDetailReport>() {
					@Override
					public void onCall(TestDetailReport testDetailReport) {
						DialogUIUtils.dismiss(mBuildBean);
						Intent mIntent = new Intent(viewController.getCyreVoActivity(), TestAnswerOrResultActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("TEST_NAME", surveyInfo.getQnname());
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", testDetailReport);
						mIntent.putExtras(mBundle);
						viewController.getCyreVoActivity().startActivity(mIntent);
					}

					@Override
					public void onError(Throwable ex) {
						DialogUIUtils.dismiss(mBuildBean);
						super.onError(ex);
					}

					@Override
					public void onCanceled(String tag) {
						DialogUIUtils.dismiss(mBuildBean);
						super.onCanceled(tag);
					}

				}, "html", 0, 0, surveyInfo.getId(), currentUserId, 0);
			} else {// 查看未完成状态
				// Reached when committime is empty, meaning the survey has not been submitted yet.
				viewController.getICommunication().enterTestDetail(new MyCallBack<TestDetailReport>() {

					@Override
					public void onCall(TestDetailReport testDetailReport) {
						DialogUIUtils.dismiss(mBuildBean);
						Intent mIntent = new Intent(viewController.getCyreVoActivity(), TestAnswerOrResultActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("TEST_NAME", surveyInfo.getQnname());
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", testDetailReport);
						mIntent.putExtras(mBundle);
						viewController.getCyreVoActivity().startActivity(mIntent);
					}

					@Override
					public void onError(Throwable ex) {
						DialogUIUtils.dismiss(mBuildBean);
						super.onError(ex);
					}

					@Override
					public void onCanceled(String tag) {
						DialogUIUtils.dismiss(mBuildBean);
						super.onCanceled(tag);
					}
				}, surveyInfo.getTestid(), 0, 0, surveyInfo.getId());
			}
		}
	}

}
