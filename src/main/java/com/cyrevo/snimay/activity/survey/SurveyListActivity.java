/*
 * Survey list screen: reads the starting tab index from the launching intent, sets up the shared
 * header layout with the questionnaire title and both right-hand buttons hidden, and fills a
 * two-item bottom tab bar. Each tab change shows a new SurveyInfoListWidget in the sliding
 * container, for either the pending ("PROGRESS") or the submitted ("OVER") list. On destruction,
 * the first child of the container gets both destroy callbacks if it is a ViewActivityController.
 */
package com.cyrevo.snimay.activity.survey;

import android.annotation.SuppressLint;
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
import com.cyrevo.snimay.widget.survey.SurveyInfoListWidget;

/**
 * 问卷列表页
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class SurveyListActivity extends CyreVoActivity implements View.OnClickListener, TabBarWidget.OnTabBarChangedListener{
    /****操作状态--进行中***/
    public final static int OPERATE_STATUS_PROGRESS = 0;
    /****操作状态--已完成***/
    public final static int OPERATE_STATUS_OVER = 1;

    private TextView headTextView;
    // 滑动容器
    private LinearLayoutController linearLayoutController;
    // 底部tabBar组件
    private TabBarWidget tabBarWidget;
    // Index of the selected tab; it starts from the intent extra and is updated on every tab
    // change.
    private int tabBarIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which selects the pending-survey tab.
        tabBarIndex = getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", 0);
        setContentView(R.layout.my_info_center);
        // 返回键绑定事件
        findViewById(R.id.getBackBtnId).setOnClickListener(this);
        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(StringUtil.getText(R.string.my_questionnaire));
        findViewById(R.id.rightMyBtnId).setVisibility(View.GONE);
        findViewById(R.id.rightSearchBtnId).setVisibility(View.GONE);

        linearLayoutController = (LinearLayoutController) this.findViewById(R.id.linearLayoutControllerId);
        // 底部导航条绑定事件
        this.tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
        this.tabBarWidget.setOnTabBarChangedListener(this);
        // The label and background arrays must stay the same length and in the same order as the
        // index checks in onTabBarChanged, where 0 is pending and 1 is submitted.
        tabBarWidget.addTabBarItems(new int[]{
                R.string.pendingSurvey, R.string.commitSurvey
        }, new int[]{
                R.drawable.tab_item_bg, R.drawable.tab_item_bg
        }, tabBarIndex, true);
    }

    @Override
    protected void onDestroy() {
        // Only the first child is checked. Both callbacks run before super.onDestroy, so the
        // widget is notified while the activity is still intact.
        if (linearLayoutController.getChildCount() > 0
                && linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
            // 通知控制器该view已经被销毁
            ViewActivityController viewActivityController =
                    (ViewActivityController) linearLayoutController.getChildAt(0);
            viewActivityController.onBeforeViewDestroyed();
            viewActivityController.onAfterViewDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // 如果点击的是返回键,结束该Activity
        if (view.getId() == R.id.getBackBtnId) {
            // 隐藏键盘
            this.hiddenKeyboard();
            this.finish();
        }
    }

    @Override
    public void onTabBarChanged(int tabItemIndex, String tabCmd, Animation animation) {
        tabBarIndex = tabItemIndex;
        if (tabItemIndex == 0) {
            // Each change builds a fresh widget rather than reusing one. An index other than 0 or
            // 1 leaves the container unchanged.
            linearLayoutController.show(new SurveyInfoListWidget(linearLayoutController, "PROGRESS"), animation);
        } else if (tabItemIndex == 1) {
            linearLayoutController.show(new SurveyInfoListWidget(linearLayoutController, "OVER"), animation);
        }
    }
}
