/*
 * Shows a chosen user's resources, questions and forum posts in three tabs, reusing the
 * my_info_center layout with both right header buttons hidden. onCreate reads the user id and name
 * from the intent, then each tab change sets a header title built from that name and shows the
 * matching list widget for userId in linearLayoutController. onDestroy runs the destroy hooks of
 * the widget currently shown.
 */
package com.cyrevo.snimay.activity.knowquestion;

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
import com.cyrevo.snimay.widget.forum.ForumMessageListWidget;
import com.cyrevo.snimay.widget.knowquestion.KnowQuestionInfoListWidget;
import com.cyrevo.snimay.widget.resourse.ResInfoListWidget;

/**
 * 个人知识问题活动
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PersonalKnowQuestionActivity extends CyreVoActivity implements View.OnClickListener,
																				TabBarWidget.OnTabBarChangedListener {

	/**
	 * 首次显示个人资源
	 */
	public static final int   OPERATE_KNOWLEDGE = 0;
	/**
	 * 首次显示个人知识问题
	 */
	public static final int   OPERATE_QUESTION = 1;
	/**
	 * 首次显示个人帖子信息
	 */
	public static final int   OPERATE_FORUM_MESSAGE = 2;
	

	private TextView headTextView;//头部文字
	
	private TabBarWidget tabBarWidget;//底部tabbar管理类对象
	
	private LinearLayoutController linearLayoutController;//内容布局控制器
	

	
	private long userId;//用户id
	private String userName;//用户名称

	private boolean isMe;//是否为当前用户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_center);
		Intent mIntent= getIntent();
		// Defaults to 0 when ENTITY_ID is absent.
		userId = mIntent.getLongExtra("ENTITY_ID", 0);
		// When the id equals the value from getUserId_2, the title uses the localized R.string.i
		// text instead of the ENTITY_NAME extra.
		isMe = userId == getUserId_2();
		userName = isMe ? StringUtil.getText(R.string.i) : mIntent.getStringExtra("ENTITY_NAME");
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		// Both right header buttons are hidden here, so onClick only has to handle the back
		// button.
		findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);
		findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);
		headTextView = (TextView)findViewById(R.id.headTextViewId);
		
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		
		tabBarWidget = (TabBarWidget)findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(this);
		// The initial tab comes from BOTTOM_OPERATE_FLAG: OPERATE_KNOWLEDGE 0 (the default),
		// OPERATE_QUESTION 1 or OPERATE_FORUM_MESSAGE 2.
		tabBarWidget.addTabBarItems(new int[] { R.string.resource, R.string.knowQuestion,R.string.post },
				new int[] { R.drawable.tab_item_bg,
				R.drawable.tab_item_bg,
				R.drawable.tab_item_bg}, 
				mIntent.getIntExtra("BOTTOM_OPERATE_FLAG", 0), true);
		
		
	}


	@Override
	protected void onDestroy() {
		// Only the first child of the controller is checked for destroy hooks, the widget placed
		// by the last tab change.
		if (linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			((ViewActivityController) linearLayoutController.getChildAt(0)).onBeforeViewDestroyed();
			((ViewActivityController) linearLayoutController.getChildAt(0)).onAfterViewDestroyed();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.getBackBtnId){
			finish();
		}
	}

	@Override
	public void onTabBarChanged(int menuIndex, String menuText, Animation animation) {
		//查看资源
		if(menuIndex == 0){
			// The header text is a format string filled with userName, e.g. the R.string.i text
			// for the current user.
			headTextView.setText(StringUtil.getText(R.string.whosKnowledge,userName));
			linearLayoutController.show(new ResInfoListWidget(linearLayoutController, userId, null,
					0,"resModifieddate",false,"",false,true), animation);
		}
		//问答中心
		else if(menuIndex==1)
		{
			headTextView.setText(StringUtil.getText(R.string.whosAskAnswerQuestion,userName));
			// Passes userId and an empty keyword, unlike the own-questions screen, which passes 0
			// and its search keyword.
			linearLayoutController.show(new KnowQuestionInfoListWidget(linearLayoutController, userId, null,
					"MYPROVIDE", "","knowCreateDate",false,false), animation);
		}
		//帖子列表
		else if(menuIndex==2)
		{
			headTextView.setText(StringUtil.getText(R.string.whosForumMessage, userName));
			// Here userId is the third constructor argument rather than the second.
			linearLayoutController.show(new ForumMessageListWidget(linearLayoutController, 0, userId, 0, "POST",null), animation);
		}
	}

}
