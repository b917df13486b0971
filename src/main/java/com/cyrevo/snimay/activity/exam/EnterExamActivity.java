/*
 * Shows the detail page of one exam or exercise and runs the actions a user can take on it.
 * onCreate reads the ids and the exercise flag from the launching Intent and binds the views.
 * reloadExamDetailReport runs on every onStart, on each answer-committed broadcast, and after each
 * successful enroll or cancel. It fetches an ExamAnsweringInfo, stores its two parts in
 * activityDetailInfo and testAttInfo, and fills the views from them. onClick reads those same two
 * objects to choose an action. The loading and confirm dialogs share mBuildBean, which also serves
 * as a busy guard for every request method.
 */
package com.cyrevo.snimay.activity.exam;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.course.ActivityDetailInfo;
import com.cyrevo.snimay.entity.course.EnrollmentInfo;
import com.cyrevo.snimay.entity.exam.ExamAnsweringInfo;
import com.cyrevo.snimay.entity.exam.TestAttInfo;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 进入考试页面,也是试卷详情页面
 * 
 */

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class EnterExamActivity extends CyreVoActivity implements
		View.OnClickListener {

	// activityDetailInfo 用于存储活动详情信息
	// testAttInfo 用于存储考试考试信息
	// headTextView 用于存储页面的头部文本
	// activityId 用于存储活动id
	// actAttId 用于存储活动参与id
	// broadcastReceiver 用于广播接收
	// examImgView 用于显示考试图片
	// examNameTextView 用于显示考试名称
	// examStatusTextView 用于显示考试参与状态
	// enrollTimeLimitLabelText 用于显示报名时间标签
	// enrollTimeLimitText 用于显示报名时间
	// lastExamTimeLayout 用于显示或隐藏上次考试时间布局
	// lastExamTimeText 用于显示上次考试时间
	// performanceLayout 用于显示或隐藏成绩布局
	// performanceText 用于显示成绩
	// scoreTextView 用于显示分数
	// testScoreTextView 用于显示分数
	// testTimeTextView 用于显示考试时间
	// testPeopleTextView 用于显示考试人数
	// testTimesTextView 用于显示考试次数
	// examCatalogTextView 用于显示考试目录
	// examObjectiveTextView 用于显示考试计划
	// examSummaryTextView 用于显示考试概要
	// attReportBtn 用于显示评估结果
	// bottomStartAnswerBtn 用于显示底部开始考试
	// mBuildBean 用于显示对话框
	// exerciseInd 用于标识练习或考试
	private ActivityDetailInfo activityDetailInfo;

	// Filled together with activityDetailInfo on each successful load, and null until the first
	// one, which is why onClick returns early while either is null.
	private TestAttInfo testAttInfo;

	private TextView headTextView;

	// Intent key for the attendance id; when the extra is absent the id is 0, and it is passed
	// unchanged to enterExamDetail.
	public static final String ACTIVITY_ATTENDANCE_ID = "ACTIVITY_ATTENDANCE_ID";

	private long activityId;

	private long actAttId;

	// Created and registered at the first successful load and reused afterwards, so it is
	// registered at most once per activity instance.
	private BroadcastReceiver broadcastReceiver;

	private ImageView examImgView;

	private TextView examNameTextView;

	private TextView examStatusTextView;

	private TextView enrollTimeLimitLabelText, enrollTimeLimitText;

	private LinearLayout lastExamTimeLayout;

	private TextView lastExamTimeText;

	private LinearLayout performanceLayout;

	private TextView performanceText;

	private TextView scoreTextView;

	private TextView testScoreTextView;

	private TextView testTimeTextView;

	private TextView testPeopleTextView;

	private TextView testTimesTextView;

	private TextView examCatalogTextView;

	private TextView examObjectiveTextView;

	private TextView examSummaryTextView;

	private LinearLayout attReportBtn;

	private Button bottomStartAnswerBtn;

	// Holds whichever dialog was shown last, a loading spinner or a confirm alert; each request
	// method starts only when no dialog held here is still showing.
	private BuildBean mBuildBean;

	// Intent key for the exercise flag; when the extra is absent the screen uses exam wording.
	public static final String EXERCISE_IND = "EXERCISE_IND";

	// Drives the header text and the bottom button wording; the other exercise-versus-exam labels
	// use activityDetailInfo.isExerciseind() from the server instead.
	private boolean exerciseInd;

	/**
	 * 当活动被第一次创建时会调用onCreate(),而你需要定义一些初始化逻辑，能够调用setContentView()
	 * 设置activity的用户布局界面，调用Activity中的 findViewById(int)来获取控件实例
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// Missing extras default to 0, and these ids are sent as-is in the detail request.
		activityId = mIntent.getLongExtra("ENTITY_ID", 0L);
		actAttId = mIntent.getLongExtra(ACTIVITY_ATTENDANCE_ID, 0L);
		exerciseInd = mIntent.getBooleanExtra(EXERCISE_IND, false);
		// The layout must be set before any findViewById call, otherwise every lookup returns
		// null.
		setContentView(R.layout.enter_exam);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(exerciseInd ? R.string.exerciseDetail
				: R.string.examDetail);
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		examImgView = (ImageView) findViewById(R.id.examImgViewId);
		examNameTextView = (TextView) findViewById(R.id.examNameTextViewId);
		examStatusTextView = (TextView) findViewById(R.id.examStatusTextViewId);
		enrollTimeLimitLabelText = (TextView) findViewById(R.id.enrollTimeLimitLabelTextId);
		enrollTimeLimitText = (TextView) findViewById(R.id.enrollTimeLimitTextId);
		lastExamTimeLayout = (LinearLayout) findViewById(R.id.lastExamTimeLayoutId);
		lastExamTimeText = (TextView) findViewById(R.id.lastExamTimeTextId);
		performanceLayout = (LinearLayout) findViewById(R.id.performanceLayoutId);
		performanceText = (TextView) findViewById(R.id.performanceTextId);
		scoreTextView = (TextView) findViewById(R.id.scoreTextViewId);
		testScoreTextView = (TextView) findViewById(R.id.testScoreTextViewId);
		testTimeTextView = (TextView) findViewById(R.id.testTimeTextViewId);
		testPeopleTextView = (TextView) findViewById(R.id.testPeopleTextViewId);
		testTimesTextView = (TextView) findViewById(R.id.testTimesTextViewId);
		examCatalogTextView = (TextView) findViewById(R.id.examCatalogTextViewId);
		examObjectiveTextView = (TextView) findViewById(R.id.examObjectiveTextViewId);
		examSummaryTextView = (TextView) findViewById(R.id.examSummaryTextViewId);
		attReportBtn = (LinearLayout) findViewById(R.id.attReportBtnId);
		attReportBtn.setOnClickListener(this);
		bottomStartAnswerBtn = (Button) findViewById(R.id.bottomStartAnswerBtnId);
		bottomStartAnswerBtn.setOnClickListener(this);
	}

	/**
	 * 每次页面可见时重新加载考试详情
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rather than in onCreate refreshes status, score and attempt counts when
		// the user returns from the answering or report screens.
		reloadExamDetailReport();
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only after a successful load, so an activity closed before its first
		// response has nothing to unregister.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 重新加载考试详情报告
	 */
	private void reloadExamDetailReport() {
		// While a dialog held in mBuildBean is still showing, a new call is dropped rather than
		// queued, so overlapping reloads, such as one from onStart and one from a broadcast, send
		// only one request.
		if (mBuildBean == null || mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(EnterExamActivity.this,
					StringUtil.getText(R.string.data_loading), true, false, false, false);
			mBuildBean.show();
			
			// Every callback path dismisses the spinner first, so the guard above lets later
			// requests through after success, error or cancel alike.
			communication.enterExamDetail(
							new MyCallBack<ExamAnsweringInfo>() {
								@Override
								public void onCall(ExamAnsweringInfo examAnsweringInfo) {
									DialogUIUtils
											.dismiss(mBuildBean);
									// A null response leaves the previous fields and views
									// untouched, so the page keeps showing the last loaded state.
									if (examAnsweringInfo != null) {
										activityDetailInfo = examAnsweringInfo
												.getActivityInfo();
										testAttInfo = examAnsweringInfo
												.getTestInfo();
										// Registered inside the first successful response, so
										// broadcasts arriving before any data has loaded are not
										// received; each matching broadcast triggers a full
										// reload.
										if (broadcastReceiver == null) {
											broadcastReceiver = new BroadcastReceiver() {
												@Override
												public void onReceive(
														Context context,
														Intent intent) {
													if (intent
															.getAction()
															.equals("com.qixue.lms.client.action.ANSWER_COMMITED")) {
														reloadExamDetailReport();
													}
												}
											};
											IntentFilter intentFilter = new IntentFilter();
											intentFilter
													.addAction("com.qixue.lms.client.action.ANSWER_COMMITED");
											registerReceiver(broadcastReceiver,
													intentFilter);
										}

										// An empty image URL falls back to the bundled exam image,
										// and a non-empty one is rewritten by adapteWebUrl before
										// loading.
										String activityDownloadUrl = activityDetailInfo
												.getImgurl();
										if (!StringUtil.isNullOrEmpty(activityDownloadUrl)) {
											ImageLoader
													.getInstance()
													.displayImage(
															CyreVoActivity
																	.adapteWebUrl(activityDownloadUrl),
															examImgView);
										} else {
											examImgView
													.setImageResource(R.mipmap.exam);
										}
										examNameTextView
												.setText(StringUtil.replaceNullToHg(activityDetailInfo
														.getName()));
										examStatusTextView
												.setText(testAttInfo
														.getExamStatus());
										examStatusTextView
												.setBackgroundResource(TestAttInfo
														.getExamStatusBgByStatusCode(testAttInfo
																.getExamStatusCode()));
										// All optional rows are hidden first because the views
										// keep their state from the previous load; the branches
										// below show only the rows that fit the current state.
										enrollTimeLimitLabelText
												.setVisibility(View.GONE);
										enrollTimeLimitText
												.setVisibility(View.GONE);
										lastExamTimeLayout
												.setVisibility(View.GONE);

										performanceLayout
												.setVisibility(View.GONE);
										// The first matching state wins. A positive attendance id
										// shows the last attempt time and score. Otherwise a
										// positive enroll id shows the enrollment time. Otherwise
										// the enrollment window is shown, or the no-limit text
										// when the window is not open.
										if (activityDetailInfo.getActAttId() > 0) {// 已参与此考试
											lastExamTimeLayout
													.setVisibility(View.VISIBLE);
											lastExamTimeText
													.setText(StringUtil.replaceNullToHg(testAttInfo
															.getAttemptdate()));
											performanceLayout
													.setVisibility(View.VISIBLE);
											// A final score of exactly 0 shows the "wu" string and
											// hides scoreTextView; for example 85.0 is formatted
											// with zero decimals as "85" and scoreTextView is
											// shown.
											performanceText
													.setText(testAttInfo
															.getFinalscore() == 0 ? StringUtil.getText(R.string.wu)
															: StringUtil.getStrFromFloat(
																	testAttInfo
																			.getFinalscore(),
																	0));
											scoreTextView
													.setVisibility(testAttInfo
															.getFinalscore() == 0 ? View.GONE
															: View.VISIBLE);
										} else if (testAttInfo.getEnrollid() > 0) {// 已报名此考试
											enrollTimeLimitLabelText
													.setVisibility(View.VISIBLE);
											enrollTimeLimitLabelText
													.setText(R.string.enrollTime);
											enrollTimeLimitText
													.setVisibility(View.VISIBLE);
											enrollTimeLimitText
													.setText(StringUtil.replaceNullToHg(testAttInfo
															.getApplytime()));
										} else {
											enrollTimeLimitLabelText
													.setVisibility(View.VISIBLE);
											enrollTimeLimitLabelText
													.setText(R.string.enrollTimeLimit);
											enrollTimeLimitText
													.setVisibility(View.VISIBLE);
											if (activityDetailInfo
													.isOpenindicator()) {
												enrollTimeLimitText
														.setText(TextUtil.getTimeRange(
																activityDetailInfo
																		.getEnrollStartDateStr(),
																activityDetailInfo
																		.getEnrollEndDateStr()));
											} else {
												enrollTimeLimitText
														.setText(R.string.noLimit);
											}
										}
										// Total score and passing score are both formatted with
										// zero decimals into the testScoreValue template; for
										// example 100.0 and 60.0 become "100" and "60".
										testScoreTextView
												.setText(StringUtil.getText(
														R.string.testScoreValue,
														StringUtil.getStrFromFloat(
																testAttInfo
																		.getScore(),
																0),
														StringUtil.getStrFromFloat(
																testAttInfo
																		.getPassingscore(),
																0)));

										((TextView) findViewById(R.id.testTimeTitleTextViewId))
												.setText(activityDetailInfo
														.isExerciseind() ? R.string.exerciseTimeTitle
														: R.string.testTimeTitle);

										// There are four cases, by which of start and end are
										// empty: both empty shows only the duration, only start
										// empty shows the end with an empty start argument, only
										// end empty shows the start, and both present shows a
										// range. In each case a time of 0 picks the template
										// without a duration.
										if (StringUtil.isNullOrEmpty(testAttInfo
												.getExamStartTime())
												&& StringUtil.isNullOrEmpty(testAttInfo
														.getExamEndTime())) {
											if (testAttInfo.getTime() != 0) {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue3,
																String.valueOf(testAttInfo
																		.getTime())));
											} else {
												testTimeTextView
														.setText(StringUtil.getText(R.string.testTimeValue6));
											}
										} else if (StringUtil.isNullOrEmpty(testAttInfo
												.getExamStartTime())) {
											if (testAttInfo.getTime() == 0) {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue4,
																"",
																testAttInfo
																		.getExamEndTime()));
											} else {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue1,
																"",
																testAttInfo
																		.getExamEndTime(),
																String.valueOf(testAttInfo
																		.getTime())));
											}
										} else if (StringUtil.isNullOrEmpty(testAttInfo
												.getExamEndTime())) {
											if (testAttInfo.getTime() == 0) {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue5,
																testAttInfo
																		.getExamStartTime()));
											} else {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue2,
																testAttInfo
																		.getExamStartTime(),
																String.valueOf(testAttInfo
																		.getTime())));
											}
										} else {
											// When start and end share their first ten characters,
											// the end is cut to the text from index 11 onward so
											// the shared prefix is printed once; otherwise the
											// full end string is used. Both strings need at least
											// that many characters here.
											String moduleenddate = testAttInfo
													.getExamStartTime()
													.substring(0, 10)
													.equals(testAttInfo
															.getExamEndTime()
															.substring(0, 10)) ? testAttInfo
													.getExamEndTime()
													.substring(11)
													: testAttInfo
															.getExamEndTime();
											if (testAttInfo.getTime() == 0) {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue4,
																testAttInfo
																		.getExamStartTime(),
																moduleenddate));
											} else {
												testTimeTextView
														.setText(StringUtil.getText(
																R.string.testTimeValue1,
																testAttInfo
																		.getExamStartTime(),
																moduleenddate,
																String.valueOf(testAttInfo
																		.getTime())));
											}
										}

										((TextView) findViewById(R.id.joinCountTextViewId))
												.setText(activityDetailInfo
														.isExerciseind() ? R.string.exercise_people
														: R.string.test_people);
										// Exercises show only the current count. Exams with a max
										// capacity of 0 are treated as uncapped. Otherwise the max
										// and the current count are shown together; for example
										// max 50 and current 12 fill exam_people_limit2 with "50"
										// and "12".
										if (activityDetailInfo.isExerciseind()) {
											testPeopleTextView
													.setText(StringUtil.getText(
															R.string.exam_people_limit3,
															String.valueOf(activityDetailInfo
																	.getCurrentcapacity())));
										} else if (activityDetailInfo
												.getMaxcapacity() == 0) {
											testPeopleTextView
													.setText(StringUtil.getText(
															R.string.exam_people_limit1,
															String.valueOf(activityDetailInfo
																	.getCurrentcapacity())));
										} else {
											testPeopleTextView
													.setText(StringUtil.getText(
															R.string.exam_people_limit2,
															String.valueOf(activityDetailInfo
																	.getMaxcapacity()),
															String.valueOf(activityDetailInfo
																	.getCurrentcapacity())));
										}

										((RelativeLayout) testTimesTextView
												.getParent())
												.setVisibility(activityDetailInfo
														.isExerciseind() ? View.GONE
														: View.VISIBLE);
										// The attempts row is hidden for exercises; for exams, max
										// attempts 0 shows the no-limit text, and for example max
										// 3 with 1 attempt fills testTimesValue with "3" and "1".
										if (!activityDetailInfo
												.isExerciseind()) {
											testTimesTextView
													.setText(testAttInfo
															.getMaxattempts() == 0 ? StringUtil.getText(R.string.noLimit)
															: StringUtil.getText(
																	R.string.testTimesValue,
																	String.valueOf(testAttInfo
																			.getMaxattempts()),
																	String.valueOf(testAttInfo
																			.getAttemptcount())));
										}

										((TextView) findViewById(R.id.examCatalogTitleTextViewId))
												.setText(activityDetailInfo
														.isExerciseind() ? R.string.exerciseCatalog
														: R.string.examCatalog);
										examCatalogTextView
												.setText(StringUtil.replaceNullToHg(activityDetailInfo
														.getCatnamelst()));
										examObjectiveTextView
												.setText(StringUtil.isNullOrEmpty(activityDetailInfo
														.getObjective()) ? StringUtil.getTextByResParams(
														R.string.no_entity_info,
														R.string.objective)
														: activityDetailInfo
																.getObjective());
										examSummaryTextView
												.setText(StringUtil.isNullOrEmpty(activityDetailInfo
														.getDescription()) ? StringUtil.getTextByResParams(
														R.string.no_entity_info,
														R.string.summary)
														: activityDetailInfo
																.getDescription());
										// The report button needs both permission to view results
										// and an existing attempt id.
										attReportBtn
												.setVisibility((testAttInfo
														.isAllowCheckResult() && testAttInfo
														.getAttid() > 0) ? View.VISIBLE
														: View.GONE);

										// Because && binds tighter than ||, this reads (enter and
										// next attempt) or enroll or involve or delete. The label
										// branches below test the flags in the same order as
										// onClick, so the label always names the action a tap will
										// run.
										if (testAttInfo.isAllowEnter()
												&& testAttInfo
														.isAllowNextAttempt()
												|| testAttInfo
														.isAllowEnroll()
												|| testAttInfo
														.isAllowInvolve()
												|| testAttInfo
														.isAllowDelete()) {
											bottomStartAnswerBtn
													.setVisibility(View.VISIBLE);
											if (testAttInfo.isAllowEnter()
													&& testAttInfo
															.isAllowNextAttempt()) {
												// A previous attempt picks the "again" wording, and
												// the Intent exercise flag picks exercise or exam
												// wording, giving four possible labels.
												bottomStartAnswerBtn
														.setText(testAttInfo
																.getAttemptcount() > 0 ? (exerciseInd ? R.string.startAnswerAgain2
																: R.string.startAnswerAgain)
																: (exerciseInd ? R.string.startAnswer2
																		: R.string.startAnswer));
											} else if (testAttInfo
													.isAllowEnroll()) {
												bottomStartAnswerBtn
														.setText(R.string.operate_enroll_exam);
											} else if (testAttInfo
													.isAllowInvolve()) {
												bottomStartAnswerBtn
														.setText(R.string.operate_involve);
											} else if (testAttInfo
													.isAllowDelete()) {
												bottomStartAnswerBtn
														.setText(R.string.operate_del);
											}
										} else {
											bottomStartAnswerBtn
													.setVisibility(View.GONE);
										}

										// A lone report button is stretched to the full row width;
										// when the start button is also visible, it gets the width
										// returned by getWidth(160.0F) so both buttons fit.
										if (attReportBtn.getVisibility() == View.VISIBLE) {
											LinearLayout.LayoutParams attReportParams = (LinearLayout.LayoutParams) attReportBtn
													.getLayoutParams();
											attReportParams.width = bottomStartAnswerBtn
													.getVisibility() == View.GONE ? LinearLayout.LayoutParams.MATCH_PARENT
													: getWidth(160.0F);
											attReportBtn
													.setLayoutParams(attReportParams);
										}
										// The whole operation bar is hidden only when both buttons
										// are hidden, so no empty bar remains.
										findViewById(R.id.activityOperateLayoutId)
												.setVisibility(
														attReportBtn
																.getVisibility() == View.GONE
																&& bottomStartAnswerBtn
																		.getVisibility() == View.GONE ? View.GONE
																: View.VISIBLE);
									}
								}

								@Override
								public void onError(Throwable ex) {
									// Dismissing before delegating clears the busy guard, so the
									// next onStart or broadcast can reload again.
									DialogUIUtils.dismiss(mBuildBean);
									super.onError(ex);
								}

								@Override
								public void onCanceled(String msg) {
									DialogUIUtils.dismiss(mBuildBean);
									super.onCanceled(msg);
								}
							}, activityId, actAttId);
		}
	}

	/**
	 * 加载试卷详情后进入答题或结果页面(flag为1进入答题,为2查看报告)
	 */
	private void reloadTestDetailReport(final int flag) {
		// Flag 1 requests the answering data for the current test and attendance; flag 2 requests
		// an HTML report for the current attempt. Both need activityDetailInfo and testAttInfo to
		// be loaded already, and both share the same busy guard as the other requests.
		if (mBuildBean == null || mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(EnterExamActivity.this,
					StringUtil.getText(R.string.data_loading), true, false, false, false);
			mBuildBean.show();
			MyCallBack<TestDetailReport> myCallBack = new MyCallBack<TestDetailReport>() {
				@Override
				public void onCall(TestDetailReport testDetailReport) {
					DialogUIUtils.dismiss(mBuildBean);
					// The loaded report goes to TestAnswerOrResultActivity as an Intent extra;
					// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of
					// that screen in the task instead of stacking another one.
					if (testDetailReport != null) {
						Intent mIntent = new Intent(EnterExamActivity.this,
								TestAnswerOrResultActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Only the report flow passes the test name as a title.
						if (flag == 2) {
							mIntent.putExtra("TEST_NAME",
									testAttInfo.getModulename());
						}
						mIntent.putExtra(
								"TEST_DETAIL_REPORT_CONFIG",
								testDetailReport);
						startActivity(mIntent);
					}
				}

				@Override
				public void onError(Throwable ex) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onError(ex);
				}

				@Override
				public void onCanceled(String msg) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onCanceled(msg);
				}
			};
			// The three trailing 0 arguments on the report call and the final 0L on the detail
			// call are sent as literal values; any flag other than 1 or 2 shows the spinner but
			// sends no request.
			if (flag == 2) {
				communication.getTestAtteReport(
								myCallBack, "html", activityDetailInfo.getId(),
								testAttInfo.getAttid(), 0L, 0L, 0);
			} else if (flag == 1) {
				communication.enterTestDetail(
								myCallBack, testAttInfo.getId(),
								activityDetailInfo.getId(),
								activityDetailInfo.getActAttId(), 0L);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back only closes this screen; it needs no loaded data.
		if (v.getId() == R.id.getBackBtnId) {
			finish();
		} else if (v == bottomStartAnswerBtn || v == attReportBtn) {// 查看考试报告或开始答题
			// Taps before the first successful load are ignored, because both actions read ids
			// from these objects.
			if (activityDetailInfo == null || testAttInfo == null) {
				return;
			}
			// The report button opens the report screen directly with the activity id and attempt
			// id, without a preload request.
			if (v == attReportBtn) {
				Intent mIntent = new Intent(this,TestDetailReportActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("ENTER_TYPE", 2);
				mIntent.putExtra("ENTITY_TYPE", "EXAM");
				mIntent.putExtra("TITLE",
						StringUtil.getText(R.string.checkResultReport));
				mIntent.putExtra("ACTIVITY_ID",activityDetailInfo.getId());
				mIntent.putExtra("ACT_TEST_ATT_ID",testAttInfo.getAttid());
				startActivity(mIntent);
			} else if (v == bottomStartAnswerBtn) {
				// The checks run in the same order as the label selection in
				// reloadExamDetailReport, so the action matches the label shown.
				if (testAttInfo.isAllowEnter()&& testAttInfo.isAllowNextAttempt()) {// 进入考试界面
					reloadTestDetailReport(1);
				} else if (testAttInfo.isAllowEnroll()) {// 报名
					// The confirm alert replaces mBuildBean; onPositive dismisses it before
					// calling enroll, so enroll's guard sees no showing dialog and proceeds.
					mBuildBean = DialogUIUtils.showAlert(EnterExamActivity.this,
							StringUtil.getText(R.string.promit), StringUtil.getText(
									R.string.enrollSure,
									activityDetailInfo.getTypename()),
							"", "", StringUtil.getText(R.string.ok),
							StringUtil.getText(R.string.cancel), false, true,
							true, new DialogUIListener() {
								@Override
								public void onPositive() {
									DialogUIUtils.dismiss(mBuildBean);
									enroll("ENROLL");
								}

								@Override
								public void onNegative() {
									DialogUIUtils.dismiss(mBuildBean);
								}
							});
					mBuildBean.show();
				} else if (testAttInfo.isAllowInvolve()) {// 参与
					// Involve runs without a confirm step, unlike enroll and cancel.
					enroll("INVOLVE");
				} else if (testAttInfo.isAllowDelete()) {// 取消报名
					// Cancelling an enrollment also asks for confirmation, using the same alert
					// pattern as enrolling.
					mBuildBean = DialogUIUtils.showAlert(EnterExamActivity.this,
							StringUtil.getText(R.string.promit), StringUtil.getText(
									R.string.cancelEnrollSure,
									activityDetailInfo.getTypename()),
							"", "", StringUtil.getText(R.string.ok),
							StringUtil.getText(R.string.cancel), false, true,
							true, new DialogUIListener() {
								@Override
								public void onPositive() {
									DialogUIUtils.dismiss(mBuildBean);
									cancelEnroll();
								}

								@Override
								public void onNegative() {
									DialogUIUtils.dismiss(mBuildBean);
								}
							});
					mBuildBean.show();
				}
			}
		}
	}

	/**
	 * 报名或参与考试功能
	 */
	private void enroll(final String enrollType) {
		// The enrollType string picks both the spinner text and the numeric flag sent to the
		// server: 1 for "ENROLL" and 0 for anything else, such as "INVOLVE".
		if (mBuildBean == null || mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(
							EnterExamActivity.this,
							StringUtil.getText(enrollType.equals("ENROLL") ? R.string.enrolling
									: R.string.dataSubmiting), false,
							false, false, false);
			mBuildBean.show();
			// On success the server message is shown only for "ENROLL" and the page is reloaded
			// for either type, so the button changes to the next allowed action; on failure only
			// the server message is shown.
			communication.enrollment(new MyCallBack<EnrollmentInfo>() {
						@Override
						public void onCall(
								EnrollmentInfo enrollmentInfo) {
							DialogUIUtils.dismiss(mBuildBean);
							if (enrollmentInfo.isSuccess()) {
								if (enrollType.equals("ENROLL")) {
									ShowText.showInDialog(enrollmentInfo.getMsg());
								}
								reloadExamDetailReport();
							} else {
								ShowText.showInDialog(enrollmentInfo.getMsg());
							}
						}

						@Override
						public void onError(Throwable ex) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onError(ex);
						}

						@Override
						public void onCanceled(String msg) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onCanceled(msg);
						}
					}, getUserId_2(), activityId,enrollType.equals("ENROLL") ? 1 : 0);
		}
	}

	/**
	 * 取消报名功能
	 */
	private void cancelEnroll() {
		// Uses the enroll id from the last successful load, so the cancel acts on the enrollment
		// that page showed.
		if (mBuildBean == null || mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(EnterExamActivity.this,
					StringUtil.getText(R.string.cancelEnrolling), false, false,false, false);
			mBuildBean.show();
			// A successful cancel shows a fixed local message rather than the server text, then
			// reloads so the page returns to its not-enrolled state.
			communication.cancelEnrollment(new MyCallBack<EnrollmentInfo>() {
						@Override
						public void onCall(EnrollmentInfo enrollmentInfo) {
							DialogUIUtils.dismiss(mBuildBean);
							if (enrollmentInfo.isSuccess()) {
								ShowText.showInDialog(R.string.cancelEnrolled);
								reloadExamDetailReport();
							} else {
								ShowText.showInDialog(enrollmentInfo.getMsg());
							}
						}

						@Override
						public void onError(Throwable ex) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onError(ex);
						}

						@Override
						public void onCanceled(String msg) {
							DialogUIUtils.dismiss(mBuildBean);
							super.onCanceled(msg);
						}
					},testAttInfo.getEnrollid(), activityId);
		}
	}
}
