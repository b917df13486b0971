/*
 * Shows one course. It reads the course and attendance ids from the launching intent, builds three
 * tabs and fetches the course learn info from the server on every resume. The first successful
 * fetch fills the header image, gives the same info to all three fragments, picks the starting tab
 * and sets up the single operate button. Later fetches refresh the fragments only while tab 1 is
 * showing. The operate button enrolls, joins or cancels enrollment depending on the allow flags,
 * and updates those flags locally from the reply. Every dialog goes through mBuildBean, and each
 * request is skipped while that dialog is showing.
 */
package com.cyrevo.snimay.activity.course;

import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.easytabs.Builder.EasyTabsBuilder;
import com.cyrevo.easytabs.Interface.TabsListener;
import com.cyrevo.easytabs.Items.TabItem;
import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.course.EnrollmentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProjectActivity extends CyreVoActivity implements View.OnClickListener {
	/**
	 * Intent extra keys; a missing extra reads as 0, and that 0 is sent to the server unchanged.
	 */
	public static final String COURSE_ID = "COURSE_ID";
	public static final String COURSE_ATT_ID = "COURSE_ATT_ID";
	private EasyTabs tabs;
	private EasyTabsBuilder easyTabsBuilder;
	
	private RelativeLayout courseHeadLayout;
	private ImageButton courseReturnBtn;
	private ImageView courseHeadImage;
	private Button operateBtn;

	/**
	 * Null until the first successful fetch; onClick and the enroll callbacks read and change its
	 * operate flags.
	 */
	private CourseLearnInfo courseLearnInfo;
	/**
	 * Single handle shared by the loading and confirm dialogs; every entry point checks whether
	 * its dialog is showing so a second request or dialog is not stacked on the first.
	 */
	private BuildBean mBuildBean;
	private long courseId;
	private long courseAttId;
	private BaseFragment[] courseFragment;
	
	/**
	 * Updated by the tabs listener; index 1 is the content tab because of the order the tabs are
	 * added in onCreate.
	 */
	private int currentTabPosition = 0;
	/**
	 * Stays false until the first successful fetch and guards the one-time setup in
	 * reloadCourseLearnInfo.
	 */
	private boolean isLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseId = this.getIntent().getLongExtra(COURSE_ID, 0);
		courseAttId = this.getIntent().getLongExtra(COURSE_ATT_ID, 0);
		setContentView(R.layout.project);
		
		courseHeadLayout = (RelativeLayout) findViewById(R.id.courseHeadLayoutId);
		courseReturnBtn = (ImageButton) findViewById(R.id.courseReturnBtnId);
		courseReturnBtn.setOnClickListener(this);
		courseHeadImage = (ImageView) findViewById(R.id.courseHeadImageId);
		tabs = (EasyTabs) findViewById(R.id.EasyTabs);
		// 进行Fragment的初始化
		courseFragment = new BaseFragment[] {new CourseDetailFragment(),
				new CourseContentFragment(), new CourseCommentFragment()};
		// Tab indexes follow the TabItem order: 0 detail, 1 content, 2 grading. Build is not
		// called here, because the starting tab depends on the fetched data.
		easyTabsBuilder = EasyTabsBuilder
			.with(tabs)
			.addTabs(
					new TabItem(courseFragment[0], StringUtil.getText(R.string.courseDetail)),
					new TabItem(courseFragment[1], StringUtil.getText(R.string.course)),
					new TabItem(courseFragment[2], StringUtil.getText(R.string.courseGrading)))
			// Style
			.setTextColors(ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.black))
			.setIndicatorColor(ViewProcessUtil.getColor(R.color.font_green_4))
			// Listener
			.withListener(new TabsListener() {
				@Override
				public void onScreenPosition(int curPosition) {
					currentTabPosition = curPosition;
				}
			});
		operateBtn = (Button) findViewById(R.id.operateBtnId);
		operateBtn.setOnClickListener(this);
	}
	
	/**
	 * Fetches course learn info unless a dialog is already showing. The first reply performs the
	 * full setup, and later replies only push new data into the fragments.
	 */
	private void reloadCourseLearnInfo() {
		if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), true, false, false, false);
			// The loading dialog is built on every call but shown only before the first load, so
			// refreshes on resume run without a visible spinner.
			if(!isLoaded)
			mBuildBean.show();
			communication.enterCourseLearn(new MyCallBack<CourseLearnInfo>() {
				@Override
				public void onCall(CourseLearnInfo myCourseLearnInfo) {
					courseLearnInfo = myCourseLearnInfo;
					if(!isLoaded) {
						courseHeadLayout.setVisibility(View.VISIBLE);
						tabs.setVisibility(View.VISIBLE);
						DialogUIUtils.dismiss(mBuildBean);
						if(!StringUtil.isNullOrEmpty(myCourseLearnInfo.getActivityInfo().getImgFullpath()))
							ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(myCourseLearnInfo.getActivityInfo().getImgFullpath()), courseHeadImage);
						
						// One Bundle instance under the key "data" is shared by all three
						// fragments.
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", myCourseLearnInfo);
						courseFragment[0].setArguments(bundle);
						courseFragment[1].setArguments(bundle);
						courseFragment[2].setArguments(bundle);
						// An attendance record with a positive id opens the content tab (1);
						// otherwise the detail tab (0) opens.
						if(myCourseLearnInfo.getActivityAttendance() != null
								&& myCourseLearnInfo.getActivityAttendance().getId() > 0)
							easyTabsBuilder.Build(1);
						else
							easyTabsBuilder.Build(0);
						
						// The button appears only when there is no attendance (null or id 0) and
						// at least one operate flag is set. Its label follows the priority enroll,
						// then involve, then delete, which is the same order onClick uses. For
						// example, with enroll false and involve true, the button reads involve
						// and a tap calls enroll("INVOLVE").
						if(!(myCourseLearnInfo.getActivityAttendance() != null
								&& myCourseLearnInfo.getActivityAttendance().getId() != 0)
								&& (myCourseLearnInfo.getActivityOperate().isAllowEnroll()
								|| myCourseLearnInfo.getActivityOperate().isAllowInvolve()
								|| myCourseLearnInfo.getActivityOperate().isAllowDelete())) {
							operateBtn.setVisibility(View.VISIBLE);

							if(myCourseLearnInfo.getActivityOperate().isAllowEnroll()) {
								operateBtn.setText(R.string.operate_enroll);
							} else if(myCourseLearnInfo.getActivityOperate().isAllowInvolve()) {
								operateBtn.setText(R.string.operate_involve);
							} else if(myCourseLearnInfo.getActivityOperate().isAllowDelete()) {
								operateBtn.setText(R.string.operate_del);
							}
						} else
							operateBtn.setVisibility(View.GONE);
						
						isLoaded = true;
					} else if(currentTabPosition == 1){
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", myCourseLearnInfo);
						
						courseFragment[0].reloadData(bundle);
						courseFragment[1].reloadData(bundle);
						courseFragment[2].reloadData(bundle);
					}
				}
				
				@Override
				public void onError(Throwable ex) {
					// The dialog is dismissed first so it does not stay open when the request
					// fails or is canceled.
					DialogUIUtils.dismiss(mBuildBean);
					super.onError(ex);
				}
				
				@Override
				public void onCanceled(String error) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onCanceled(error);
				}
			}, courseId, courseAttId, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate and again on every return to this screen.
		reloadCourseLearnInfo();
	}

	@Override
	public void onClick(View v) {
		// Enroll and cancel ask for confirmation through mBuildBean, so a second tap while the
		// dialog is open does nothing. Involve submits at once.
		if(v == operateBtn) {
			if(courseLearnInfo.getActivityOperate().isAllowEnroll()) {
				if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
					mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.enrollSure, courseLearnInfo.getActivityInfo().getTypename()), false, false, new DialogUIListener() {
						@Override
						public void onPositive() {
							enroll("ENROLL");
						}
						@Override
						public void onNegative() {}
					});
					mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
					mBuildBean.show();
				}
			} else if(courseLearnInfo.getActivityOperate().isAllowInvolve()) {
				enroll("INVOLVE");
			} else if(courseLearnInfo.getActivityOperate().isAllowDelete()) {
				if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
					mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.cancelEnrollSure, courseLearnInfo.getActivityInfo().getTypename()), false, false, new DialogUIListener() {
						@Override
						public void onPositive() {
							cancelEnroll();
						}
						@Override
						public void onNegative() {}
					});
					mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
					mBuildBean.show();
				}
			}
		} else if(v == courseReturnBtn) {
			this.finish();
		}
	}
	
	/**
	 * enrollType is "ENROLL" or "INVOLVE". It picks the loading text, the success message and the
	 * last request argument (1 for ENROLL, 0 otherwise).
	 */
	private void enroll(final String enrollType) {
		if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(enrollType.equals("ENROLL") ? R.string.enrolling : R.string.dataSubmiting), false, false, false, false);
			communication.enrollment(new MyCallBack<EnrollmentInfo>() {
				@Override
				public void onCall(EnrollmentInfo enrollmentInfo) {
					DialogUIUtils.dismiss(mBuildBean);
					if(enrollmentInfo.isSuccess()) {
						// The returned enrollment id is stored as the operate id, and cancelEnroll
						// later sends it.
						courseLearnInfo.getActivityOperate().setId(enrollmentInfo.getEnrollid());
						if(enrollType.equals("ENROLL"))
							ShowText.showInDialog(enrollmentInfo.getMsg());
						else
							ShowText.showInDialog(R.string.enrollInvolved2);
						// With APPROVING, the button turns into cancel and only allowDelete stays
						// true, so the next tap takes the delete branch. With APPROVED, the button
						// is hidden, the content tab is built and the data is refetched. Any other
						// status only shows the message.
						if("APPROVING".equals(enrollmentInfo.getStatus())) {
							operateBtn.setText(R.string.operate_del);
							courseLearnInfo.getActivityOperate().setAllowEnroll(false);
							courseLearnInfo.getActivityOperate().setAllowInvolve(false);
							courseLearnInfo.getActivityOperate().setAllowDelete(true);
						} else if("APPROVED".equals(enrollmentInfo.getStatus())) {
							operateBtn.setVisibility(View.GONE);
							easyTabsBuilder.Build(1);
							// The loading dialog was dismissed above, so the guard in
							// reloadCourseLearnInfo passes. Because isLoaded is already true, the
							// fragments are refreshed only if tab 1 is current.
							reloadCourseLearnInfo();
						}
					} else
						ShowText.showInDialog(enrollmentInfo.getMsg());
				};
				@Override
				public void onError(Throwable ex) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onError(ex);
				}
				
				@Override
				public void onCanceled(String error) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onCanceled(error);
				}
			}, getUserId_2(), courseId, (enrollType.equals("ENROLL") ? 1 : 0));
		}
	}
	
	/**
	 * Cancels the stored enrollment using the operate id and courseId. On success it resets the id
	 * to 0 and the flags so the next tap enrolls again, and it leaves allowInvolve unchanged.
	 */
	private void cancelEnroll() {
		if(mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
			mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.cancelEnrolling), false, false, false, false);
			communication.cancelEnrollment(new MyCallBack<EnrollmentInfo>() {
				@Override
				public void onCall(EnrollmentInfo enrollmentInfo) {
					DialogUIUtils.dismiss(mBuildBean);
					if(enrollmentInfo.isSuccess()) {
						ShowText.showInDialog(R.string.cancelEnrolled);
						courseLearnInfo.getActivityOperate().setId(0);
						operateBtn.setText(R.string.operate_enroll);
						courseLearnInfo.getActivityOperate().setAllowEnroll(true);
						courseLearnInfo.getActivityOperate().setAllowDelete(false);
					} else
						ShowText.showInDialog(enrollmentInfo.getMsg());
				};
				@Override
				public void onError(Throwable ex) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onError(ex);
				}
				
				@Override
				public void onCanceled(String error) {
					DialogUIUtils.dismiss(mBuildBean);
					super.onCanceled(error);
				}
			}, courseLearnInfo.getActivityOperate().getId(), courseId);
		}
	}
}
