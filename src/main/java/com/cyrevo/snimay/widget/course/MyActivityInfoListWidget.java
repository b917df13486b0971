/*
 * Shows a paged, pull-to-refresh list of one user's activity records (courses, trainings, study
 * plans, exams, exercises or surveys) and opens the matching screen when a row is tapped. The host
 * calls onAfterViewCreated, which runs loadMyActivityInfo with the spinner shown. Each response
 * goes through executeCall into loadActivityView, which fills objectInfoList and binds
 * MyActivityInfoAdapter. The adapter picks a row builder from the fixed type and status strings
 * and passes taps by position to onItemClick, which starts an activity or, for surveys, goes
 * through enterSurvey. onRefresh, onLoadMore and executeAction share page, total and
 * objectInfoList, so each resets or advances them before it calls loadMyActivityInfo.
 */
package com.cyrevo.snimay.widget.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.DateUtil;
import android.enhance.sdk.utils.ImageUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.CircleProgressView;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Bundle;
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
import com.cyrevo.snimay.Constants;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.course.ActivityAttendance;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.course.ActivityPagination;
import com.cyrevo.snimay.entity.course.MyActivityInfo;
import com.cyrevo.snimay.entity.course.MyActivityPagination;
import com.cyrevo.snimay.entity.exam.TestAttInfo;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.entity.survey.SurveyInfo;
import com.cyrevo.snimay.entity.survey.SurveyPagination;
import com.cyrevo.snimay.util.TextUtil;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ResourceAsColor","ViewHolder","InflateParams"})
public class MyActivityInfoListWidget extends LinearLayout implements ViewActivityController ,XListView.IXListViewListener,ExecuteActionAble {
	
	// Loading dialog shared by enterSurvey and its callbacks. While it is showing, enterSurvey
	// returns at once, so repeated taps start only one request.
	private BuildBean mBuildBean;
	// Fetches a survey's report and opens TestAnswerOrResultActivity with it, passing the survey
	// name as TEST_NAME and the report as TEST_DETAIL_REPORT_CONFIG. Every callback, including
	// error and cancel, dismisses the dialog first, which lets the next tap pass the guard below.
	private final void enterSurvey(final SurveyInfo surveyInfo) {
		if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()){
			mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
			mBuildBean.show();
		}else{
			return;
		}
		// A non-empty commit time selects getTestAtteReport with the survey id and this widget's
		// userId. Otherwise enterTestDetail is called with the survey's test id and id.
		if(!StringUtil.isNullOrEmpty(surveyInfo.getCommittime())){
			viewController.getICommunication().getTestAtteReport(new MyCallBack<TestDetailReport>(){
				@Override
				public void onCall(TestDetailReport second) {
					if(mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()){
						DialogUIUtils.dismiss(mBuildBean);
					}
					Intent mIntent = new Intent(viewController.getCyreVoActivity(),TestAnswerOrResultActivity.class);
					// CLEAR_TOP reuses an existing instance of the target activity in the task,
					// clearing the activities above it, instead of stacking a second copy.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("TEST_NAME", surveyInfo.getQnname());
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", second);
					mIntent.putExtras(mBundle);
					viewController.getCyreVoActivity().startActivity(mIntent);
				}
				@Override
				public void onError(Throwable e) {
					if(mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()){
						DialogUIUtils.dismiss(mBuildBean);
					}
					// The dialog is closed before the base class handles the error, so it never
					// stays up after a failed request.
					super.onError(e);
				}
				@Override
				public void onCanceled(String word) {
					if(mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()){
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onCanceled(word);
				}
			}, "html", 0L, 0L, surveyInfo.getId(), this.userId, 0);
		}else{
			viewController.getICommunication().enterTestDetail(new MyCallBack<TestDetailReport>(){
				@Override
				public void onCall(TestDetailReport second) {
					if(mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()){
						DialogUIUtils.dismiss(mBuildBean);
					}
					Intent mIntent = new Intent(viewController.getCyreVoActivity(),TestAnswerOrResultActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("TEST_NAME", surveyInfo.getQnname());
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", second);
					mIntent.putExtras(mBundle);
					viewController.getCyreVoActivity().startActivity(mIntent);
				}

				@Override
				public void onError(Throwable e) {
					if(mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()){
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onError(e);
				}
				@Override
				public void onCanceled(String word) {
					if(mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()){
						DialogUIUtils.dismiss(mBuildBean);
					}
					super.onCanceled(word);
				}
			}, surveyInfo.getTestid(), 0L, 0L, surveyInfo.getId());
		}
	}
	
	// Row count reported by the last response. onLoadMore stops paging once objectInfoList holds
	// this many rows.
	private long total;
	private XListView myActivityInfoGridView;
	private MyActivityInfoAdapter myActivityInfoAdapter;
	// Rows from all pages loaded so far, typed by endpoint: MyActivityInfo, ActivityInfo or
	// SurveyInfo. It is null before the first response and after executeAction. A first-page load
	// replaces it and a load-more appends to it.
	private List<Object>objectInfoList;
	private ViewController viewController;
	private LayoutInflater layoutInflater;
	private MaterialProgressBar loadingWidget;
	private TextView searchResultText;
	// Set once at construction. userId, type and status together pick the endpoint, the row
	// layout, the click target and the empty-list message.
	private final long userId;
	// True when the shown user is the one returned by CyreVoActivity.getUserId_2(). It chooses
	// between the two wordings of the empty-list messages.
	private final boolean isMe;
	private final String type;
	private final String status;
	// Sizes from BaseApplication.getWidth, used for the progress bar, its marker and the title
	// margin in class and project rows.
	private final int dp_1 = BaseApplication.getWidth(1);
	private final int dp_4 = BaseApplication.getWidth(4);
	private final int dp_15 = BaseApplication.getWidth(15);
	private final int dp_180 = BaseApplication.getWidth(180);
	// When true, the list gets zero divider height and exam and course rows use their _my_study
	// layouts.
	private Boolean isSetDividerHeight = false;
	// Builds the view at once. Data is loaded only when onAfterViewCreated is called. A null
	// activityName becomes empty, which the empty-list logic treats as no search name.
	public MyActivityInfoListWidget(ViewController viewController,long userId,String type, String status,String activityName){
		super(viewController.getCyreVoActivity());
		this.viewController = viewController;
		layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		this.userId = userId;
		this.isMe = userId == CyreVoActivity.getUserId_2();
		this.type = type;
		this.status = status;
		this.activityName = activityName == null ? "" : activityName;
		isSetDividerHeight = false;
		layout();
	}
	// Same as the first constructor, except that the caller chooses isSetDividerHeight.
	public MyActivityInfoListWidget(ViewController viewController,long userId,String type, String status,String activityName,boolean isSetDividerHeight){
		super(viewController.getCyreVoActivity());
		this.isSetDividerHeight = isSetDividerHeight;
		this.viewController = viewController;
		layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
		this.userId = userId;
		this.isMe = userId == CyreVoActivity.getUserId_2();
		this.type = type;
		this.status = status;
		this.activityName = activityName == null ? "" : activityName;
		layout();
	}
	// Inflates entity_list into this view and keeps its list, spinner and empty-result text.
	// Load-more stays off until a first page with rows arrives.
	private void layout(){
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		layoutInflater.inflate(R.layout.entity_list, this,true);
		
		myActivityInfoGridView = (XListView) findViewById(R.id.entityInfoGridViewId);
		myActivityInfoGridView.setPullLoadEnable(false);
		myActivityInfoGridView.setXListViewListener(this);
		if(isSetDividerHeight){
			myActivityInfoGridView.setDividerHeight(0);
		}
		loadingWidget = (MaterialProgressBar) findViewById(R.id.loadingWidgetId);
		searchResultText = (TextView) findViewById(R.id.searchResultTextId);
	}
	
	// Stores total and merges rows into objectInfoList: a first-page load (loadMore false) starts
	// a new list, and a load-more appends to it. Only a first-page load enables load-more (when
	// there are rows), attaches the adapter, and shows or hides the empty panel, which is the
	// parent of searchResultText. A load-more relies on the caller's notifyDataSetChanged instead.
	private void loadActivityView(long total, Object[] rows, boolean loadMore){
		this.total = total;
		if(!loadMore){
			objectInfoList = new ArrayList<Object>();
		}
		if(rows != null && rows.length > 0){
			for (int i = 0; i < rows.length; i++) {
				objectInfoList.add(rows[i]);
			}
		}
		if(myActivityInfoAdapter == null){
			myActivityInfoAdapter = new MyActivityInfoAdapter();
		}
		if(!loadMore){
			myActivityInfoGridView.setPullLoadEnable(!objectInfoList.isEmpty());
			myActivityInfoGridView.setAdapter(myActivityInfoAdapter);
			((RelativeLayout)searchResultText.getParent()).setVisibility(objectInfoList.isEmpty() ? View.VISIBLE : View.GONE);
			if(objectInfoList.isEmpty()){
				// Label for the kind of list, used in the generic messages below. EXAM splits into
				// exercise, survey and online exam by status, and an unknown type keeps the course
				// label.
				int typeResId = R.string.course ; 
				if(type.equals("ONLINE")){
					typeResId = R.string.course ; 
				}else if(type.equals("CLASS")){
					typeResId = R.string.ho_fun_training ; 
				}else if(type.equals("PROJECT")){
					typeResId = R.string.ho_fun_study_plan ; 
				}else if(type.equals("EXAM")){
					if("exercise".equals(status)){
						typeResId = R.string.exercise ;
					}else if("survey".equals(status)){
						typeResId = R.string.questionnaire_survey ;
					}else{
						typeResId = R.string.online_exam ;
					}
				}

				// With no search name, ONLINE, CLASS and PROJECT choose a message by status. An
				// empty status gives the own or other-user wording by isMe, and "required" and
				// "recommendationed" have texts of their own. Any other status leaves the text as
				// it was.
				if(StringUtil.isNullOrEmpty(activityName) && type.equals("ONLINE")){
					if(status.equals("")){
						searchResultText.setText(isMe ? R.string.noCourseStudyed : R.string.noCourseStudyed2);
					}else if(status.equals("required")){
						searchResultText.setText(R.string.noCourseRequired);
					}else if(status.equals("recommendationed")){
						searchResultText.setText(R.string.noCourseRecommendationed);
					}
				}else if(StringUtil.isNullOrEmpty(activityName) && type.equals("EXAM")){
					// Surveys format the generic noSurveyInfo text with the label. Exams and
					// exercises use the exam wording chosen by isMe.
					if("survey".equals(status)){
						searchResultText.setText(StringUtil.getText(R.string.noSurveyInfo,StringUtil.getText(typeResId)));
					}else{
						searchResultText.setText(isMe ? R.string.noExamStudyed : R.string.noExamStudyed2);
					}
				}else if(StringUtil.isNullOrEmpty(activityName) && type.equals("CLASS")){
					if(status.equals("")){
						searchResultText.setText(isMe ? R.string.noClassStudyed : R.string.noClassStudyed2);
					}else if(status.equals("required")){
						searchResultText.setText(R.string.noClassRequired);
					}else if(status.equals("recommendationed")){
						searchResultText.setText(R.string.noClassRecommendationed);
					}
				}else if(StringUtil.isNullOrEmpty(activityName) && type.equals("PROJECT")){
					if(status.equals("")){
						searchResultText.setText(isMe ? R.string.noLearnProjectStudyed : R.string.noLearnProjectStudyed2);
					}else if(status.equals("required")){
						searchResultText.setText(R.string.noLearnProjectRequired);
					}else if(status.equals("recommendationed")){
						searchResultText.setText(R.string.noLearnProjectRecommendationed);
					}
				}else{
					// Reached when there is a search name or the type matched none of the branches
					// above. For example, type CLASS with activityName "java" formats
					// noSearchResult with "java" and the ho_fun_training label. An empty name
					// formats noEntityInfo with the label only.
					searchResultText.setText(StringUtil.isNullOrEmpty(activityName) ? StringUtil.getText(R.string.noEntityInfo,StringUtil.getText(typeResId)) : StringUtil.getText(R.string.noSearchResult,activityName,StringUtil.getText(typeResId)));
				}
			}
		}
	}
	
	// Success path shared by all three endpoints. isRefresh marks a spinner load (first open or
	// executeAction), which only needs the spinner hidden. A pull refresh or load-more has its
	// header and footer stopped after the rows are bound. On load-more the adapter is already
	// attached, so it is only notified of the appended rows.
	private void executeCall(boolean isRefresh, boolean loadMore,long totly,Object[] data){
		if(isRefresh){
			loadingWidget.setVisibility(View.GONE);
		}
	
		loadActivityView(totly, data,loadMore);
		if(loadMore){
			myActivityInfoAdapter.notifyDataSetChanged();
		}
	
		if(!isRefresh){
			myActivityInfoGridView.stopRefresh();
			myActivityInfoGridView.stopLoadMore(false);
		}
	}
	
	// A spinner load only hides the spinner. A failed load-more undoes the page increment made in
	// onLoadMore, so the next pull asks for the same page again: if page 3 fails, page goes back
	// to 2.
	private void stopLoadingOnError(boolean isRefresh, boolean loadMore){
		if(isRefresh){
			loadingWidget.setVisibility(View.GONE);
			return;
		}
		if(loadMore){
			-- page;
		}
		myActivityInfoGridView.stopRefresh();
		myActivityInfoGridView.stopLoadMore(false);
	}
	
	// Requests one page of ten rows for the current page, and chooses the endpoint by status.
	// "recommendationed" passes activityName and type to the recommendation list. "survey" queries
	// all surveys with "qnmodifieddate" and "DESC". Any other status queries this user's
	// activities by type and status, passing "lastAttemptDate". Callers set page first: 1 for a
	// refresh or new search, incremented for load-more.
	public void loadMyActivityInfo(final boolean isRefresh, final boolean loadMore){
		if(isRefresh){
			loadingWidget.setVisibility(View.VISIBLE);
		}
		if("recommendationed".equals(status)){
			viewController.getICommunication().getRecommendationedCoursePagination(new MyCallBack<ActivityPagination>(){
				@Override
				public void onCall(ActivityPagination second) {
					executeCall(isRefresh, loadMore, second.getTotal(), second.getRows());
				}

				@Override
				public void onError(Throwable e) {
					// On error the spinner, or the pull header and footer, are stopped here.
					stopLoadingOnError(isRefresh, loadMore);
					super.onError(e);
				}
				
			}, page, 10, false, activityName,type);
		}else if("survey".equals(status)){
			viewController.getICommunication().getSurveyPagination(new MyCallBack<SurveyPagination>(){
				@Override
				public void onCall(SurveyPagination second) {
					executeCall(isRefresh, loadMore, second.getTotal(), second.getRows());
				}

				@Override
				public void onError(Throwable e) {
					stopLoadingOnError(isRefresh, loadMore);
					super.onError(e);
				}
			}, "ALL",page, 10, "qnmodifieddate","DESC");
		}else{
			viewController.getICommunication().getMyActivityPagination(new MyCallBack<MyActivityPagination>(){
				@Override
				public void onCall(MyActivityPagination second) {
					executeCall(isRefresh, loadMore, second.getTotal(), second.getRows());
				}

				@Override
				public void onError(Throwable e) {
					stopLoadingOnError(isRefresh, loadMore);
					super.onError(e);
				}
				
			}, type, userId, status, page, 10,"lastAttemptDate", false, activityName, false,false);
		}
	}

	@Override
	public void onBeforeViewCreated(){
		
	}
	@Override
	public void onAfterViewCreated(){
		loadMyActivityInfo(true,false);
	}
	@Override
	public void onViewCreatedAnim() {

	}
	@Override
	public void onAfterViewReloaded() {
		
	}
	@Override
	public void onBeforeViewDestroyed() {
		loadingWidget.setVisibility(View.GONE);
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}
	@Override
	public void onAfterViewDestroyed() {
		
	}
	
	// Builds each row fresh, without reusing convertView, and tags it with its position so that a
	// tap on the row reaches onItemClick through onClick.
	private final class MyActivityInfoAdapter extends BaseAdapter implements View.OnClickListener{
		
		/**
		 * objectInfoList is always assigned before the adapter is attached, because
		 * loadActivityView fills it first.
		 */
		public int getCount(){
			return objectInfoList.size();
		}
		public long getItemId(int position) {
			return position;
		}
		public Object getItem(int position) {
			return objectInfoList.get(position);
		}
		
		/**
		 * Exam and exercise rows, where the list holds MyActivityInfo. The status text and
		 * description come from the row, and the status background comes from TestAttInfo by
		 * status code.
		 */
		private View getExamView(int position){
			MyActivityInfo myActivityInfo = (MyActivityInfo) objectInfoList.get(position);
			String activityImg = myActivityInfo.getActivityImg();
			String activityName = myActivityInfo.getActivityName();
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_exam_info, null,false);
			if(isSetDividerHeight){
				contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_exam_info_my_study, null,false);
			}
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			ImageView activityImgView = (ImageView) contentLayout.findViewById(R.id.activityImgViewId);
			// The image is requested only for a non-empty path, after CyreVoActivity.adapteWebUrl
			// adapts it. Otherwise the view keeps its layout image.
			if(!StringUtil.isNullOrEmpty(activityImg)){
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(activityImg), activityImgView);
			}
			
			TextView activityNameTextView = (TextView) contentLayout.findViewById(R.id.activityNameTextViewId);
			activityNameTextView.setText(StringUtil.replaceNullToHg(activityName));
			
			TextView examTimeTextView = (TextView) contentLayout.findViewById(R.id.examTimeTextViewId);
			examTimeTextView.setText(myActivityInfo.getExamStatusDesc());
			
			TextView examStatusTextView = (TextView) contentLayout.findViewById(R.id.examStatusTextViewId);
			examStatusTextView.setText(myActivityInfo.getExamStatus());
			
			examStatusTextView.setBackgroundResource(TestAttInfo.getExamStatusBgByStatusCode(myActivityInfo.getExamStatusCode()));
			return contentLayout;
		}
		/**
		 * Course rows read the same fields from either MyActivityInfo or ActivityInfo, whichever
		 * the row holds. The recommendation endpoint is the one that fills the list with
		 * ActivityInfo rows.
		 */
		private View getCourseView(int position){
			MyActivityInfo myActivityInfo = objectInfoList.get(position) instanceof MyActivityInfo ? (MyActivityInfo)objectInfoList.get(position) : null; 
			ActivityInfo activityInfo = objectInfoList.get(position) instanceof ActivityInfo ? (ActivityInfo)objectInfoList.get(position) : null; 
			
			String activityImg = myActivityInfo != null ? myActivityInfo.getActivityImg() : activityInfo.getActivityImg();
			String activityName = myActivityInfo != null ? myActivityInfo.getActivityName() : activityInfo.getActivityName();
			String activityType = myActivityInfo != null ? myActivityInfo.getActivityType() : activityInfo.getActivityType();
			float commentScore = myActivityInfo != null ? myActivityInfo.getCommentscore() : activityInfo.getCommentscore();
			
			String lastAttemptDate = myActivityInfo != null ? myActivityInfo.getLastAttemptDate() : activityInfo.getLastattemptdate();
			String attStatusCode = myActivityInfo != null ? myActivityInfo.getAttCode() : activityInfo.getAttCode();
			// The cast drops the fraction, so a final score of 72.6 shows as 72 in the circular
			// progress.
			int finalScore = (int) (myActivityInfo != null ? myActivityInfo.getFinalScore() : activityInfo.getFinalScore());
		
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_course_info, null,false);
			if(isSetDividerHeight){
				contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_course_info_my_study, null,false);
			}
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			ImageView activityImgView = (ImageView) contentLayout.findViewById(R.id.activityImgViewId);
			if(!StringUtil.isNullOrEmpty(activityImg)){
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(activityImg), activityImgView);
			}
			
			TextView activityNameTextView = (TextView) contentLayout.findViewById(R.id.activityNameTextViewId);
			activityNameTextView.setText(StringUtil.replaceNullToHg(activityName));
			
			AppraiseWidget courseAppraise = (AppraiseWidget) contentLayout.findViewById(R.id.courseAppraiseId);
			courseAppraise.setIncreaseVal(2);
			// Configures five stars drawn from three images (off, half, on) at
			// BaseApplication.getWidth(10) size before the comment score is applied.
			courseAppraise.reloadStar(new int[]{R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on},5,BaseApplication.getWidth(10),BaseApplication.getWidth(10),BaseApplication.getWidth(0.5F),R.color.hint_1, 0);
			courseAppraise.setScore(commentScore);
			
			TextView lastStudyTimeTitleText = (TextView) contentLayout.findViewById(R.id.lastStudyTimeTitleTextId);
			lastStudyTimeTitleText.setText(R.string.last_study_learn_label);
			
			TextView lastStudyTimeText = (TextView) contentLayout.findViewById(R.id.lastStudyTimeTextId);
			lastStudyTimeText.setText(StringUtil.replaceNullToWu(lastAttemptDate, R.string.wu));
			
			LinearLayout learnProgress = (LinearLayout) contentLayout.findViewById(R.id.learnProgressId);
			ImageView learnStatusImageView = (ImageView) contentLayout.findViewById(R.id.learnStatusImageViewId);
			// Only an ONLINE activity in PROGRESS shows the circular progress. Every other case
			// hides it and shows an icon that ActivityAttendance picks from the status code and
			// activity type.
			if(attStatusCode.equals("PROGRESS") && activityType.equals("ONLINE")){
				learnProgress.setVisibility(View.VISIBLE);
				learnStatusImageView.setVisibility(View.GONE);
				CircleProgressView circleProgressView = (CircleProgressView) learnProgress.getChildAt(0);
				circleProgressView.setProgress(finalScore);
			}else{
				learnProgress.setVisibility(View.GONE);
				learnStatusImageView.setVisibility(View.VISIBLE);
				
				learnStatusImageView.setBackgroundResource(ActivityAttendance.getAttStatusResId(attStatusCode, activityType));
			}
			return contentLayout;
		}

		/**
		 * Class and project rows share one layout. The enrolled part shows a progress bar with
		 * start and end labels, and the not-enrolled part shows a status badge with a date line.
		 */
		private View getClassAndProjectView(int position){
			MyActivityInfo myActivityInfo = objectInfoList.get(position) instanceof MyActivityInfo ? (MyActivityInfo)objectInfoList.get(position) : null; 
			ActivityInfo activityInfo = objectInfoList.get(position) instanceof ActivityInfo ? (ActivityInfo)objectInfoList.get(position) : null; 
			
			String activityImg = myActivityInfo != null ? myActivityInfo.getActivityImg() : activityInfo.getActivityImg();
			String activityName = myActivityInfo != null ? myActivityInfo.getActivityName() : activityInfo.getActivityName();
			String activityType = myActivityInfo != null ? myActivityInfo.getActivityType() : activityInfo.getActivityType();
			String attStatusCode = myActivityInfo != null ? myActivityInfo.getAttCode() : activityInfo.getAttCode();
			String attStatus = myActivityInfo != null ? myActivityInfo.getAttStatus() : activityInfo.getAttStatus(); 
			String unEnrollStartDate = myActivityInfo != null ? myActivityInfo.getEnrollstartdate() : activityInfo.getEnrollstartdate();
			// Keeps only the first ten characters of a non-empty date. Null or empty becomes null,
			// and TextUtil.getTimeRange receives it as such further down.
			unEnrollStartDate = StringUtil.isNullOrEmpty(unEnrollStartDate) ? null : unEnrollStartDate.substring(0,10);
			
			String unEnrollEndDate = myActivityInfo != null ? myActivityInfo.getEnrollenddate() : activityInfo.getEnrollenddate();
			unEnrollEndDate = StringUtil.isNullOrEmpty(unEnrollEndDate) ? null : unEnrollEndDate.substring(0,10);
			
			String enrolledDate = myActivityInfo != null ? myActivityInfo.getEnrolledDate() : activityInfo.getEnrolledDate();
			
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.my_class_item_info, null,false);
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			ImageView courseImgView = (ImageView) contentLayout.findViewById(R.id.courseImgViewId);
			if(!StringUtil.isNullOrEmpty(activityImg)){
				ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(activityImg), courseImgView);
			}
			TextView courseNameTextView = (TextView) contentLayout.findViewById(R.id.courseNameTextViewId);
			courseNameTextView.setText(StringUtil.replaceNullToHg(activityName));
			// Any status code other than NOTENROLLED, APPROVING or REJECTED counts as enrolled and
			// shows the progress part.
			if(!"NOTENROLLED".equals(attStatusCode) &&
					!"APPROVING".equals(attStatusCode) &&
					!"REJECTED".equals(attStatusCode)){
				contentLayout.findViewById(R.id.unEnrollLayoutId).setVisibility(View.GONE);
				contentLayout.findViewById(R.id.enrolledLayoutId).setVisibility(View.VISIBLE);
				
				TextView courseStatusTextView = (TextView) contentLayout.findViewById(R.id.courseStatusTextViewId2);
				ImageView progressImageView = (ImageView) contentLayout.findViewById(R.id.progressImageViewId);
				ImageView progressPoint = (ImageView) contentLayout.findViewById(R.id.progressPointId);
				TextView startTextView = (TextView) contentLayout.findViewById(R.id.startTextViewId);
				TextView middleTextView = (TextView) contentLayout.findViewById(R.id.middleTextViewId);
				TextView endTextView = (TextView) contentLayout.findViewById(R.id.endTextViewId);
				ImageView learnStatusImageView = (ImageView) contentLayout.findViewById(R.id.learnStatusImageViewId);
				if(activityType.equals("CLASS")){
					String trainingStartDateStr = myActivityInfo != null ? myActivityInfo.getTrainingStartDate() : activityInfo.getTrainingstartdate();
					// Both training dates are parsed with Constants.DATE_FORMATTER into
					// milliseconds, so they can be compared with the current time.
					long trainingStartDate = DateUtil.getDateBySource(trainingStartDateStr, Constants.DATE_FORMATTER).getTime();
					String trainingEndDateStr = myActivityInfo != null ? myActivityInfo.getTrainingEndDate() : activityInfo.getTrainingenddate();
					long trainingEndDate = DateUtil.getDateBySource(trainingEndDateStr, Constants.DATE_FORMATTER).getTime();
					long currentTime = DateUtil.getCurrentDateTimeMillis();
					// elapsed share of the training period, clamped to [0, 1]
					float progress = 0;
					if(currentTime <= trainingStartDate){
						progress = 0;
					}else if(currentTime >= trainingEndDate){
						progress = 1;
					}else{
						// For example, start 1000, end 5000 and now 2000 give (2000 - 1000) / 4000
						// = 0.25 of the bar filled.
						progress = (float)(currentTime - trainingStartDate) / (trainingEndDate - trainingStartDate);
					}
					String classCls = myActivityInfo != null ? myActivityInfo.getClassCls() : activityInfo.getClassCls();
					String classStatus = myActivityInfo != null ? myActivityInfo.getClassStatus() : activityInfo.getClassStatus();
					courseStatusTextView.setText(classStatus);
					// The class status text is colored by classCls: "p" uses the approving color
					// and "n" the passed color. Other values keep the layout color.
					if("p".equals(classCls)){
						ViewProcessUtil.setTextColor(courseStatusTextView, R.color.exam_status_approving);
					}else if("n".equals(classCls)){
						ViewProcessUtil.setTextColor(courseStatusTextView, R.color.exam_status_passed);
					}
					// Draws a bar dp_180 wide and dp_1 high, filled up to progress in font_green_4
					// over hint_3.
					progressImageView.setImageBitmap(ImageUtil.getProgressBarBitmap(dp_180, dp_1, progress, ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.hint_3)));
					// Places the marker just left of the fill end. If dp_180 is 180 and dp_4 is 4,
					// progress 0.5 gives 90 - 4 = 86. Results of 0 or less leave the marker at its
					// layout position.
					int lefMargin = (int) (dp_180 * progress) - dp_4;
					if(lefMargin > 0){
						RelativeLayout.LayoutParams glp = (RelativeLayout.LayoutParams) progressPoint.getLayoutParams();
						glp.leftMargin = lefMargin;
						progressPoint.setLayoutParams(glp);
					}
					startTextView.setText(trainingStartDateStr);
					middleTextView.setText(R.string.trainDeadline);
					endTextView.setText(trainingEndDateStr);
					
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) courseNameTextView.getLayoutParams();
					// Only codes "C" and "I" show the status icon. The name then gets a dp_15
					// right margin, and otherwise none.
					if(attStatusCode.equals("C") || attStatusCode.equals("I")){
						learnStatusImageView.setVisibility(View.VISIBLE);
						learnStatusImageView.setBackgroundResource(ActivityAttendance.getAttStatusResId(attStatusCode,activityType));
						rlp.rightMargin = dp_15;
					}else{
						rlp.rightMargin = 0;
					}
					courseNameTextView.setLayoutParams(rlp);
				}else if(activityType.equals("PROJECT")){
					// Project progress is finalScore as a fraction of 100, so 40 fills 0.4 of the
					// bar. The labels below show the 0 to 100 scale.
					float progress = (myActivityInfo != null ? myActivityInfo.getFinalScore() : activityInfo.getFinalScore()) / 100.0F ;
					courseStatusTextView.setText(attStatus);
					if("NOTSTART".equals(attStatusCode)){
						ViewProcessUtil.setTextColor(courseStatusTextView, R.color.exam_status_approving);
					}else if("PROGRESS".equals(attStatusCode)){
						ViewProcessUtil.setTextColor(courseStatusTextView, R.color.exam_status_passed);
					}
					progressImageView.setImageBitmap(ImageUtil.getProgressBarBitmap(dp_180, dp_1, progress, ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.hint_3)));
					int lefMargin = (int) (dp_180 * progress) - dp_4 ;
					if(lefMargin > 0){
						RelativeLayout.LayoutParams glp = (RelativeLayout.LayoutParams) progressPoint.getLayoutParams();
						glp.leftMargin = lefMargin;
						progressPoint.setLayoutParams(glp);
					}
					startTextView.setText("0");
					middleTextView.setText(R.string.projectProgress);
					endTextView.setText("100");
					
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) courseNameTextView.getLayoutParams();
					if(attStatusCode.equals("C") || attStatusCode.equals("I")){
						learnStatusImageView.setVisibility(View.VISIBLE);
						learnStatusImageView.setBackgroundResource(ActivityAttendance.getAttStatusResId(attStatusCode,activityType));
						rlp.rightMargin = dp_15;
					}else{
						rlp.rightMargin = 0;
					}
					courseNameTextView.setLayoutParams(rlp);
				}
			}else{
				contentLayout.findViewById(R.id.unEnrollLayoutId).setVisibility(View.VISIBLE);
				contentLayout.findViewById(R.id.enrolledLayoutId).setVisibility(View.GONE);
				
				TextView courseStatusTextView = (TextView) contentLayout.findViewById(R.id.courseStatusTextViewId1);
				courseStatusTextView.setText(attStatus);
				courseStatusTextView.setBackgroundResource(ActivityAttendance.getCourseStatusByAttCode(attStatusCode));
				
				TextView enrollTimeTextView = (TextView) contentLayout.findViewById(R.id.enrollTimeTextViewId);
				// NOTENROLLED shows the enrollment period. APPROVING and REJECTED show the first
				// ten characters of the enrolled date, or nothing when it is null.
				if("NOTENROLLED".equals(attStatusCode)){
					enrollTimeTextView.setText(StringUtil.getText(R.string.enrollPeroidLabel,TextUtil.getTimeRange(unEnrollStartDate, unEnrollEndDate)));
				}else{
					enrollTimeTextView.setText(StringUtil.getText(R.string.myTrainTime,enrolledDate == null ? "" : enrolledDate.substring(0,10)));
				}
			}
			return contentLayout;
		}
		
		
		/**
		 * Survey rows, where the list holds SurveyInfo. A non-empty commit time marks a row as
		 * submitted for both the date line and the status badge.
		 */
		private View getSurveyView(int position){
			SurveyInfo surveyInfo = (SurveyInfo) objectInfoList.get(position);
			
			LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.survey_item_info, null,false);
			contentLayout.setTag(position);
			contentLayout.setOnClickListener(this);
			
			TextView surveyNameTextView = (TextView) contentLayout.findViewById(R.id.surveyNameTextViewId);
			surveyNameTextView.setText(StringUtil.replaceNullToHg(surveyInfo.getQnname()).trim());
			
			TextView surveyTimeTextView = (TextView) contentLayout.findViewById(R.id.surveyTimeTextViewId);
			
			if(!StringUtil.isNullOrEmpty(surveyInfo.getCommittime())){
				surveyTimeTextView.setText(StringUtil.getText(R.string.commitTime,surveyInfo.getCommittime()));
			}else{
				// An end date that is missing or shorter than ten characters falls back to the
				// publish date (qnmodifieddate). Otherwise the end-date label is followed by the
				// formatted end date.
				if(StringUtil.isNullOrEmpty(surveyInfo.getQnenddate()) || surveyInfo.getQnenddate().length() < 10){
					surveyTimeTextView.setText(StringUtil.getText(R.string.publishDate,surveyInfo.getQnmodifieddate()));
				}else{
					surveyTimeTextView.setText(StringUtil.getText(R.string.survey_end_date)+StringUtil.getText(R.string.endDate,surveyInfo.getQnenddate()));
				}
			}
			
			TextView surveyStatusTextView = (TextView) contentLayout.findViewById(R.id.surveyStatusTextViewId);
			surveyStatusTextView.setVisibility(View.VISIBLE);
			surveyStatusTextView.setText(StringUtil.getText(StringUtil.isNullOrEmpty(surveyInfo.getCommittime()) ? R.string.un_submited : R.string.submited));
			surveyStatusTextView.setBackgroundResource(StringUtil.isNullOrEmpty(surveyInfo.getCommittime()) ? R.drawable.exam_status_progress : R.drawable.exam_status_passed);
			
			contentLayout.findViewById(R.id.surveyLineImageViewId).setVisibility(View.GONE);
			return contentLayout;
		}
		/**
		 * Chooses the row builder: EXAM with status "survey" gives a survey row, other EXAM lists
		 * give exam rows, CLASS and PROJECT give the class/project row, and every other type gives
		 * a course row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return "EXAM".equals(type) ? 
								"survey".equals(status) ? getSurveyView(position) : getExamView(position) :
								"CLASS".equals(type) ? getClassAndProjectView(position):
							"PROJECT".equals(type)? getClassAndProjectView(position) : getCourseView(position);
		}
		@Override
		public void onClick(View v) {
			// Rows carry their position as an Integer tag, and any other tag is ignored.
			if(v.getTag() != null && v.getTag() instanceof Integer){
				onItemClick((Integer)v.getTag());
			}
		}
	}
	
	// Opens the screen for the tapped row. The guard covers taps that arrive after executeAction
	// has cleared the list or when the index is past its end.
	public void onItemClick(int index){
		if(ListUtil.isNullOrEmpty(objectInfoList) || index >= objectInfoList.size()){
			return;
		}
		Object objectInfo = objectInfoList.get(index);
		MyActivityInfo myActivityInfo = objectInfo instanceof MyActivityInfo ?(MyActivityInfo) objectInfo : null;
		ActivityInfo activityInfo = objectInfo instanceof ActivityInfo ?(ActivityInfo) objectInfo : null;
		// Surveys go through enterSurvey. Exams and exercises open EnterExamActivity with the
		// activity id, the attendance id when the row is a MyActivityInfo, and EXERCISE_IND set
		// for the "exercise" status.
		if("EXAM".equals(type)){
			if("survey".equals(status)){
				enterSurvey((SurveyInfo)objectInfo);
			}else{
				Intent mIntent = new Intent(getContext(),EnterExamActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTITY_ID", myActivityInfo != null ? myActivityInfo.getActivityId() : activityInfo.getId());
				if(myActivityInfo != null){
					mIntent.putExtra("ACTIVITY_ATTENDANCE_ID", myActivityInfo.getAttId());
				}
				mIntent.putExtra("EXERCISE_IND", "exercise".equals(status));
				getContext().startActivity(mIntent);	
			}
		}else{
			// For other types, PROJECT rows open ProjectActivity and all others open
			// CourseActivity. Recommended rows send only the id and type. "required" or empty
			// status also sends the attendance id when the row is a MyActivityInfo. Any other
			// status opens nothing.
			String activityType = myActivityInfo != null ? myActivityInfo.getActivityType() : activityInfo.getActivityType();
			long activityId = myActivityInfo != null ? myActivityInfo.getActivityId() : activityInfo.getId();
			if("recommendationed".equals(status)){
				Intent mIntent = new Intent(getContext(),"PROJECT".equals(activityType) ? ProjectActivity.class : CourseActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("COURSE_ID", activityId);
				mIntent.putExtra("ENTITY_TYPE", activityType);
				getContext().startActivity(mIntent);
			}else if("required".equals(status) || StringUtil.isNullOrEmpty(status)){
				Intent mIntent = new Intent(getContext(),"PROJECT".equals(activityType) ? ProjectActivity.class : CourseActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTITY_TYPE", activityType);
				mIntent.putExtra("COURSE_ID", activityId);
				if(myActivityInfo != null){
					mIntent.putExtra("COURSE_ATT_ID", myActivityInfo.getAttId());
				}
				getContext().startActivity(mIntent);
			}
		}
	}
	// Search name sent with every request. It is empty unless a constructor or executeAction
	// provides one.
	private String activityName = "";
	// One-based page index for the next request. onRefresh and executeAction reset it to 1,
	// onLoadMore raises it, and a failed load-more lowers it again.
	private long page = 1;
	@Override
	public void onRefresh() {
		page = 1;
		loadMyActivityInfo(false, false);
	}

	@Override
	public void onLoadMore() {
		if(objectInfoList == null){
			myActivityInfoGridView.stopLoadMore(false);
			return ;
		}
		// Paging stops once every reported row is loaded. For example, with total 23 and ten rows
		// per page, the list holds 23 rows after page 3, so the footer is stopped with true and no
		// request is sent.
		if(objectInfoList.size() >= total){
			myActivityInfoGridView.stopRefresh();
			myActivityInfoGridView.stopLoadMore(true);
			return ;
		}
		++ page;
		loadMyActivityInfo(false, true);
	}
	@Override
	public void executeAction(Object... params) {
		activityName = (String)params[0];
		page = 1;
		total = 0;
		objectInfoList = null;
		myActivityInfoGridView.setAdapter(null);
		loadMyActivityInfo(true, false);
	}
}
