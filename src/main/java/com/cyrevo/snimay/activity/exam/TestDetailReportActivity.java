/*
 * Shows either the entry details of a test or practice or the report of a user's answer attempts,
 * chosen by the ENTER_TYPE extra, and opens TestAnswerOrResultActivity from the bottom button.
 * onCreate shows or hides the blocks each mode needs, then calls reloadTestDetailReport, which
 * fetches data behind a loading dialog and fills the views in its callback. The callback stores
 * the report and the current attempt number, and the first time a report arrives it registers a
 * broadcast receiver that reloads when an answer is committed. Picking another attempt in the
 * bottom selector changes currentPage and reloads, and a reload made while currentPage is already
 * non-zero opens the answer or result page by itself.
 */
package com.cyrevo.snimay.activity.exam;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.widget.BottomSelectorWidget;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class TestDetailReportActivity extends CyreVoActivity implements
		View.OnClickListener, BottomSelectorWidget.OnBottomSelectorClickListener {
	// Values of the ENTER_TYPE extra; any other value, including the default 0 when the extra is
	// absent, requests no data and keeps the report-only block hidden.
	public static final int ENTER_TYPE_DETAIL = 1;
	public static final int ENTER_TYPE_REPORT = 2;

	// Intent extra keys read in reloadTestDetailReport; the id extras default to 0 when missing.
	public static final String ENTER_TYPE = "ENTER_TYPE";
	public static final String TEST_ID = "TEST_ID";
	public static final String ACTIVITY_ID = "ACTIVITY_ID";
	public static final String ACT_ATT_ID = "ACT_ATT_ID";
	public static final String ACT_TEST_ATT_ID = "ACT_TEST_ATT_ID";

	private TextView headTextView;
	/**
	 * instance(s)
	 */
	private BroadcastReceiver broadcastReceiver;
	private TestDetailReport testDetailReport;// 考试或练习详情

	// Attempt number sent with each report request and taken back from each response; it is 0
	// until a response sets it, which is how a first load is told apart from later ones.
	private int currentPage;// 当前答题次数
	private int enterType;// 进入类型
	private BottomSelectorWidget bottomSelectorWidget;// 答题次数选择框

	private BuildBean mBuildBean;

	/**
	 * layout
	 */
	private String activityType;
	private TextView testScoreTextView;// 考试或练习得分/及格分
	private TextView testTimeTextView;// 考试或练习时间
	private TextView answerTimesInfoTextView;// 答题次数及分数信息
	private LinearLayout checkOtherAnswerResultLayout;// 查看其它答题结果布局

	private TextView myScoreTextView;// 我的得分
	private TextView myStatusTextView;// 答题状态
	private TextView myTimeTextView;// 答题时间

	/**
	 * button(s)
	 */
	private Button bottomOperateBtn;// 底部操作按钮

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_atte_report);

		Intent mIntent = getIntent();

		enterType = mIntent.getIntExtra(ENTER_TYPE, 0);
		// Only the value "EXAM" hides the test score and time block here, and the callback skips
		// filling that block for it.
		activityType = mIntent.getStringExtra("ENTITY_TYPE");

		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(mIntent.getStringExtra("TITLE"));
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

		if (activityType.equals("EXAM")) {
			findViewById(R.id.testDetailInfoLayoutId).setVisibility(View.GONE);
		} else {
			findViewById(R.id.testDetailInfoLayoutId)
					.setVisibility(View.VISIBLE);
			testScoreTextView = (TextView) findViewById(R.id.testScoreTextViewId);
			testTimeTextView = (TextView) findViewById(R.id.testTimeTextViewId);
		}
		findViewById(R.id.answerTimesInfoLayoutId).setVisibility(
				enterType == ENTER_TYPE_REPORT ? View.VISIBLE : View.GONE);
		// Views looked up only in report mode stay null otherwise, so their uses below sit behind
		// the same enterType check or run only after a click on one of them.
		if (enterType == ENTER_TYPE_REPORT) {
			answerTimesInfoTextView = (TextView) findViewById(R.id.answerTimesInfoTextViewId);
			checkOtherAnswerResultLayout = (LinearLayout) findViewById(R.id.checkOtherAnswerResultLayoutId);
			checkOtherAnswerResultLayout.setOnClickListener(this);
			bottomSelectorWidget = (BottomSelectorWidget) findViewById(R.id.bottomSelectorWidgetId);
			bottomSelectorWidget.setOnBottomSelectorClickListener(this);
			bottomSelectorWidget.setTitle(
					StringUtil.getText(R.string.checkWitchAnswerResult),
					StringUtil.getText(R.string.cancelSort));

			myScoreTextView = (TextView) findViewById(R.id.myScoreTextViewId);
			myStatusTextView = (TextView) findViewById(R.id.myStatusTextViewId);
			myTimeTextView = (TextView) findViewById(R.id.myTimeTextViewId);
		}

		bottomOperateBtn = (Button) findViewById(R.id.bottomOperateBtnId);
		// Both button texts lead to the same activity in onClick; only the label differs by mode.
		bottomOperateBtn.setText(enterType == ENTER_TYPE_DETAIL ? R.string.startAnswer
				: R.string.checkAnswerDetail);
		bottomOperateBtn.setOnClickListener(this);

		reloadTestDetailReport();
	}

	private void reloadTestDetailReport() {
		// Skips the request while a loading dialog from an earlier call is still showing, so
		// repeated triggers such as broadcasts or selector picks don't stack requests; onCall,
		// onError and onCanceled each dismiss the dialog.
		if (mBuildBean == null || mBuildBean.dialog == null
				|| !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(
					TestDetailReportActivity.this,
					StringUtil.getText(R.string.data_loading), true, false,
					false, false);
			mBuildBean.show();

			Intent mIntent = getIntent();
			MyCallBack<TestDetailReport> myCallBack = new MyCallBack<TestDetailReport>() {
				@Override
				public void onCall(TestDetailReport testDetailReport) {
					DialogUIUtils.dismiss(mBuildBean);

					if (testDetailReport != null) {
						// 答题提交后刷新报告
						if (broadcastReceiver == null) {
							// The null check keeps later reloads from registering a second
							// receiver, and onDestroy unregisters the one created here.
							broadcastReceiver = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context,
										Intent intent) {
									if (intent
											.getAction()
											.equals("com.qixue.lms.client.action.ANSWER_COMMITED")) {
										reloadTestDetailReport();
									}
								}
							};

							IntentFilter intentFilter = new IntentFilter();
							intentFilter
									.addAction("com.qixue.lms.client.action.ANSWER_COMMITED");
							registerReceiver(broadcastReceiver, intentFilter);
						}

						// Must be read before currentPage is overwritten from the response; a
						// response that returns attempt 0 makes the next load count as first
						// again.
						boolean isFirstReload = (currentPage == 0);

						currentPage = testDetailReport.getCurrentPage();
						TestDetailReportActivity.this.testDetailReport = testDetailReport;

						if (!activityType.equals("EXAM")) {
							testScoreTextView.setText(StringUtil.getText(
									R.string.testScoreValue,
									StringUtil.getStrFromFloat(
											testDetailReport.getTestInfo()
													.getFormatScore(), 0),
									StringUtil.getStrFromFloat(testDetailReport
											.getTestInfo()
											.getFormatPassingscore(), 0)));
							// The score row is hidden for a survey or when the full score is 0,
							// and shown otherwise with the full and passing scores passed through
							// getStrFromFloat.
							findViewById(R.id.testScoreLayoutId)
									.setVisibility(
											(testDetailReport.getTestInfo()
													.isSurveyind() || testDetailReport
													.getTestInfo()
													.getFormatScore() == 0) ? View.GONE
													: View.VISIBLE);
							// An answer time of 0 shows the no-limit text; otherwise the number is
							// followed by the minute text, e.g. 30 becomes 30 plus that text.
							testTimeTextView.setText(testDetailReport
									.getTestInfo().getAnswerTime() == 0 ? StringUtil
									.getText(R.string.noLimit)
									: testDetailReport.getTestInfo()
											.getAnswerTime()
											+ StringUtil
													.getText(R.string.minute));
						}
						if (enterType == ENTER_TYPE_REPORT) {
							// With fewer than two attempts the text is always filled with "1" and
							// "1"; with more, currentPage 0 shows only the total, e.g. 3, while
							// currentPage 2 fills in total 3 and current 2.
							if (testDetailReport.getPageCount() < 2) {
								answerTimesInfoTextView
										.setText(StringUtil
												.getText(
														R.string.answerTimesResult,
														"1", "1"));
							} else {
								answerTimesInfoTextView
										.setText(currentPage == 0 ? StringUtil
												.getText(
														R.string.answerTimesResultDefault,
														String.valueOf(testDetailReport
																.getPageCount()))
												: StringUtil.getText(
														R.string.answerTimesResult,
														String.valueOf(testDetailReport
																.getPageCount()),
														String.valueOf(currentPage)));
							}
							checkOtherAnswerResultLayout
									.setVisibility(testDetailReport
											.getPageCount() > 1 ? View.VISIBLE
											: View.GONE);

							// One label per attempt, numbered from 1; the selected index is
							// currentPage - 1, so attempt 3 selects the third label (index 2) and
							// currentPage 0 passes -1.
							List<String> totalTimeList = new ArrayList<String>();
							for (int i = 0; i < testDetailReport.getPageCount(); i++) {
								totalTimeList.add(StringUtil.getText(
										R.string.witchTimes, String.valueOf(i + 1)));
							}
							bottomSelectorWidget.reloadSelector(
									ListUtil.listToArray(totalTimeList),
									currentPage - 1);
							// Closes the selector if it was left open when the reload was started
							// from it.
							if (bottomSelectorWidget.getVisibility() == View.VISIBLE) {
								bottomSelectorWidget.hiddenSortDialog();
							}
						}

						if (enterType == ENTER_TYPE_REPORT) {
							myScoreTextView.setText(StringUtil
									.getStrFromFloat(
											testDetailReport.getMyScore(), 0)
									+ StringUtil.getText(R.string.score));
							myStatusTextView.setText(StringUtil
									.replaceNullToHg(testDetailReport
											.getMyStatus()));
							myTimeTextView.setText(StringUtil
									.replaceNullToHg(testDetailReport
											.getTestCommitTime()));
						}

						// 非首次加载时自动进入答题或结果页面
						if (!isFirstReload) {
							// Opens the answer or result page for the newly loaded attempt,
							// exactly as a tap on the bottom button would.
							onClick(bottomOperateBtn);
						}
					}
				}

				@Override
				public void onError(Throwable t) {
					DialogUIUtils.dismiss(mBuildBean);

					super.onError(t);
				}

				@Override
				public void onCanceled(String callbackMethodName) {
					DialogUIUtils.dismiss(mBuildBean);

					super.onCanceled(callbackMethodName);
				}
			};
			// Detail requests send the test, activity and attempt ids; report requests send the
			// activity and test-attempt ids plus currentPage, so a selector pick or broadcast
			// reloads the chosen attempt.
			if (enterType == ENTER_TYPE_DETAIL) {
				communication.enterTestDetail(myCallBack, mIntent.getLongExtra(
						TEST_ID, 0), mIntent.getLongExtra(ACTIVITY_ID, 0),
						mIntent.getLongExtra(ACT_ATT_ID, 0), 0);
			} else if (enterType == ENTER_TYPE_REPORT) {
				communication.getTestAtteReport(myCallBack, "html",
						mIntent.getLongExtra(ACTIVITY_ID, 0),
						mIntent.getLongExtra(ACT_TEST_ATT_ID, 0), 0, 0,
						currentPage);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 销毁时解除广播监听
		if (broadcastReceiver != null) {
			// The receiver only exists once a report has arrived, since it is created in the
			// success callback.
			unregisterReceiver(broadcastReceiver);
		}

		super.onDestroy();
	}

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.getBackBtnId) {
			finish();
		} else if (v == checkOtherAnswerResultLayout
				&& bottomSelectorWidget.getVisibility() == View.GONE) {
			// Opened only while hidden, so repeated taps don't reopen it.
			bottomSelectorWidget.displaySortDialog();
		} else if (v == bottomOperateBtn && testDetailReport != null) {
			// Needs a loaded report; the button text goes as TEST_NAME and the whole report as the
			// serializable config, and FLAG_ACTIVITY_CLEAR_TOP clears the activities above an
			// existing TestAnswerOrResultActivity in the task instead of stacking another on top.
			Intent mIntent = new Intent(TestDetailReportActivity.this,
					TestAnswerOrResultActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mIntent.putExtra("TEST_NAME", bottomOperateBtn.getText().toString());

			Bundle mBundle = new Bundle();
			mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG",
					testDetailReport);// 传入考试或练习配置信息
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
	}

	/**
	 * OnBottomSelectorClickListener
	 */
	@Override
	public void onBottomSelectorClick(int index) {
		// Index 0 is ignored and any other index becomes currentPage as it is before reloading,
		// e.g. index 2 requests attempt 2.
		if (index > 0) {
			currentPage = index;
			reloadTestDetailReport();
		}
	}
}
