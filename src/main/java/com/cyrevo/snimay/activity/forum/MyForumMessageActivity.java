/*
 * Shows the user's own forum posts and replies in two tabs, each tab filling the layout controller
 * with a new ForumMessageListWidget for "POST" or "REPLY". The starting tab comes from the
 * BOTTOM_OPERATE_FLAG extra. When opened after a post is sent, it finishes the sending-related
 * screens left in the shared activity list and closes the popup menus of the home and main
 * screens.
 */
package com.cyrevo.snimay.activity.forum;

import android.annotation.SuppressLint;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.HomeActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.WebViewActivity;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.forum.ForumMessageListWidget;

/**
 * 我的主贴回贴Activity
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MyForumMessageActivity extends CyreVoActivity implements
		View.OnClickListener, TabBarWidget.OnTabBarChangedListener {
	// Match the tab indexes handled in onTabBarChanged.
	public static final int OPERATE_MY_SENDED = 0;// 我的发送
	public static final int OPERATE_MY_REPLYED = 1;// 我的回复
	
	public static final String CLEAR_SEND_FORUM_ACTIVITY_EXTRA = "CLEAR_SEND_FORUM_ACTIVITY_EXTRA";
	
	private TextView headTextView;
	/**
	 * layout
	 */
	private LinearLayoutController linearLayoutController;// 布局控制器
	private TabBarWidget tabBarWidget;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_center);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);
		findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);

		headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(R.string.myPost);

		linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
		// 选项卡按钮条
		tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
		tabBarWidget.setOnTabBarChangedListener(this);

		int[] backgroundResids = new int[] { R.drawable.tab_item_bg,
				R.drawable.tab_item_bg };
		// Tab order must stay in step with onTabBarChanged, where index 0 shows posts and 1 shows
		// replies; the starting tab defaults to 0.
		tabBarWidget.addTabBarItems(new int[] { R.string.mySended, R.string.myReplyed }, backgroundResids, getIntent().getIntExtra("BOTTOM_OPERATE_FLAG",
				0), true);
		
		if(getIntent().getBooleanExtra(CLEAR_SEND_FORUM_ACTIVITY_EXTRA, false)){
			ShowText.showToast(R.string.post_sended);
			
			// 发送帖子后清空之前栈中页面
			for (int i = baseActivityList.size() - 1; i >= 0; i--) {
				// Walks the list from the end, finishing send, forum-select and web view screens;
				// home and main screens are kept but have their popup menu closed.
				if (baseActivityList.get(i) instanceof SendForumMessageActivity
						|| baseActivityList.get(i) instanceof SelectForumActivity
						|| baseActivityList.get(i) instanceof WebViewActivity) {
					baseActivityList.get(i).finish();
				}
				
				if(baseActivityList.get(i) instanceof HomeActivity){
					((HomeActivity)baseActivityList.get(i)).popupMenuExit();
				}else if(baseActivityList.get(i) instanceof MainActivity){
					((MainActivity)baseActivityList.get(i)).popupMenuExit();
				}
			}
		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Lets the widget shown in the controller run its before and after teardown steps before
		// the activity itself is destroyed.
		if (linearLayoutController.getChildCount() > 0
				&& linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController
					.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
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
		} 
	}

	/**
	 * OnTabBarChangedListener
	 */
	@Override
	public void onTabBarChanged(int index, String menuName, Animation animation) {
		// Any other index leaves the current content; each switch builds a new list widget with
		// zero ids and a null last argument instead of reusing the previous one.
		if (index == 0) {
			linearLayoutController
					.show(new ForumMessageListWidget(
							linearLayoutController, 0l, 0l, 0l, "POST", null),
							animation);
		} else if (index == 1) {
			linearLayoutController
					.show(new ForumMessageListWidget(
							linearLayoutController, 0l, 0l, 0l, "REPLY", null),
							animation);
		} 
	}
}
