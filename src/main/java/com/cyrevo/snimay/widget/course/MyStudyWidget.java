/*
 * Shows the personal study page: a header with search and message buttons, four count tiles, and a
 * tab bar whose tabs open MyActivityInfoListWidget lists inside an embedded
 * LinearLayoutController. The constructor registers a receiver on the host activity that keeps the
 * message badge current, and onBeforeViewDestroyed unregisters it, so the two are a required pair.
 * initData fetches the counts and runs before the view is created and again after each reload. A
 * tab's content view is built the first time the tab is selected and then kept in tabViewMap for
 * reuse.
 */
package com.cyrevo.snimay.widget.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CacheActivity;
import com.cyrevo.snimay.activity.ErrorQuestionActivity;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.course.CourseNotesActivity;
import com.cyrevo.snimay.activity.course.CreditHoursActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.entity.MyStudyBean;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.TabBarWidget;
import com.cyrevo.snimay.widget.ViewController;
import com.cyrevo.snimay.widget.homecontent.NewHomeWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @file MyStudyWidget.java
 * @brief 各个个人学习统计Activity视图
 */
public class MyStudyWidget extends LinearLayout implements ViewActivityController, TabBarWidget.OnTabBarChangedListener, View.OnClickListener {
    /**
     * Caches one content view per tab index, so each tab's list widget is built once and keeps its
     * state when the user switches away and back.
     */
    private final Map<Integer, View> tabViewMap = new HashMap<>();
    private ViewController viewController;
    private TextView msgCountTextView;
    private TextView cacheNumTextView;
    private TextView classHourNumTextView;
    private TextView noteInfoNumTextView;
    private TextView erroTitleNumTextView;
    Intent intent;
    private LoginInfo loginInfo;
    private LinearLayoutController linearLayoutController;
    private TabBarWidget tabBarWidget;
    /**
     * The value "EXAM" hides the head areas and switches the tab labels; any other value is passed
     * on to the list widgets of tabs 0 and 1.
     */
    private String type;
    /**
     * Status passed to the list widget for each tab index 0..3; both layouts create four tabs, so
     * every index a tab can report has an entry.
     */
    private final String[] statuses;
    private final BroadcastReceiver broadcastReceiver;

    public MyStudyWidget(ViewController viewController, Context context, String type, LoginInfo loginInfo) {
        super(context);
        this.type = type;
        this.viewController = viewController;
        this.loginInfo = loginInfo;
        this.statuses = new String[]{"", "required", "", "exercise"};
        // Updates the message badge from the broadcast's ENTITY_ID extra: a count of 5 shows "5",
        // while a missing extra reads as 0 and hides the badge.
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent mIntent) {
                long taskCount = mIntent.getLongExtra("ENTITY_ID", 0);
                msgCountTextView.setVisibility(taskCount > 0 ? VISIBLE : GONE);
                if (msgCountTextView.getVisibility() == VISIBLE) {
                    msgCountTextView.setText(String.valueOf(taskCount));
                }
            }
        };
        // Registered on the host activity rather than on the view; onBeforeViewDestroyed
        // unregisters it, and skipping that would leave the receiver attached to the activity
        // after this widget is gone.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.qixue.lms.client.MESSAGE_COUNT_ACTION");
        viewController.getCyreVoActivity().registerReceiver(this.broadcastReceiver, mIntentFilter);
        layout(context);
    }

    private void layout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.my_student_course, this, true);
        TextView textView = findViewById(R.id.headTextViewId);
        textView.setText(R.string.my_study);
        findViewById(R.id.rightSearchBtnId).setOnClickListener(this);
        findViewById(R.id.msgBtnId).setOnClickListener(this);
        findViewById(R.id.cache).setOnClickListener(this);
        findViewById(R.id.note_info).setOnClickListener(this);
        findViewById(R.id.class_hour).setOnClickListener(this);
        findViewById(R.id.error_title).setOnClickListener(this);
        cacheNumTextView = findViewById(R.id.cacheNumTextView);
        classHourNumTextView = findViewById(R.id.classHourNumTextView);
        noteInfoNumTextView = findViewById(R.id.noteInfoNumTextView);
        erroTitleNumTextView = findViewById(R.id.erroTitleNumTextView);
        msgCountTextView = this.findViewById(R.id.msgCountTextViewId);
        // Falls back to the statically held login info when the caller passed null.
        if (this.loginInfo == null) {
            viewController.getCyreVoActivity();
            loginInfo = CyreVoActivity.getUserLoginInfo();
        }
        // Seeds the badge from the count NewHomeWidget already holds, before any broadcast reaches
        // the receiver.
        msgCountTextView.setVisibility(NewHomeWidget.messageNum > 0 ? VISIBLE : GONE);
        if (msgCountTextView.getVisibility() == VISIBLE) {
            msgCountTextView.setText(String.valueOf(NewHomeWidget.messageNum));
        }
        this.linearLayoutController = findViewById(R.id.linearLayoutControllerId);
        this.linearLayoutController.setReloadView(false);
        this.tabBarWidget = this.findViewById(R.id.tabBarWidgetId);
        this.tabBarWidget.setOnTabBarChangedListener(this);
        // For EXAM the head and head_info areas are hidden and the tabs read exam, exercise,
        // wrong-question library and survey; otherwise they read learning, required, exam and
        // exercise.
        if (type.equals("EXAM")) {
            findViewById(R.id.head).setVisibility(GONE);
            findViewById(R.id.head_info).setVisibility(GONE);
            this.tabBarWidget.addTabBarItems(new int[]{R.string.onLineExam, R.string.exercise, R.string.error_question_library, R.string.survey}, new int[]{R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg, R.drawable.tab_item_bg}, 0, true);
        } else {
            this.tabBarWidget.addTabBarItems(new int[]{R.string.learning, R.string.required_choice, R.string.onLineExam, R.string.exercise},
                                          new int[]{R.drawable.tab_item_bg1, R.drawable.tab_item_bg1, R.drawable.tab_item_bg1, R.drawable.tab_item_bg1}, 0, true);
        }
    }

    /**
     * 加载个人统计数据
     */
    public void initData() {
        // Requests the learning counts asynchronously; the labels are only filled in the callback,
        // and a null result or an error leaves them as they were.
        CommunicationImpl.getInstance().getLearnCount(new MyCallBack<MyStudyBean>() {
            @Override
            public void onCall(MyStudyBean result) {
                if (result != null) {
                    // The cache count comes from the CacheInfo rows in the local database, not
                    // from the server result, so it reflects what is stored on the device even
                    // when the server counts are zero.
                    List<CacheInfo> cacheInfoList = viewController.getCyreVoActivity().sqlClientDao.getEntityList(CacheInfo.class, null, "id desc");
                    if (cacheInfoList != null && cacheInfoList.size() > 0) {
                        cacheNumTextView.setText("" + cacheInfoList.size());
                    } else {
                        cacheNumTextView.setText(StringUtil.getText(R.string.no_entity));
                    }
                    // Each server count shows as a number, or as the no_entity text when it is 0;
                    // for example 12 course hours show "12", while 0 shows the placeholder.
                    if (result.getCourseHours() != 0) {
                        classHourNumTextView.setText(result.getCourseHours() + "");
                    } else {
                        classHourNumTextView.setText(StringUtil.getText(R.string.no_entity));
                    }
                    if (result.getLearnNotes() != 0) {
                        noteInfoNumTextView.setText(result.getLearnNotes() + "");
                    } else {
                        noteInfoNumTextView.setText(StringUtil.getText(R.string.no_entity));
                    }
                    if (result.getWorryQuestions() != 0) {
                        erroTitleNumTextView.setText(result.getWorryQuestions() + "");
                    } else {
                        erroTitleNumTextView.setText(StringUtil.getText(R.string.no_entity));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onCanceled(String entityName) {
                super.onCanceled(entityName);
            }
        });
    }

    @Override
    public void onBeforeViewCreated() {
        // Counts load before the view is shown; onAfterViewReloaded loads them again on each
        // reload.
        this.initData();
    }

    @Override
    public void onAfterViewCreated() {
    }

    @Override
    public void onViewCreatedAnim() {
    }

    @Override
    public void onBeforeViewDestroyed() {
        // Unregisters the receiver registered in the constructor; unregisterReceiver throws for a
        // receiver that is not registered, so this must run only once per widget.
        if (broadcastReceiver != null) {
            viewController.getCyreVoActivity().unregisterReceiver(broadcastReceiver);
        }
        // Cancels the host activity's pending async tasks before the teardown is forwarded to the
        // shown tab.
        viewController.getCyreVoActivity().cancelAllAsyncTask();
        // Only the child currently in the controller, at index 0, gets the destroy callbacks;
        // cached tab views that are not on screen receive none.
        if (this.linearLayoutController.getChildCount() > 0 && this.linearLayoutController.getChildAt(0) instanceof ViewActivityController) {
            ViewActivityController viewActivityController = (ViewActivityController) this.linearLayoutController.getChildAt(0);
            viewActivityController.onBeforeViewDestroyed();
            viewActivityController.onAfterViewDestroyed();
        }
    }

    @Override
    public void onAfterViewDestroyed() {
    }

    @Override
    public void onAfterViewReloaded() {
        this.initData();
    }

    @Override
    public void onTabBarChanged(int index, String selectText, Animation animation) {
        // Builds the tab's list on first selection; statuses covers only indexes 0..3. On a
        // non-EXAM page, index 1 gives type plus status "required", while index 3 gives "EXAM"
        // plus "exercise".
        View view = this.tabViewMap.get(index);
        if (view == null) {
            // Tabs 2 and 3 are built with type "EXAM". statuses is indexed by the tab index, 0..3.
            view = new MyActivityInfoListWidget(this.linearLayoutController, CyreVoActivity.getUserId_2(), index == 2 || index == 3 ? "EXAM" : type, this.statuses[index], null, true);
            this.tabViewMap.put(index, view);
        }
        this.linearLayoutController.show(view, null);
    }

    /**
     * 监听按钮
     */
    @Override
    public void onClick(View v) {
        // Each case opens an activity with FLAG_ACTIVITY_CLEAR_TOP and reuses the intent field;
        // only search is started for a result, with request code 0 and the extra SKIP_FLAG set to
        // "MYSTUDY".
        int vId = v.getId();
        switch (vId) {
            case R.id.rightSearchBtnId:
                intent = new Intent(viewController.getCyreVoActivity(), HomePageSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SKIP_FLAG", "MYSTUDY");
                viewController.getCyreVoActivity().startActivityForResult(intent, 0);
                break;
            case R.id.msgBtnId:
                intent = new Intent(viewController.getCyreVoActivity(), MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
            case R.id.cache:
                intent = new Intent(viewController.getCyreVoActivity(), CacheActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
            case R.id.class_hour:
                intent = new Intent(viewController.getCyreVoActivity(), CreditHoursActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
            case R.id.note_info:
                intent = new Intent(viewController.getCyreVoActivity(), CourseNotesActivity.class);
                // On a fresh intent, addFlags has the same effect as the setFlags calls in the
                // other cases.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
            case R.id.error_title:
                intent = new Intent(viewController.getCyreVoActivity(), ErrorQuestionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewController.getCyreVoActivity().startActivity(intent);
                break;
        }
    }
}
