/*
 * Hosts the "my approvals" screen with two tabs, pending and approved, each shown as an
 * ApprovalInfoListWidget inside a LinearLayoutController. The start tab comes from the
 * "BOTTOM_OPERATE_FLAG" extra, and each tab change builds a new widget with the status for that
 * tab. A broadcast receiver is registered in onCreate and unregistered in onDestroy. It rebuilds
 * the pending list when ApprovalInfoActivity reports a finished approval.
 */
package com.cyrevo.snimay.activity.approval;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.cyrevo.snimay.widget.approval.ApprovalInfoListWidget;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class ApprovalListActivity extends CyreVoActivity implements View.OnClickListener, TabBarWidget.OnTabBarChangedListener {
	// Tab indexes: 0 is pending and 1 is approved, matching the order in which items are added in
	// onCreate.
	public static final int OPERATE_STATUS_APPROVING = 0;
	public static final int OPERATE_STATUS_APPROVED = 1;
	public static final String RELOAD_APPROVAL_LIST_ACTION = "com.qixue.lms.client.RELOAD_APPROVAL_LIST_ACTION";
	private TextView headTextView;
	private LinearLayoutController linearLayoutController;
	private TabBarWidget tabBarWidget;
	private int tabBarIndex;
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to the pending tab when the extra is absent.
		this.tabBarIndex = getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", 0);
		setContentView(R.layout.my_info_center);
		
		findViewById(R.id.getBackBtnId).setOnClickListener(this);
		this.headTextView = (TextView) findViewById(R.id.headTextViewId);
		headTextView.setText(StringUtil.getText(R.string.myapproval));
		findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);
		findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);
		linearLayoutController = (LinearLayoutController)findViewById(R.id.linearLayoutControllerId);
		this.tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
		this.tabBarWidget.setOnTabBarChangedListener(this);
		tabBarWidget.addTabBarItems(new int[] {
				R.string.pendingApproval, 
				R.string.approved
		}, new int[] {
				R.drawable.tab_item_bg,
				R.drawable.tab_item_bg
		}, tabBarIndex, true);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Rebuilds the pending ("APPROVING") list with no animation, whichever tab is
				// currently selected.
				linearLayoutController.show(new ApprovalInfoListWidget(linearLayoutController, "APPROVING"), null);
			}
		};
		registerReceiver(broadcastReceiver, new IntentFilter(RELOAD_APPROVAL_LIST_ACTION));
	}
	
	@Override
	protected void onDestroy() {
		// The shown widget gets its before and after destroy hooks here, ahead of unregistering
		// the receiver and destroying the activity.
		if(linearLayoutController.getChildCount()>0 && linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
			ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController.getChildAt(0);
			viewActivityController.onBeforeViewDestroyed();
			viewActivityController.onAfterViewDestroyed();
		}
		if(broadcastReceiver!=null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.getBackBtnId) {
			hiddenKeyboard();
			finish();
		}
	}

	@Override
	public void onTabBarChanged(int newCheckedArrayIndex, String checkedName, Animation anim) {
		tabBarIndex = newCheckedArrayIndex;
		// Any index other than 0 or 1 leaves the current content unchanged.
		if(tabBarIndex==0) {
			linearLayoutController.show(new ApprovalInfoListWidget(linearLayoutController, "APPROVING"), anim);
		}
		else if(tabBarIndex==1) {
			linearLayoutController.show(new ApprovalInfoListWidget(linearLayoutController, "APPROVED"), anim);
		}
	}
}
