/*
 * Builds a discovery screen from the find_widget layout: a header, a search button, a message
 * button with an unread badge, and five entry tiles that each open another screen. The badge
 * starts from the static count in NewHomeWidget.messageNum. A broadcast receiver, registered on
 * the host activity in the constructor, then keeps it current. onBeforeViewDestroyed unregisters
 * that receiver, so the host must run that hook before it drops the widget. Every click goes
 * through onClick, which switches on the view id and either starts a native activity or opens a
 * web page built from the server's main URL.
 */
package com.cyrevo.snimay.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.HotRankActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.widget.homecontent.NewHomeWidget;

/**
 * The widget is its own click listener. The ViewActivityController hooks let the host drive
 * teardown, which is where the receiver is released.
 */
public class FindWidget extends LinearLayout implements ViewActivityController, View.OnClickListener {
    private ViewController viewController;

    /**
     * Final and created once in the constructor, so onBeforeViewDestroyed unregisters the same
     * instance that was registered.
     */
    private final BroadcastReceiver broadcastReceiver;

    /**登录者信息*/
    private LoginInfo loginInfo;

    /**未读消息数量*/
    private TextView msgCountTextView;
    /**
     * Each click branch reassigns this before use, so it holds only the latest navigation intent.
     */
    private Intent intent;


    public FindWidget(ViewController viewController, Context context,
                      LoginInfo loginInfo) {
        super(context);
        this.viewController = viewController;
        this.loginInfo = loginInfo;
        // layout() runs before the receiver exists, so the first badge value comes from
        // NewHomeWidget.messageNum and not from a broadcast. It may read viewController, which is
        // why that field is assigned first.
        layout(context);

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent mIntent) {
                // The count comes from the ENTITY_ID long extra, and a missing extra gives 0. For
                // example, 3 shows the badge with "3", while 0 or a negative value hides it.
                long taskCount = mIntent.getLongExtra("ENTITY_ID", 0);

                msgCountTextView.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
                // The text is only updated while the badge is shown, so a hidden badge keeps its
                // previous number until the next positive count.
                if(msgCountTextView.getVisibility() == View.VISIBLE) {
                    msgCountTextView.setText(String.valueOf(taskCount));
                }

            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.qixue.lms.client.MESSAGE_COUNT_ACTION");
        // Registered on the host activity rather than on this view's context, so the unregister
        // call in onBeforeViewDestroyed goes to that same activity.
        viewController.getCyreVoActivity().registerReceiver(broadcastReceiver, mIntentFilter);
    }

    private void layout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.find_widget, this,
                true);
        TextView headTextView = (TextView) this.findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.find1);
        findViewById(R.id.rightSearchBtnId).setOnClickListener(this);

        findViewById(R.id.msgBtnId).setOnClickListener(this);
        findViewById(R.id.find_book).setOnClickListener(this);
        findViewById(R.id.find_hot).setOnClickListener(this);
        findViewById(R.id.find_issue).setOnClickListener(this);
        findViewById(R.id.find_shop).setOnClickListener(this);
        findViewById(R.id.find_study).setOnClickListener(this);

        msgCountTextView = (TextView) findViewById(R.id.msgCountTextViewId);
        // If the constructor was given null, this falls back to the activity's logged-in user. It
        // needs viewController to be set already.
        if (loginInfo == null) {
            loginInfo = viewController.getCyreVoActivity().getUserLoginInfo();
        }
        // Same rule as the receiver: a count above 0 shows the badge with its number, otherwise
        // the badge is hidden.
        msgCountTextView.setVisibility(NewHomeWidget.messageNum> 0 ? View.VISIBLE : View.GONE);
        if(msgCountTextView.getVisibility() == View.VISIBLE) {
            msgCountTextView.setText(String.valueOf(NewHomeWidget.messageNum));
        }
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
        // The receiver is always assigned in the constructor, so every run of this hook
        // unregisters it. Android throws for a receiver that is no longer registered, so the hook
        // should run once per widget.
        if (null != broadcastReceiver) {
            viewController.getCyreVoActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onAfterViewDestroyed() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        int vId = v.getId();
        switch (vId) {
            case R.id.rightSearchBtnId:
                // Only search is started for a result, with request code 0, so any reply arrives
                // at the host activity's onActivityResult. The SKIP_FLAG extra is set to FIND.
                intent = new Intent(viewController.getCyreVoActivity(), HomePageSearchActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if the target activity is already in the task, the
                // activities above it are finished instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SKIP_FLAG", "FIND");
                viewController.getCyreVoActivity().startActivityForResult(intent, 0);

                break;
            case R.id.msgBtnId:
                intent = new Intent(viewController.getCyreVoActivity(), MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);

                break;
            case R.id.find_book:
                intent = new Intent(viewController.getCyreVoActivity(), ResourceCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);

                break;
            case R.id.find_hot:
                intent = new Intent(viewController.getCyreVoActivity(), HotRankActivity.class);
                // Only the rank screen gets an extra, IS_HOTCLASS_TYPE set to true.
                intent.putExtra("IS_HOTCLASS_TYPE", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
            case R.id.find_issue:
                intent = new Intent(viewController.getCyreVoActivity(), KnowQuestionCenterActivity.class);
                // addFlags merges with existing flags, while the other branches use setFlags. A
                // new Intent has no flags, so the result is the same.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
            // Both web branches append a hash route to the server's main URL. Each also registers
            // a JsFunction with that same route string, a platform name and the argument Android.
            case R.id.find_shop:
                // 学分商城
                IntentUtil.jumpToWebViewActivity(
                        viewController.getCyreVoActivity(),
                        false,
                        StringUtil.getText(R.string.ho_fun_credit),
                        true,
                        viewController.getICommunication().getServerMainUrl() + "wap/index.html#/mall/index",
                        "ACTIVITY_FLAG_CREDIT_SHOP",
                        null,
                        null,
                        "JS_INTERFACE_CURRENT_ACTIVITY",
                        new JsFunction[] {new JsFunction("wap/index.html#/mall/index", "platform", new String[]{"Android"})},
                        true
                );
                break;

            // 学习圈
            case R.id.find_study:
                // The same call as the mall branch, changing only the title resource, the route
                // and the activity flag string.
                IntentUtil.jumpToWebViewActivity(
                        viewController.getCyreVoActivity(),
                        false,
                        StringUtil.getText(R.string.ho_fun_study_quan),
                        true,
                        viewController.getICommunication().getServerMainUrl() + "wap/index.html#/learningcircle/index",
                        "ACTIVITY_FLAG_LEARNING_CIRCLE",
                        null,
                        null,
                        "JS_INTERFACE_CURRENT_ACTIVITY",
                        new JsFunction[] {new JsFunction("wap/index.html#/learningcircle/index", "platform", new String[]{"Android"})},
                        true
                );
                break;
        }
    }


}
