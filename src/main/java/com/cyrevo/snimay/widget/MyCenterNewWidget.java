/*
 * Builds the personal-center screen by inflating one layout into itself and sending every row's
 * click to a single onClick that branches on the view id. Most rows start an activity with
 * FLAG_ACTIVITY_CLEAR_TOP, while web pages go through IntentUtil with a URL built from the server
 * main URL. After the host attaches the view, onAfterViewCreated shows a loading dialog and
 * requests the user info. Its callback caches the login info, updates the message badge,
 * broadcasts a changed count and fills the header and statistics. Before the view is destroyed,
 * the activity's async tasks are cancelled.
 */
package com.cyrevo.snimay.widget;

import android.content.Intent;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.SystemSettingActivity;
import com.cyrevo.snimay.activity.UpdatePersonalInfoActivity;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseNotesActivity;
import com.cyrevo.snimay.activity.course.CreditHoursActivity;
import com.cyrevo.snimay.activity.course.MyActivityInfoActivity;
import com.cyrevo.snimay.activity.forum.MyForumMessageActivity;
import com.cyrevo.snimay.activity.knowquestion.MyKnowQuestionActivity;
import com.cyrevo.snimay.activity.resourse.MyResourceListActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.homecontent.NewHomeWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Personal-center page that shows the user summary loaded in onAfterViewCreated and routes each
 * row's click to its page. It needs a ViewController whose activity is a CyreVoActivity that
 * also implements ExecuteActionAble, for logout.
 */
public class MyCenterNewWidget extends LinearLayout implements ViewActivityController, OnClickListener
{
	/**
	 * Source of the activity used as context and navigation origin, and of the communication
	 * object used for URLs, user info and logout.
	 */
	private ViewController viewController;
	private LayoutInflater layoutInflater;

	private TextView msgCountTextView;
	private ImageView userHeadImageView;
	private TextView userNameTextView;
	private TextView userAccountId;// 工号

	private TextView finishedCourseTime;// 完成课时
	private TextView theIntegralText;// 当前积分
	private TextView learnDurationText;// 学习时长

	public MyCenterNewWidget(ViewController viewController)
	{
		// The activity serves as the view context. Inflating here means every field below is set
		// before any lifecycle hook runs.
		super(viewController.getCyreVoActivity());

		this.viewController = viewController;
		this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());

		layout();
	}

	private void layout()
	{
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// attachToRoot true adds the inflated children to this layout itself, which is why
		// findViewById on this finds them.
		layoutInflater.inflate(R.layout.my_center_new, this, true);

		msgCountTextView = (TextView) findViewById(R.id.msgCountTextViewId);
		userHeadImageView = (ImageView) findViewById(R.id.userHeadImageViewId);
		userNameTextView = (TextView) findViewById(R.id.userNameTextViewId);
		userAccountId = (TextView) findViewById(R.id.userAccountId);

		// 完成课时
		findViewById(R.id.finishedCourseTimeBtnId).setOnClickListener(this);
		finishedCourseTime = (TextView) findViewById(R.id.finishedCourseTimeId);

		// 累计积分
		findViewById(R.id.theIntegralBtnId).setOnClickListener(this);
		theIntegralText = (TextView) findViewById(R.id.theIntegralTextId);

		// 学习时长
		findViewById(R.id.learnDurationBtnId).setOnClickListener(this);
		learnDurationText = (TextView) findViewById(R.id.learnDurationTextId);

		// 消息
		findViewById(R.id.msgBtnId).setOnClickListener(this);
		findViewById(R.id.userHeadImageViewId).setOnClickListener(this);
		// 离线缓存
		findViewById(R.id.offlineCachingLayoutId).setOnClickListener(this);
		// 我的笔记
		findViewById(R.id.myNotesLayoutId).setOnClickListener(this);
		// 我的审批
		findViewById(R.id.myApprovalLayoutId).setOnClickListener(this);
		// 我的资源
		findViewById(R.id.userResourceLayoutId).setOnClickListener(this);
		// 我的问答
		findViewById(R.id.userQuestionLayoutId).setOnClickListener(this);
		// 我的发帖
		findViewById(R.id.myPostLayoutId).setOnClickListener(this);
		// 我的班级
		findViewById(R.id.userClassLayoutId).setOnClickListener(this);
		// 我的项目
		findViewById(R.id.userProjectLayoutId).setOnClickListener(this);
		// 我的足迹
		findViewById(R.id.myStudyLocusLayoutId).setOnClickListener(this);
		// 个人中心
		findViewById(R.id.personalCenterLayoutId).setOnClickListener(this);
		// 设置
		findViewById(R.id.settingLayoutId).setOnClickListener(this);
		// 退出登录
		findViewById(R.id.exitBtnId).setOnClickListener(this);

		// 在地图中查看
		findViewById(R.id.userMapLayoutId).setOnClickListener(this);

		// The head image and the whole head layout both open the personal-info editor, as onClick
		// handles either id.
		findViewById(R.id.userHeadLayoutId).setOnClickListener(this);
	}
	
	/**
	 * Used by both the learning-duration and the study-locus rows. The page URL is the server main
	 * URL plus a hash route, and the matching JsFunction passes platform Android.
	 */
	private void enterStudyLocus()
	{
		IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.myStudyLocus), true, viewController.getICommunication().getServerMainUrl() + "wap/index.html#/Trajectory", "ACTIVITY_FLAG_STUDY_LOCUS", null, null, "JS_INTERFACE_CURRENT_ACTIVITY", new JsFunction[] { new JsFunction("wap/index.html#/Trajectory", "platform", "Android") }, true);
	}

	@Override
	public void onClick(View v)
	{
		// Ids that match no branch are ignored.
		int vId = v.getId();

		if (vId == R.id.finishedCourseTimeBtnId)// 完成课时
		{
			Intent intent = new Intent(viewController.getCyreVoActivity(), CreditHoursActivity.class);
			// CLEAR_TOP brings an existing instance of the target forward, closing the activities
			// above it, rather than stacking a second copy. On a fresh Intent, setFlags and
			// addFlags give the same result.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(intent);
		}
		else if (vId == R.id.theIntegralBtnId)// 当前积分
		{
			// Unlike the other web pages, the credit-detail page also gets a platform map
			// alongside its JsFunction.
			IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.creditPointDetail), true, viewController.getICommunication().getServerMainUrl() + "wap/index.html#/mall/Integraldetail", "ACTIVITY_FLAG_MY_CREDIT", null, MapUtil.getMap(new String[] { "platform" }, new Object[] { "Android" }), "JS_INTERFACE_CURRENT_ACTIVITY", new JsFunction[] { new JsFunction("wap/index.html#/mall/Integraldetail", "platform", "Android") }, true);
		}
		else if (vId == R.id.learnDurationBtnId)// 学习时长
		{
			enterStudyLocus();
		}
		else if (vId == R.id.msgBtnId)// 消息按钮
		{
			Intent intent = new Intent(viewController.getCyreVoActivity(), MessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(intent);
		}
		else if (vId == R.id.userHeadImageViewId || vId == R.id.userHeadLayoutId)// 用户头像
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), UpdatePersonalInfoActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.offlineCachingLayoutId)// 离线缓存
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), CacheActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.myNotesLayoutId)// 我的笔记
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseNotesActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.myApprovalLayoutId)// 我的审批
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), ApprovalListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.userResourceLayoutId)// 我的资源
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), MyResourceListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.userQuestionLayoutId)// 我的问答
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), MyKnowQuestionActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.myPostLayoutId)// 我的发帖
		{
			// 我的论坛
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), MyForumMessageActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.userClassLayoutId)// 我的班级
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), MyActivityInfoActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Class and project rows open the same activity, told apart only by the ENTITY_TYPE
			// extra.
			mIntent.putExtra("ENTITY_TYPE", "CLASS");
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.userProjectLayoutId)// 我的项目
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), MyActivityInfoActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_TYPE", "PROJECT");
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.myStudyLocusLayoutId)// 我的足迹
		{
			enterStudyLocus();
		}
		else if (vId == R.id.personalCenterLayoutId)// 个人中心
		{
			IntentUtil.jumpToPersonalCenterActivity(viewController.getCyreVoActivity(), CyreVoActivity.getUserId_2(), StringUtil.getText(R.string.i));
		}
		else if (vId == R.id.settingLayoutId)// 设置
		{
			Intent mIntent = new Intent(viewController.getCyreVoActivity(), SystemSettingActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewController.getCyreVoActivity().startActivity(mIntent);
		}
		else if (vId == R.id.exitBtnId)// 退出登录
		{
			// Logout asks for confirmation first. Cancel does nothing, and confirm calls
			// exitSystem; when that calls back, the stored login is cleared, push is stopped and
			// the activity is told to relogin. The cast means the activity must implement
			// ExecuteActionAble.
			final BuildBean mBuildBean = DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(), StringUtil.getText(R.string.promit), StringUtil.getText(R.string.exitPromit), false, false, new DialogUIListener()
			{
				@Override
				public void onPositive()
				{
					viewController.getICommunication().exitSystem(new MyCallBack<String>()
					{
						@Override
						public void onCall(String success)
						{
							// 回到登录页面
							CyreVoActivity.clearUserLoginInfo();

							// 停止推送
							JPushInterface.stopPush(viewController.getCyreVoActivity().getApplicationContext());
							((ExecuteActionAble) viewController.getCyreVoActivity()).executeAction("EXECUTE_ACTION_RELOGIN");
						}
					});
				}

				@Override
				public void onNegative()
				{
				}
			});
			// Button labels are set on the returned builder before show(), so the dialog opens
			// with them.
			mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
			mBuildBean.show();
		}
		else if (vId == R.id.userMapLayoutId) // 在地图中查看
		{
			IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.ho_fun_position_map), true, viewController.getICommunication().getServerMainUrl() + "wap/index.html#/study/map", "ACTIVITY_FLAG_POSITION_MAP", null, null, "JS_INTERFACE_CURRENT_ACTIVITY", new JsFunction[] { new JsFunction("wap/index.html#/study/map", "platform", "Android") }, true);
		}
	}

	@Override
	public void onBeforeViewCreated()
	{
	}

	@Override
	public void onAfterViewCreated()
	{
		// The loading dialog is dismissed in onCall, onError and onCanceled alike, so any outcome
		// of the request closes it.
		final BuildBean mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
		mBuildBean.show();

		viewController.getICommunication().getUserInfo(new MyCallBack<LoginInfo>(1)
		{
			@Override
			public void onCall(LoginInfo loginInfo)
			{
				DialogUIUtils.dismiss(mBuildBean);

				// On a null result only the dialog is closed, and the views keep their previous
				// content.
				if (loginInfo != null)
				{
					// Stores the fresh login info in CyreVoActivity's static state for other
					// screens to read.
					CyreVoActivity.setUserLoginInfo(loginInfo);

					User userInfo = loginInfo.getUserInfo();

					// 显示消息数量
					msgCountTextView.setVisibility(loginInfo != null && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);

					if (msgCountTextView.getVisibility() == View.VISIBLE)
						msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));

					// Broadcasts only when the count differs from the shared
					// NewHomeWidget.messageNum, then records it. If messageNum is 3 and the count
					// is 5, a broadcast carrying 5L is sent and messageNum becomes 5, so a later
					// load that still returns 5 sends nothing.
					if (loginInfo != null && NewHomeWidget.messageNum != loginInfo.getTaskCount())
					{
						Intent mIntent = new Intent("com.qixue.lms.client.MESSAGE_COUNT_ACTION");
						// Cast to long so that receivers read the extra as a long value.
						mIntent.putExtra("ENTITY_ID", (long) loginInfo.getTaskCount());
						viewController.getCyreVoActivity().sendBroadcast(mIntent);
						NewHomeWidget.messageNum = loginInfo.getTaskCount();
					}

					// 设置头像、用户名、工号等
					if (!StringUtil.isNullOrEmpty(userInfo.getImg()))
					{
						// Loads the avatar with a 90-pixel corner radius and falls back to the
						// default portrait if loading fails.
						DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.user_head_portrait).displayer(new RoundedBitmapDisplayer(90)).build();
						ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(userInfo.getImg()), userHeadImageView, displayImageOptions);
					}
					else
						userHeadImageView.setImageResource(R.mipmap.user_head_portrait);

					// The nickname is used when present, otherwise the username passed through
					// replaceNullToHg.
					userNameTextView.setText(StringUtil.isNullOrEmpty(userInfo.getNickname()) ? StringUtil.replaceNullToHg(userInfo.getUsername()) : userInfo.getNickname());
					userAccountId.setText(userInfo.getEmployeenumber());

					// 完成课时、当前积分、学习时长
					finishedCourseTime.setText(String.valueOf(userInfo.getCoursehours()));
					theIntegralText.setText(String.valueOf(userInfo.getCreditpoint()));
					learnDurationText.setText(StringUtil.replaceNullToHg(loginInfo.getLearnTimes()));
				}
			}

			@Override
			public void onError(Throwable mThrowable)
			{
				DialogUIUtils.dismiss(mBuildBean);
				// Still delegates to the base callback, so its default error handling also runs.
				super.onError(mThrowable);
			}

			@Override
			public void onCanceled(String status)
			{
				DialogUIUtils.dismiss(mBuildBean);
				super.onCanceled(status);
			}
		});
	}

	/**
	 * No work is tied to the end of the entry animation or to a reload.
	 */
	@Override
	public void onViewCreatedAnim()
	{
	}

	@Override
	public void onAfterViewReloaded()
	{
	}

	@Override
	public void onBeforeViewDestroyed()
	{
		// LinearLayoutController calls this before removeAllViews, so the activity's async tasks
		// are cancelled while this page is still attached.
		viewController.getCyreVoActivity().cancelAllAsyncTask();
	}

	@Override
	public void onAfterViewDestroyed()
	{
	}
}
