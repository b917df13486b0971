/*
 * Shows a user's diaries under two bottom tabs, personal diaries and friends' diaries. onCreate
 * reads the user id and name from the Intent, titles the screen with them, registers itself as the
 * tab listener and then adds both tabs, starting at the index given by BOTTOM_OPERATE_FLAG. Each
 * tab change puts a new DiaryListWidget into the LinearLayoutController, and onDestroy passes the
 * destroy hooks on to the shown view.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.widget.DiaryListWidget;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class DiaryListActivity extends CyreVoActivity implements View.OnClickListener,
		TabBarWidget.OnTabBarChangedListener
{
	private long userId;
	private String userName;
	private boolean isMe;
	
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;
	
	// Index of the first tab (personal diaries), used when the Intent carries no
	// BOTTOM_OPERATE_FLAG.
	public static final int OPERATE_FEED = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_center);

		Intent mIntent = getIntent();
		userId = mIntent.getLongExtra("ENTITY_ID", 0L);
		// True when the id equals the logged-in user's id; a missing extra yields 0, which is
		// compared the same way.
		isMe = (userId == getUserId_2());
		userName = isMe ? StringUtil.getText(R.string.i,
				new String[0]) : mIntent.getStringExtra("ENTITY_NAME");
		/*返回图标*/
		findViewById(R.id.getBackBtnId).setOnClickListener(
				DiaryListActivity.this);
		findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);
		findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);
		/*头标题*/
		TextView headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView
				.setText(StringUtil.getText(R.string.whosWhat, new String[]
				{ userName,
					StringUtil.getText(R.string.diary, new String[0]) }));
		/*主内容页面*/
		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		/*底部标签页面*/
		tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(DiaryListActivity.this);
		tabBarWidget
				.addTabBarItems(new int[]
				{ R.string.personalDiary, R.string.friendsDiary },
						new int[]
						{ R.drawable.tab_item_bg, R.drawable.tab_item_bg },
						mIntent.getIntExtra("BOTTOM_OPERATE_FLAG",
								OPERATE_FEED), true);
	}
	
	@Override
	protected void onDestroy()
	{
		// With no child, or a first child that is not a ViewActivityController, no hooks run;
		// otherwise it gets its before and after destroy callbacks, in that order, before the
		// activity is destroyed.
		if (linearLayoutController.getChildCount() > 0 && linearLayoutController.getChildAt(0) instanceof ViewActivityController)
		{
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/*返回图标*/
		case R.id.getBackBtnId:
			finish();
			break;
		}
	}
	
	@Override
	public void onTabBarChanged(int index, String text, Animation anim)
	{
		// Index 0 loads the "feed" list and any other index the "friends" list; each change builds
		// a new widget rather than reusing the previous one.
		linearLayoutController.show(new DiaryListWidget(linearLayoutController, userId, isMe, index == 0 ? "feed" : "friends"), anim);
	}
}
