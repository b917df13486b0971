/*
 * Shows the users a given user follows, that user's followers, or the users who visited them, one
 * tab for each. ENTITY_ID selects the user and BOTTOM_OPERATE_FLAG the starting tab. Every tab
 * change builds a new FriendListWidget for the matching opType and shows it in the
 * LinearLayoutController. onDestroy passes the destroy callbacks to the widget shown at child 0.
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
import com.cyrevo.snimay.widget.FriendListWidget;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;

/**
 * 好友列表 ：我/TA 关注的用户 ；关注我/TA的用户 ；
 */
@SuppressLint({"NewApi", "ResourceAsColor" })
public class FriendListActivity extends CyreVoActivity implements View.OnClickListener,TabBarWidget.OnTabBarChangedListener {
	
	// Tab positions, matching the order of the three items added in onCreate.
	public static final int OPERATE_FOCUS = 0;// 关注
	public static final int OPERATE_FANS = 1;// 粉丝
	public static final int OPERATE_ACCESS = 2;// 访问我的
	
	private TextView headTextView;
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;
	private long userId;
	private String userName;
	private boolean isMe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_center);
		
		Intent mIntent = this.getIntent();
		// A missing ENTITY_ID gives 0.
		userId = mIntent.getLongExtra("ENTITY_ID", 0);
		// When the id is the current user's, the header uses the localized "I" string instead of
		// the ENTITY_NAME extra.
		isMe = userId==this.getUserId_2();
		userName = isMe?StringUtil.getText(R.string.i, new String[0]):mIntent.getStringExtra("ENTITY_NAME");
		
		this.findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);
		this.findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);
		
		headTextView = (TextView) this.findViewById(R.id.headTextViewId);
		
		linearLayoutController = (LinearLayoutController) this.findViewById(R.id.linearLayoutControllerId);
		tabBarWidget = (TabBarWidget) this.findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(this);
		// The starting tab index comes from BOTTOM_OPERATE_FLAG and defaults to 0, the focus tab.
		tabBarWidget.addTabBarItems(new int[] { R.string.save_focus,R.string.fans, R.string.access }, new int[] {R.drawable.tab_item_bg,R.drawable.tab_item_bg,R.drawable.tab_item_bg },mIntent.getIntExtra("BOTTOM_OPERATE_FLAG", 0),true);
	}

	@Override
	protected void onDestroy() {
		// Only the first child gets the before and after destroy callbacks, and only when it is a
		// ViewActivityController.
		if (linearLayoutController.getChildCount() > 0 && linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.getBackBtnId){
			FriendListActivity.this.finish();
		}
	}

	@Override
	public void onTabBarChanged(int position, String text, Animation animation) {
		// The defaults mean an unknown position falls back to the focus tab with type "APPROVED".
		String operateName = StringUtil.getText(R.string.save_focus, new String[0]);
		String opType = "APPROVED";
		if(position == OPERATE_FOCUS){
			operateName = StringUtil.getText(R.string.save_focus, new String[0]);
			opType = "APPROVED";
		}else if(position == OPERATE_FANS){
			operateName = StringUtil.getText(R.string.fans, new String[0]);
			opType = "APPROVING";
		}else if(position == OPERATE_ACCESS){
			operateName = StringUtil.getText(R.string.access, new String[0]);
			opType = "ACCESS";
		}
		
		// The header fills whosWhat with the user name and the tab name.
		headTextView.setText(StringUtil.getText(R.string.whosWhat, new String[] {userName,operateName}));
		
		// A fresh widget is created on every tab change rather than reused.
		FriendListWidget viewActivityController = new FriendListWidget(linearLayoutController, userId, userName, opType);
		linearLayoutController.show(viewActivityController, animation);
	}

}
