/*
 * Shows the activities one user has joined, in four tabs: courses, training, study plans and
 * exams. onCreate reads the user id and display name from the intent, hides the search and list
 * buttons, and builds the tab bar on the tab given by BOTTOM_OPERATE_FLAG. Each tab change in
 * onTabBarChanged maps the index to an activity type and title, then shows a new unfiltered list
 * for that user. onDestroy gives the current list its destroy hooks.
 */
package com.cyrevo.snimay.activity.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.course.MyActivityInfoListWidget;

/**
 * 
 * 用户加入的学习，会议单元，项目活动，考试入口页面。
 *
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PersonalJoinedLearnActivity extends CyreVoActivity implements
		View.OnClickListener, TabBarWidget.OnTabBarChangedListener {

	// These values match the tab order and the index mapping in onTabBarChanged;
	// BOTTOM_OPERATE_FLAG uses them to pick the first tab.
	public static final int OPERATE_ONLINE = 0;// 课程
	public static final int OPERATE_CLASS = 1;// 会议单元
	public static final int OPERATE_PROJECT = 2;// 项目活动
	public static final int OPERATE_EXAM = 3;// 考试

	private TextView headTextView;
	private long userId;
	private boolean isMe;
	private String userName;
	/**
	 * 用于显示资源的列表
	 */
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_center);
		Intent mIntent = getIntent();
		// A missing ENTITY_ID gives 0, which is then compared with the logged-in user's id to set
		// isMe.
		userId = mIntent.getLongExtra("ENTITY_ID", 0);
		isMe = userId == getUserId_2();
		// When the user is viewing their own page, the name is the "i" string instead of
		// ENTITY_NAME, and it is formatted into every tab title.
		userName = isMe ? StringUtil.getText(R.string.i) : mIntent
				.getStringExtra("ENTITY_NAME");
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		// 隐藏顶部的搜索按钮和列表按钮。
		findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);
		findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);
		headTextView = (TextView) findViewById(R.id.headTextViewId);
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(this);
		tabBarWidget.addTabBarItems(new int[] { R.string.course,
				R.string.ho_fun_training, R.string.ho_fun_study_plan,
				R.string.exam }, new int[] { R.drawable.tab_item_bg,
				R.drawable.tab_item_bg, R.drawable.tab_item_bg,
				R.drawable.tab_item_bg }, mIntent.getIntExtra("BOTTOM_OPERATE_FLAG",
				OPERATE_ONLINE), true);
	}

	@Override
	protected void onDestroy() {
		// Only the first child is the current list, and it runs both destroy hooks before the
		// activity is torn down.
		if (linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController
					.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.getBackBtnId) {
			finish();
		}
	}

	@Override
	public void onTabBarChanged(int index, String text, Animation anim) {
		// 根据index，设置标题和列表的活动类型。
		String what = StringUtil.getText(R.string.course);
		String activityType = "ONLINE";
		if (index == 0) {
			what = StringUtil.getText(R.string.course);
			activityType = "ONLINE";
		} else if (index == 1) {
			what = StringUtil.getText(R.string.ho_fun_training);
			activityType = "CLASS";
		} else if (index == 2) {
			what = StringUtil.getText(R.string.ho_fun_study_plan);
			activityType = "PROJECT";
		} else if (index == 3) {
			what = StringUtil.getText(R.string.exam);
			activityType = "EXAM";
		}
		headTextView.setText(StringUtil.getText(R.string.whoJoinedWhat,
				userName, what));
		// The status and keyword are empty, so the list shows all of that user's activities of the
		// chosen type.
		linearLayoutController.show(new MyActivityInfoListWidget(
				linearLayoutController, userId, activityType, "", ""), anim);
	}

}
