/*
 * Shows a user's personal page: avatar, name, remarks, follow, fan and visit counts, a diary list,
 * and a follow toggle when the page belongs to someone else. onCreate reads the target id and name
 * from the launching Intent, binds the views and calls loadPersonnalZone, which shows a loading
 * dialog, requests the zone data through communication, and fills the views in the callback.
 * onClick branches on the clicked view's id to go back, toggle following, or open list screens
 * that receive ENTITY_ID, ENTITY_NAME and usually a BOTTOM_OPERATE_FLAG tab index. The follow
 * state lives in the follow button's tag, which a completed load sets and the follow click reads.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.course.PersonalJoinedLearnActivity;
import com.cyrevo.snimay.activity.knowquestion.PersonalKnowQuestionActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.userinfo.Diary;
import com.cyrevo.snimay.entity.userinfo.FriendsNumber;
import com.cyrevo.snimay.entity.userinfo.PersonnalZone;
import com.cyrevo.snimay.entity.userinfo.User;
import com.cyrevo.snimay.widget.DiaryListWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

/** 
 * @ClassName: PersonalCenterActivity 
 * @Description: 个人中心页面
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PersonalCenterActivity extends CyreVoActivity implements View.OnClickListener {
	
	// Id of the profile being shown, taken from the ENTITY_ID extra (0 when absent); it is sent
	// with every request and forwarded to each child screen.
	private long userId;
	// Name shown in the header and forwarded to child screens; it may be filled later from the
	// server's username.
	private String userName;
	// True when the shown profile is the current user's own; it hides the follow button and makes
	// follow clicks do nothing.
	private boolean isMe;
	
	private LayoutInflater layoutInflater;
	// Current loading dialog; a load with showDialog true is skipped while it is still showing,
	// and every callback dismisses it.
	private BuildBean mBuildBean;
	
	private ImageView userHeadImageView;
	private TextView userNameTextView;
	private TextView userRemarksTextView;
	// Follow toggle whose tag holds a Boolean follow state; child 0 must be the icon ImageView and
	// child 1 the label TextView, because the code casts them by position.
	private LinearLayout focusOperateBtn;
	
	private TextView focusTextView;
	private TextView fansTextView;
	private TextView accessTextView;
	
	private LinearLayout diaryListLayout;
	private TextView searchResultText;
	
	//头像显示
	private final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.user_head_portrait)
			.displayer(new RoundedBitmapDisplayer(90))
			.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_activity);
		
		userId = getIntent().getLongExtra("ENTITY_ID", 0L);
		isMe = userId == getUserId_2();
		// On one's own page the name is a fixed localized string; otherwise it comes from
		// ENTITY_NAME and may be null until the load fills it in.
		userName = isMe ? StringUtil.getText(R.string.i) : getIntent().getStringExtra("ENTITY_NAME");
		
		layoutInflater = LayoutInflater.from(this);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		((TextView)findViewById(R.id.headTextViewId)).setText(R.string.personal_homepage);
		findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);
		
		userHeadImageView = (ImageView)findViewById(R.id.userHeadImageViewId);
		userNameTextView = (TextView)findViewById(R.id.userNameTextViewId);
		// Left unset when empty so the layout's default text stays until the server username
		// arrives.
		if (!StringUtil.isNullOrEmpty(userName)) 
		userNameTextView.setText(userName);
		userRemarksTextView = (TextView)findViewById(R.id.userRemarksTextViewId);
		focusOperateBtn = (LinearLayout)findViewById(R.id.focusOperateBtnId);
		
		focusTextView = (TextView)findViewById(R.id.focusTextViewId);
		fansTextView = (TextView)findViewById(R.id.fansTextViewId);
		accessTextView = (TextView)findViewById(R.id.accessTextViewId);
		
		diaryListLayout = (LinearLayout)findViewById(R.id.diaryListLayoutId);
		searchResultText = (TextView)findViewById(R.id.searchResultTextId);
		
		//加载个人中心信息
		loadPersonnalZone(true);
	}
	
	
	/** 
	 * @Title: loadPersonnalZone 
	 * @Description: 加载个人中心信息，加载提示框正在显示时不重复加载
	 */
	private void loadPersonnalZone(boolean showDialog) {
		// The guard applies only when showDialog is true; a call with false always goes on to
		// start a new load.
		if (showDialog 
				&& mBuildBean != null 
				&& mBuildBean.dialog != null 
				&& mBuildBean.dialog.isShowing()) {
			return;
		}
		// A new dialog is created on each load and replaces the previous reference.
		mBuildBean =  DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), 
				false, false, false, false);
		mBuildBean.show();
		communication.getPersonnalZone(new MyCallBack<PersonnalZone>() {
			@Override
			public void onCall(PersonnalZone personnalZone) {
				// Closes the loading dialog before the views are filled; the isShowing check
				// avoids dismissing a dialog that is already closed.
				if (mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()) {
					DialogUIUtils.dismiss(mBuildBean);
				}
				User userInfo = personnalZone.getUserInfo();
				Diary[] diaries = personnalZone.getDiaryList();
				//头像地址不为空
				if (!StringUtil.isNullOrEmpty(userInfo.getImg())) 
					ImageLoader.getInstance().displayImage(adapteWebUrl(userInfo.getImg()), 
							userHeadImageView, displayImageOptions);
				else userHeadImageView.setImageResource(R.mipmap.user_head_portrait);
				
				//用户名为空的话，设置为username
				if (StringUtil.isNullOrEmpty(userName)) {
					// Only used when no name came in the Intent, so a caller-supplied name is
					// never overwritten.
					userName = StringUtil.replaceNullToHg(userInfo.getUsername());
					userNameTextView.setText(userName);
				}
				
				//个人备注
				userRemarksTextView.setText(StringUtil.replaceNullToHg(userInfo.getRemarks()));
				
				//是否要显示关注操作按钮
				focusOperateBtn.setVisibility(isMe ? View.GONE : View.VISIBLE);
				// The tag lets onClick know the current state without another request.
				if (!isMe) {
					//保存是否有关注该用户
					focusOperateBtn.setTag(Boolean.valueOf(personnalZone.isHasFocus()));
				    //显示该用户的关注状态
					ImageView focusFlagImageView = (ImageView)focusOperateBtn.getChildAt(0);
					// When already following, the button offers cancelling (cancel icon and
					// label); otherwise it offers following.
					focusFlagImageView.setBackgroundResource(personnalZone.isHasFocus() 
							? R.mipmap.cancel_focus : R.mipmap.save_focus);
					TextView focusFlagTextView = (TextView)focusOperateBtn.getChildAt(1);
					focusFlagTextView.setText(personnalZone.isHasFocus() 
							? R.string.cancel_focus : R.string.save_focus);
				}
				
				FriendsNumber friendsNumber = personnalZone.getFriendsNumber();
				focusTextView.setText(String.valueOf(friendsNumber.getFocus()));
				fansTextView.setText(String.valueOf(friendsNumber.getFanus()));
				accessTextView.setText(String.valueOf(friendsNumber.getAccess()));
				
				// The empty-state message's parent is shown when the diary array is null or has
				// length 0, and hidden when there is at least one diary.
				LinearLayout searchResultLayout = (LinearLayout)searchResultText.getParent();
				searchResultLayout.setVisibility(diaries == null || diaries.length <= 0 
						? View.VISIBLE : View.GONE);
				if (searchResultLayout.getVisibility() == View.VISIBLE)
				searchResultText.setText(R.string.noDiaryInfo);
				
				//移除原有的视图
				if (diaryListLayout.getChildCount() > 0) 
					diaryListLayout.removeAllViews();
				if (diaries != null && diaries.length > 0) 
				for (Diary diary : diaries) {
					// Each row is built by DiaryListWidget, which is given this activity, and is
					// added at full width and wrapped height.
					LinearLayout diaryContent = DiaryListWidget.createDiaryContentView(layoutInflater, 
							diary, PersonalCenterActivity.this);
					diaryListLayout.addView(diaryContent, 
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			
			@Override
			public void onError(Throwable t) {
				if (mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()) {
					DialogUIUtils.dismiss(mBuildBean);
				}
				// After the dialog is dismissed, MyCallBack's own error and cancel handling still
				// runs.
				super.onError(t);
			}
			
			@Override
			public void onCanceled(String requestUrl) {
				if (mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()) {
					DialogUIUtils.dismiss(mBuildBean);
				}
				super.onCanceled(requestUrl);
			}
		}, userId);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.getBackBtnId) 
		finish();
		else if (vId == R.id.focusOperateBtnId) {
			if (!isMe) {
				// Relies on the tag set by a completed load; hasFocus is final so the callback
				// sees the state from the moment of the click.
				final boolean hasFocus = ((Boolean)focusOperateBtn.getTag()).booleanValue();
				MyCallBack<ResponseResult> myCallBack = new MyCallBack<ResponseResult>() {
					@Override
					public void onCall(ResponseResult responseResult) {
						// On success the tag and visuals flip; for example, with hasFocus true a
						// cancel request is sent, the tag becomes false, the save icon and label
						// appear, and focus_canced is toasted. On failure the server message is
						// shown and the state is left unchanged.
						if (responseResult.isSucceed()) {
							focusOperateBtn.setTag(Boolean.valueOf(!hasFocus));
							//显示该用户的关注状态
							ImageView focusFlagImageView = (ImageView)focusOperateBtn.getChildAt(0);
							focusFlagImageView.setBackgroundResource(!hasFocus 
									? R.mipmap.cancel_focus : R.mipmap.save_focus);
							TextView focusFlagTextView = (TextView)focusOperateBtn.getChildAt(1);
							focusFlagTextView.setText(!hasFocus 
									? R.string.cancel_focus : R.string.save_focus);
							ShowText.showToast(hasFocus ? R.string.focus_canced : R.string.focused);
						} else ShowText.showToast(responseResult.getMsg());
					}
				};
				// The current state picks the request: following leads to cancelFocusUser, not
				// following leads to saveFocusUser.
				if (hasFocus) 
					communication.cancelFocusUser(myCallBack, userId);
				else communication.saveFocusUser(myCallBack, userId);
			}
		}
		//关注/粉丝/访问
		else if (vId == R.id.myFocusBtnId 
					|| vId == R.id.myFansBtnId 
					|| vId == R.id.myAccessBtnId) {
			// The flag is 0 for the focus button, 1 for fans and 2 for access.
			Intent mIntent = new Intent(this, FriendListActivity.class);
			// With CLEAR_TOP, if the target activity is already in the task, the activities above
			// it are closed instead of stacking a new copy.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", userId);
			mIntent.putExtra("ENTITY_NAME", userName);
			mIntent.putExtra("BOTTOM_OPERATE_FLAG", vId == R.id.myFocusBtnId 
					? 0 : (vId == R.id.myFansBtnId ? 1 : 2));
			startActivity(mIntent);
		}
		//课程/培训/学习计划/考试
		else if (vId == R.id.funcCourseBtnId 
				  || vId == R.id.funcTrainingBtnId 
				  || vId == R.id.funcStudyPlanBtnId 
				  || vId == R.id.funcExamBtnId) {
			// The ids map to course 0, training 1, study plan 2 and exam 3; get(vId) is non-null
			// here because the condition above admits only these four ids.
			Map<Integer, Integer> tabCardMap = MapUtil.getMap(new Integer[]{R.id.funcCourseBtnId, R.id.funcTrainingBtnId, 
					R.id.funcStudyPlanBtnId, R.id.funcExamBtnId}, 
					new Integer[]{0, 1, 2, 3});
			Intent mIntent = new Intent(this, PersonalJoinedLearnActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", userId);
			mIntent.putExtra("ENTITY_NAME", userName);
			mIntent.putExtra("BOTTOM_OPERATE_FLAG", tabCardMap.get(vId).intValue());
			startActivity(mIntent);
		}
		//知识/提问/发布
		else if (vId == R.id.funcKnowledgeBtnId 
				  || vId == R.id.funcAskBtnId 
				  || vId == R.id.funcPostBtnId) {
			// The flag is 0 for knowledge, 1 for ask and 2 for post.
			Intent mIntent = new Intent(this, PersonalKnowQuestionActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", userId);
			mIntent.putExtra("ENTITY_NAME", userName);
			mIntent.putExtra("BOTTOM_OPERATE_FLAG", vId == R.id.funcKnowledgeBtnId 
					  					    ? 0 : (vId == R.id.funcAskBtnId ? 1 : 2));
			startActivity(mIntent);
		} 
		//更多
		else if (vId == R.id.moreBtnId) {
			// Opens the full diary list for this user, with no tab flag.
			Intent mIntent = new Intent(this, DiaryListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", userId);
			mIntent.putExtra("ENTITY_NAME", userName);
			startActivity(mIntent);
		}
		//随笔记录
		else if (vId == R.id.contentLayoutId 
					|| vId == R.id.evaluationOperateBtnId) {
			// These views carry their Diary as a tag; the diary's own id, not the user id, is sent
			// as ENTITY_ID.
			Diary diary = (Diary)v.getTag();
			Intent mIntent = new Intent(this, EnterDiaryActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("ENTITY_ID", diary.getId());
			startActivity(mIntent);
		}
	}

}
