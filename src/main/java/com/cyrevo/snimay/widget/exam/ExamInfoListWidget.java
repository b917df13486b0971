/*
 * Shows a paged, pull-to-refresh list of exam or exercise entries, requesting ten rows per page
 * through the controller's communication object. loadExamInfo sends the request for the current
 * page, and its callback passes the result to loadExamView, which replaces or extends the shared
 * activityInfoList, reports the total to the hosting activity and attaches the adapter.
 * executeAction cancels pending work, applies new sort, name, catalog or type filters and restarts
 * at page 1, while onRefresh and onLoadMore move the page counter from list gestures. Tapping a
 * row opens EnterExamActivity with that entry's id and exercise flag.
 */
package com.cyrevo.snimay.widget.exam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.ListUtil;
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

import com.dou361.dialogui.widget.MaterialProgressBar;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.course.ActivityPagination;
import com.cyrevo.snimay.entity.exam.TestAttInfo;
import com.cyrevo.snimay.util.TextUtil;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor", "InflateParams",
		"ViewHolder" })
public class ExamInfoListWidget extends LinearLayout implements ViewActivityController, ExecuteActionAble, XListView.IXListViewListener {

	private ViewController viewController;
	private LayoutInflater layoutInflater;

	private Catalog examCatalog;
	private boolean exerciseind;
	// Sort value sent with every page request; executeAction replaces it from its first argument.
	private String sortname;
	// Search text sent with each request; when it is non-empty, the empty-result message names it.
	private String examName = "";

	private XListView examInfoGridView;
	private ExamInfoAdapter examInfoAdapter;
	// Replaced on a fresh load and extended on load-more; it stays null after executeAction until
	// the next response arrives, and the adapter reads it directly.
	private List<ActivityInfo> activityInfoList;
	// Row count reported by the server; onLoadMore compares the list size against it to decide
	// whether another page exists.
	private long total;
	// One-based page sent with each request; onLoadMore raises it before requesting, and failure
	// paths lower it again.
	private long page = 1L;

	private MaterialProgressBar loadingWidget;
	private TextView searchResultText;

	public ExamInfoListWidget(
			ViewController viewController,
			Catalog examCatalog,
			boolean exerciseind,
			String sortname,
			String examName) {
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
		layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		this.examCatalog = examCatalog;
		this.exerciseind = exerciseind;
		this.sortname = sortname;
		this.examName = examName;
		layout();
	}

	private void layout() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		layoutInflater.inflate(R.layout.entity_list, this, true);
		examInfoGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
		// Load-more stays off until a fresh load has returned at least one row.
		examInfoGridView.setPullLoadEnable(false);
		examInfoGridView.setXListViewListener(ExamInfoListWidget.this);
		examInfoGridView.setDivider(null);
		loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
		searchResultText = (TextView) findViewById(R.id.searchResultTextId);
	}
	
	private void loadExamView(final ActivityPagination activityPagination, boolean isLoadMore){
		// Reports the total to the activity with action code 2 for exercises or 1 for exams,
		// passing the total as a string.
		total = activityPagination.getTotal();
		((ExecuteActionAble) viewController.getCyreVoActivity()).executeAction(exerciseind ? 2 : 1, String.valueOf(total));
		// A fresh load starts a new list, so a refresh drops pages appended earlier.
		if(!isLoadMore){
			activityInfoList = new ArrayList<ActivityInfo>();
		}
		ActivityInfo[] activityInfos = activityPagination.getRows();
		// A null or empty rows array leaves the list unchanged, so a load-more that returns
		// nothing adds nothing.
		if(activityInfos != null && activityInfos.length > 0){
			for(int index = 0; index < activityInfos.length; index++){
				activityInfoList.add(activityInfos[index]);
			}
		}
		if(examInfoAdapter == null){
			examInfoAdapter = new ExamInfoAdapter();
		}
		if(!isLoadMore){
			examInfoGridView.setPullLoadEnable(!activityInfoList.isEmpty());
			// The adapter is attached only on a fresh load; load-more relies on
			// notifyDataSetChanged in the request callback.
			examInfoGridView.setAdapter(examInfoAdapter);
			((RelativeLayout) searchResultText.getParent()).setVisibility(activityInfoList.isEmpty() ? VISIBLE : GONE);
			if(activityInfoList.isEmpty()){
				int typeResId = exerciseind ? R.string.exercise : R.string.exam;
				// With no search name the message names only the type; with a name it names both,
				// for example the name followed by the exam or exercise label.
				searchResultText.setText(StringUtil.isNullOrEmpty(examName) ? StringUtil.getText(R.string.momentNoEntityInfo, new String[]{StringUtil.getText(typeResId)}) :
					StringUtil.getText(R.string.noSearchResult, new String[] {examName, StringUtil.getText(typeResId)}));
			}
		}
	}

	// showLoading is true for initial and filter loads and shows the spinner; false is used for
	// pull gestures, whose refresh and load-more indicators are then stopped when the request
	// ends.
	public void loadExamInfo(final boolean showLoading, final boolean isLoadMore) {
		if(showLoading){
			loadingWidget.setVisibility(VISIBLE);
		}
		// Keeps the page this request was sent for, so onCanceled can tell whether page has since
		// been reset.
		final long requestedPage = page;
		// After the callback come the request arguments: catalog id (0 when there is no catalog),
		// current page, a page size of 10, sort name, search name and exercise flag; the other
		// literals are passed as they stand.
		viewController.getICommunication().getExamPagination(new MyCallBack<ActivityPagination>() {
			@Override
			public void onCall(ActivityPagination activityPagination) {
				if(showLoading){
					loadingWidget.setVisibility(GONE);
				}
				loadExamView(activityPagination, isLoadMore);
				// Only load-more needs this, because a fresh load has just set the adapter again.
				if(isLoadMore){
					examInfoAdapter.notifyDataSetChanged();
				}
				if(!showLoading){
					examInfoGridView.stopRefresh();
					examInfoGridView.stopLoadMore(false);
				}
			}
			@Override
			public void onError(Throwable t) {
				if(showLoading){
					loadingWidget.setVisibility(GONE);
				}
				if(isLoadMore){
					// onLoadMore raised page before sending, so lowering it makes the next attempt
					// ask for the same page; for example, a failed page 3 leaves page at 2, and
					// the next pull requests 3 again.
					page --;
				}
				if(!showLoading){
					examInfoGridView.stopRefresh();
					examInfoGridView.stopLoadMore(false);
				}
				super.onError(t);
			}
			@Override
			public void onCanceled(String entityName) {
				// Lowers page only if it still equals the requested page; if a refresh or
				// executeAction has set it to 1 in the meantime, that reset value is kept.
				if(isLoadMore && page == requestedPage){
					page --;
				}
				if(!showLoading){
					examInfoGridView.stopRefresh();
					examInfoGridView.stopLoadMore(false);
				}
				super.onCanceled(entityName);
			}
		}, examCatalog == null ? 0L : examCatalog.getId(), page , 10, sortname, false, examName, exerciseind, 'A');
	}

	@Override
	public void onBeforeViewCreated() {
		
	}

	@Override
	public void onAfterViewCreated() {
		// The first load after the view is created shows the spinner and replaces the list.
		loadExamInfo(true, false);
	}
	
	@Override
	public void onViewCreatedAnim() {

	}

	@Override
	public void onAfterViewReloaded() {
		
	}

	@Override
	public void onBeforeViewDestroyed() {
		loadingWidget.setVisibility(GONE);
		// Cancelling all of the activity's async tasks also stops any page request still pending.
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}

	@Override
	public void onAfterViewDestroyed() {
		
	}

	@Override
	public void executeAction(Object... params) {
		// Reuses the teardown step to hide the spinner and cancel in-flight loads before the
		// filters change.
		onBeforeViewDestroyed();
		// params[0] is read without a length check, so at least one argument is required; null
		// entries keep the current value.
		if(params[0] != null){
			sortname = (String) params[0];
		}
		if(params.length > 1 && params[1] != null){
			examName = (String) params[1];
		}
		if(params.length > 2 && params[2] != null){
			examCatalog = (Catalog) params[2];
		}
		if(params.length > 3 && params[3] != null){
			exerciseind = (Boolean) params[3];
		}
		page = 1L;
		total = 0L;
		// The list is cleared here, so the adapter is detached below to keep getCount from reading
		// it before the next response arrives.
		activityInfoList = null;
		examInfoGridView.setPullLoadEnable(false);
		((ExecuteActionAble) viewController.getCyreVoActivity()).executeAction(!exerciseind ? 1 : 2);
		examInfoGridView.setAdapter(null);
		loadExamInfo(true, false);
	}

	/**
	 * 点击资源项条目
	 */
	public void onItemClick(final int position) {
		// Ignores clicks while the list is reset or when the position lies outside the loaded
		// rows.
		if(!ListUtil.isNullOrEmpty(activityInfoList) && position < activityInfoList.size()){
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), EnterExamActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", activityInfoList.get(position).getId());
			mIntent.putExtra("EXERCISE_IND", activityInfoList.get(position).isExerciseind());
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Returns to the first page; because the load is not a load-more, loadExamView replaces
		// the list.
		page = 1L;
		loadExamInfo(false, false);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Stops when every row has been loaded; for example, with a total of 23, pages 1 and 2
		// give 20 rows and page 3 is requested, and after that 23 >= 23 calls stopLoadMore with
		// true instead of loading again.
		if(activityInfoList.size() >= total){
			examInfoGridView.stopRefresh();
			examInfoGridView.stopLoadMore(true);
		} else {
			page ++;
			loadExamInfo(false, true);
		}
	}

	/**
	 * 资源Adapter
	 */
	private final class ExamInfoAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// Reads the outer list directly, so rows appended by loadExamView appear after the
			// next notify or setAdapter.
			return activityInfoList.size();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ActivityInfo getItem(int position) {
			return activityInfoList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout contentLayout;
			ActivityInfo activityInfo = activityInfoList.get(position);
			// A new row is inflated on every call and convertView is not reused; the position
			// stored as the tag lets onClick find the entry.
			contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.exam_basic_info, null, false);
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			final LinearLayout examBasicInfoLayout = (LinearLayout) contentLayout.findViewById(R.id.examBasicInfoLayoutId);
			LinearLayout.LayoutParams examBasicInfoParams = (LinearLayout.LayoutParams) examBasicInfoLayout.getLayoutParams();
			// Top margin of 6 units, scaled through BaseApplication.getWidth.
			examBasicInfoParams.topMargin = BaseApplication.getWidth(6f);
			examBasicInfoLayout.setLayoutParams(examBasicInfoParams);
			examBasicInfoLayout.setBackgroundResource(R.drawable.my_list_item);
			//加载资源图标
			final ImageView examImgView = (ImageView) contentLayout.findViewById(R.id.examImgViewId);
			// A non-empty image path is first passed through CyreVoActivity.adapteWebUrl;
			// otherwise the default exam icon is shown.
			if (!StringUtil.isNullOrEmpty(activityInfo.getActivityImg())) {
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(activityInfo.getActivityImg()), examImgView);
			} else {
				examImgView.setImageResource(R.mipmap.exam);
			}
			//考试（练习）名称
			TextView examNameTextView = (TextView) contentLayout.findViewById(R.id.examNameTextViewId);
			examNameTextView.setText(StringUtil.replaceNullToHg(activityInfo.getActivityName()));
			//考试（练习）状态
			TextView examStatusTextView = (TextView) contentLayout.findViewById(R.id.examStatusTextViewId);
			examStatusTextView.setText(activityInfo.getAttStatus());
			examStatusTextView.setBackgroundResource(TestAttInfo.getExamStatusBgByStatusCode(activityInfo.getAttCode()));
			//显示底部信息栏
			contentLayout.findViewById(R.id.bottomLayoutId).setVisibility(VISIBLE);
			//人数限制
			TextView enrollCountLimitTextView = (TextView) contentLayout.findViewById(R.id.enrollCountLimitTextViewId);
			// A max capacity of 0 is shown as the no-limit text instead of a number.
			enrollCountLimitTextView.setText(new StringBuilder().append(StringUtil.getText(R.string.enroll_count_limit)).append(activityInfo.getMaxcapacity() == 0 ? StringUtil.getText(R.string.noLimit) : String.valueOf(activityInfo.getMaxcapacity())).toString());
			//报名人数
			TextView enrolledCountTextView = (TextView) contentLayout.findViewById(R.id.enrolledCountTextViewId);
			enrolledCountTextView.setText(StringUtil.getText(R.string.enrolled_count) + activityInfo.getEnrollcount());
			//报名时间
			TextView enrollTimeLimitLabelText = (TextView) contentLayout.findViewById(R.id.enrollTimeLimitLabelTextId);
			enrollTimeLimitLabelText.setVisibility(VISIBLE);
			enrollTimeLimitLabelText.setText(R.string.enrollTimeLimit);
			TextView enrollTimeLimitText = (TextView) contentLayout.findViewById(R.id.enrollTimeLimitTextId);
			enrollTimeLimitText.setVisibility(VISIBLE);
			enrollTimeLimitText.setText(TextUtil.getTimeRange(activityInfo.getActenrollstartdate(), activityInfo.getActenrollenddate()));
			return contentLayout;
		}

		/**
		 * 点击资源项触发事件
		 */
		@Override
		public void onClick(View v) {
			// Only views tagged with an Integer position are forwarded to onItemClick.
			if(v.getTag() != null && v.getTag() instanceof Integer){
				onItemClick((Integer) v.getTag());
			}
		}
	}
}
