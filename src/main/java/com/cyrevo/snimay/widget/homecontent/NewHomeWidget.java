package com.cyrevo.snimay.widget.homecontent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.ViewController;

import java.util.HashMap;
import java.util.Map;

public class NewHomeWidget extends LinearLayout implements ViewActivityController, TabBarWidget.OnTabBarChangedListener, View.OnClickListener {
    private LinearLayoutController linearLayoutController;
    private TabBarWidget tabBarWidget;
    private final Map<Integer, View> tabViewMap = new HashMap();
    private ViewController viewController;
    private CourseCategoryWidget courseCategoryWidget;
    private QualityRankWidget hotRankWidget;
    private LiveWidget liveWidget;
    private RecommendWidget mCommendWidget;
    private final String[] statuses;
    private BroadcastReceiver broadcastReceiver;

    public NewHomeWidget(ViewController viewController, Context context, String type, LoginInfo loginInfo) {
        super(context);
        this.type = type;
        this.viewController = viewController;
        this.loginInfo = loginInfo;
        this.context = context;
        if (type.equals("EXAM"))
            this.statuses = new String[]{"", "exercise", "", "survey"};
        else
            this.statuses = new String[]{"", "required", "recommendationed"};
        // Counts arrive in the ENTITY_ID long extra. A missing extra reads as 0, which hides the
        // badge.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent mIntent) {
                long taskCount = mIntent.getLongExtra("ENTITY_ID", 0);
                // messageNum is static, so every instance shares the last count received. Counts
                // above the int range wrap here, while the badge still shows the full long value.
                messageNum = (int) taskCount;
                msgCountTextView.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
                if (msgCountTextView.getVisibility() == View.VISIBLE) {
                    msgCountTextView.setText(String.valueOf(taskCount));
                }
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.qixue.lms.client.MESSAGE_COUNT_ACTION");
        // This registration is undone in onBeforeViewDestroyed. onReceive uses msgCountTextView,
        // which is assigned only at the end of layout().
        viewController.getCyreVoActivity().registerReceiver(broadcastReceiver, mIntentFilter);
        layout(context);
    }

    private void layout(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.my_info_home_new, this, true);
        findViewById(R.id.scanBtnId).setOnClickListener(this);
        findViewById(R.id.msgBtnId).setOnClickListener(this);
        findViewById(R.id.search_button_id).setOnClickListener(this);
        linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
        linearLayoutController.setReloadView(false);
        tabBarWidget = (TabBarWidget) findViewById(R.id.tabBarWidgetId);
        // The listener is attached before the tab is selected below, so that selection can reach
        // onTabBarChanged.
        tabBarWidget.setOnTabBarChangedListener(this);
        // EXAM gets no tab items, so tab selection there depends on what the tab bar already
        // holds.
        if (!type.equals("EXAM"))
            tabBarWidget.addTabBarItems(
                    new int[]{R.string.live, R.string.recommends, R.string.classify, R.string.boutique},
                    new int[]{R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg},
                    0, true);
        // In the constructor every cached page is still null, so this does nothing on first
        // layout.
        clearOperateBarWidget();
        tabBarWidget.selectTabItem(1, true);
        msgCountTextView = (TextView) findViewById(R.id.msgCountTextViewId);
    }

    @Override
    public void onBeforeViewCreated() {

    }

    @Override
    public void onAfterViewCreated() {

    }

    @Override
    public void onViewCreatedAnim() {

    }

    @Override
    public void onAfterViewReloaded() {

    }

    @Override
    public void onBeforeViewDestroyed() {
        // Only the child at index 0 gets destroy callbacks, since the controller is treated as
        // holding the shown page there.
        if (linearLayoutController.getChildCount() > 0) {
            if (linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
                ViewActivityController viewActivityController = (ViewActivityController) linearLayoutController.getChildAt(0);
                viewActivityController.onBeforeViewDestroyed();
                viewActivityController.onAfterViewDestroyed();
            }
        }
        // This must run at most once per instance. The field is not cleared after unregistering,
        // and Android throws IllegalArgumentException for a receiver that is no longer registered.
        if (broadcastReceiver != null) {
            viewController.getCyreVoActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onAfterViewDestroyed() {
        clearOperateBarWidget();
    }

    @Override
    public void onTabBarChanged(int selectedIndex, String selectData, Animation tabItemAnimation) {
        // Pages are created lazily and cached until clearOperateBarWidget drops them.
        if (selectedIndex == 0) {
            if (liveWidget == null) {
                liveWidget = new LiveWidget(linearLayoutController, context);
            }
            linearLayoutController.show(liveWidget, null);
            // loginInfo is only handed to RecommendWidget. Clearing it here means a
            // RecommendWidget created after tab 0, 1 or 2 was shown gets null.
            loginInfo = null;
        } else if (selectedIndex == 1) {
            if (mCommendWidget == null) {
                mCommendWidget = new RecommendWidget(linearLayoutController, loginInfo);
            }
            linearLayoutController.show(mCommendWidget, null);
            loginInfo = null;
        } else if (selectedIndex == 2) {
            if (courseCategoryWidget == null)
                courseCategoryWidget = new CourseCategoryWidget(linearLayoutController);
            linearLayoutController.show(courseCategoryWidget, null);
            loginInfo = null;
        } else if (selectedIndex == 3) {
            if (hotRankWidget == null)
                hotRankWidget = new QualityRankWidget(linearLayoutController);
            else
                hotRankWidget.onAfterViewCreated();
            linearLayoutController.show(hotRankWidget, null);
        }
    }

    /**
     * Live and rank pages get destroy callbacks before being dropped. The recommend and category
     * pages are only released, and new ones are built on the next selection.
     */
    private void clearOperateBarWidget() {
        if (liveWidget != null) {
            liveWidget.onBeforeViewDestroyed();
            liveWidget.onAfterViewDestroyed();
            liveWidget = null;
        }
        if (mCommendWidget != null) {
            mCommendWidget = null;
        }
        if (courseCategoryWidget != null) {
            courseCategoryWidget = null;
        }
        if (hotRankWidget != null) {
            hotRankWidget.onBeforeViewDestroyed();
            hotRankWidget.onAfterViewDestroyed();
            hotRankWidget = null;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanBtnId :
                Intent scanIntent = new Intent(viewController.getCyreVoActivity(), CaptureActivity.class);
                scanIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scan result goes to the activity's onActivityResult with request code 0, not
                // to this widget.
                viewController.getCyreVoActivity().startActivityForResult(scanIntent, 0);
                break;
            case R.id.msgBtnId :
                Intent msgIntent = new Intent(viewController.getCyreVoActivity(), MessageActivity.class);
                msgIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(msgIntent);
                break;
            case R.id.search_button_id :
                Intent searchIntent = new Intent(viewController.getCyreVoActivity(), HomePageSearchActivity.class);
                searchIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    private TextView msgCountTextView;
    public static int messageNum = 0;
    private LoginInfo loginInfo;
    private Context context;
    private String type;

}
