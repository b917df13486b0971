/*
 * Runs one activity that swaps among three layouts: a guide carousel for logged-out users, a login
 * form, and a home screen with four bottom-bar tabs. hasLogined picks the first layout in
 * onCreate. A RELOGINED_ACTION broadcast or executeAction switches back to the login form, and a
 * successful login builds the home layout, registers the push alias and may open the activity
 * named in loginToClassName. onResume routes push-notification extras and onActivityResult handles
 * QR scan results. onDestroy tears down the tab widgets and the receiver, then kills the process.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.knowquestion.QuesAnswerDetailsActivity;
import com.cyrevo.snimay.activity.survey.SurveyListActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.ScanResult;
import com.cyrevo.snimay.entity.SystemPlugin;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.util.PopupMenuUtil;
import com.cyrevo.snimay.widget.BottomOperateBarWidget;
import com.cyrevo.snimay.widget.HomeWidget;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.MyCenterWidget;
import com.cyrevo.snimay.widget.course.CourseWidget;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 应用的默认进入界面
 */
@SuppressLint("InflateParams")
public class HomeActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher, ExecuteActionAble,
            BottomOperateBarWidget.OnOperateBarChangedListener {
    /**
     * Message id for mHandler; both setAlias and the timeout retry in mAliasCallback post it with
     * the alias string as msg.obj.
     */
    private static final int MSG_SET_ALIAS = 1001;

    // 推送消息是否已处理
    public static boolean hasPushed = false;

    /**
     * 选择HOME页
     */
    public static final int OPERATE_HOME = 0;

    /**
     * 选择Course页
     */
    public static final int OPERATE_COURSE = 1;

    /**
     * 选择Exam页
     */
    public static final int OPERATE_EXAM = 2;

    /**
     * 选择User页
     */
    public static final int OPERATE_USER = 3;

    /**
     * Title view of the login layout's header, rebound and set to the login string each time the
     * login form is built.
     */
    private TextView headTextView;

    /**
     * Prefilled with the stored employee number, and the only field with this activity registered
     * as its TextWatcher.
     */
    private EditText userNameEdit;
    /**
     * Clear button that afterTextChanged shows only while the focused user name field holds text.
     */
    private ImageButton userNameDelBtn;
    /**
     * Password field; prefilled from stored login info unless the intent carries PWD_UPDATED_FLAG.
     */
    private EditText userPwdEdit;
    /**
     * Acts as the show/hide toggle for the password: onClick swaps the field's transformation
     * method and this button's icon.
     */
    private ImageButton userPwdDelBtn;
    private TextView forgetPwdBtn;
    /**
     * Triggers validation and the login request in onClick.
     */
    private Button loginBtn;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means none yet.
     */
    private long exitTime = 0;

    /**
     * Tracks the password field's transformation, so its value must always match the method last
     * applied in onClick; it starts true, so the first tap reveals the password.
     */
    private boolean passwordIsHide = true;

    /**
     * 修改后的密码标识
     */
    public static final String PWD_UPDATED_FLAG = "PWD_UPDATED_FLAG";

    /**
     * Result of the latest login, passed to the first HomeWidget built afterwards and then set to
     * null once the home, course or exam tab is shown.
     */
    private LoginInfo loginInfo;

    /**
     * Container in the home layout where tab widgets are shown; it is looked up again every time
     * setHomeContentLayout replaces the content view.
     */
    private LinearLayoutController linearLayoutController;

    /**
     * Created lazily on the first switch to the course tab and dropped by clearOperateBarWidget.
     */
    private CourseWidget courseWidget;

    /**
     * Second CourseWidget, built with the "EXAM" type for the exam tab, created lazily and dropped
     * the same way.
     */
    private CourseWidget examWidget;

    /**
     * Created on the first switch to the user tab; later switches call onAfterViewCreated on the
     * existing instance instead of rebuilding it.
     */
    private MyCenterWidget myCenterWidget;

    /**
     * 跳转到指定Class Name
     */
    public static final String JUMP_TO_CLASS_NAME = "JUMP_TO_CLASS_NAME";

    /**
     * Fully qualified class name of the screen to reopen after a relogin, taken from the broadcast
     * extra or the second executeAction parameter; null or empty means no redirect.
     */
    private String loginToClassName;

    private TextView registerBtn;

    /**
     * Loading dialog shared by the login and QR-request flows; a new request starts only when no
     * dialog from this field is showing.
     */
    private BuildBean mBuildBean;

    /**
     * Bottom tab bar of the home layout; it reports tab switches to onOperateBarChanged.
     */
    private BottomOperateBarWidget bottomOperateBarWidget;

    /**
     * Anchor view for the popup menu opened from the add-more layout.
     */
    private ImageView addMoreBtn;

    /**
     * Home tab widget; it gets explicit destroy callbacks in clearOperateBarWidget, and onResume
     * restarts its loading when no push payload is present.
     */
    private HomeWidget homeWidget;

    private String TAG = HomeActivity.class.getName();

    /**
     * Listens for RELOGINED_ACTION; registered once in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Plugin to download once storage permission is granted; setSystemPlugin must run before the
     * permission result for request code 14 arrives.
     */
    private SystemPlugin systemPlugin;

    /**
     * Exists only in the guide layout; onDestroy stops its page turning when the user is not
     * logged in.
     */
    private ConvenientBanner convenientBanner;
    private ImageView bootPageImageView;

    private Runnable contentSetRunnable;

    /**
     * Builds the layout that matches the login state, then registers the relogin receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logged-out path shows the guide carousel; the login form is reached from its login
        // button.
        if (!hasLogined()) {
            setNoLoginedContent();
        } else {
            if (hasLogined()) {
                setHomeContentLayout();
            } else {
                setLoginContentLayout();
            }
        }
        // The null check makes registration happen once per instance, matching the single
        // unregister in onDestroy.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent mIntent) {
                    // 接收登录失效的广播执行重新登录的动作
                    if (mIntent.getAction().equals(RELOGINED_ACTION)) {
                        // The extra may be absent; a null value means the successful login that
                        // follows stays on the home screen.
                        loginToClassName = mIntent.getStringExtra(JUMP_TO_CLASS_NAME);
                        // 设置登录界面
                        setLoginContentLayout();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RELOGINED_ACTION);
            // 注册广播
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Keeps getIntent current, so onResume reads the push extras of the newest launch and not
     * those of the intent that first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 必须要调用这句
        setIntent(intent);
    }

    /**
     * Routes a push-notification payload to the matching screen, or resumes the home widget when
     * no payload is present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // hasPushed is static, so while it stays true no later payload is routed, even by a new
        // instance in the same process.
        if (hasLogined() && !hasPushed) {
            Bundle bundle = getIntent().getExtras();
            // An intent with no extras at all means a normal launch.
            if (bundle == null) {
                // 没有推送数据时，恢复首页组件的加载
                if (homeWidget != null && !homeWidget.hasSlided()) {
                    homeWidget.onAfterViewCreated();
                }
            } else {
                // JPush puts the custom payload under EXTRA_EXTRA as a JSON string.
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!StringUtil.isNullOrEmpty(extras)) {
                    try {
                        // Set before parsing, so a malformed payload also counts as handled and is
                        // not parsed again on the next resume.
                        hasPushed = true;
                        JSONObject json = new JSONObject(extras);
                        // A missing "type", "id" or "msgid" throws JSONException, which the catch
                        // below only logs, so no screen opens.
                        String type = json.getString("type");
                        // "ALL" opens the message list and needs neither an id nor a msgid.
                        if ("ALL".equals(type)) {
                            Intent mIntent = new Intent(this, MessageActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                        } else {
                            long id = json.getLong("id");
                            // Marks the message read using its msgid; the callback ignores the
                            // response, and navigation below does not wait for it.
                            communication.setMessageRead(
                                    new MyCallBack<ResponseResult>() {
                                        @Override
                                        public void onCall(ResponseResult responseResult) {
                                        }
                                    }, json.getLong("msgid")
                                );
                            // Announcements open the given URL in the web view after adapteWebUrl
                            // adjusts it.
                            if ("ANN".equals(type)) {
                                IntentUtil.jumpToWebViewActivity(this, StringUtil.getText(R.string.ho_fun_announ), false, adapteWebUrl(
                                                 json.getString("url")), null, null, true);
                            } else if ("ONLINE".equals(type) || "CLASS".equals(type) || "PROJECT".equals(type)) {
                                // PROJECT goes to ProjectActivity and ONLINE or CLASS to
                                // CourseActivity, and the type itself is passed as ENTITY_TYPE.
                                Intent mIntent = new Intent(this, "PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("COURSE_ID", id);
                                mIntent.putExtra("ENTITY_TYPE", type);
                                startActivity(mIntent);
                            } else if ("REQUIRED_ONLINE".equals(type) || "REQUIRED_CLASS".equals(type) || "REQUIRED_PROJECT".equals(type)) {
                                // Required items reuse the course and project screens with the
                                // prefix removed.
                                Intent mIntent = new Intent(this, "REQUIRED_PROJECT".equals(type) ? ProjectActivity.class : 
                                        CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("COURSE_ID", id);
                                // substring(9) drops the nine-character "REQUIRED_" prefix, so
                                // "REQUIRED_CLASS" becomes "CLASS" and "REQUIRED_ONLINE" becomes
                                // "ONLINE".
                                mIntent.putExtra("ENTITY_TYPE", type.substring(9));
                                startActivity(mIntent);
                            } else if ("REQUIRED_EXAM".equals(type)) {
                                // Opens the exam entry screen in real-exam mode, with EXERCISE_IND
                                // set to false.
                                Intent mIntent = new Intent(this, EnterExamActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("ENTITY_ID", id);
                                mIntent.putExtra("EXERCISE_IND", false);
                                startActivity(mIntent);
                            } else if ("OVERDUE_ONLINE".equals(type) || "OVERDUE_PROJECT".equals(type)) {
                                Intent mIntent = new Intent(this, "OVERDUE_PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("COURSE_ID", id);
                                // substring(8) drops the eight-character "OVERDUE_" prefix, so
                                // "OVERDUE_PROJECT" becomes "PROJECT" and opens in
                                // ProjectActivity.
                                mIntent.putExtra("ENTITY_TYPE", type.substring(8));
                                startActivity(mIntent);
                            } else if ("QUESTION_REPLY".equals(type) || "QUESTION_REPLY_ASK".equals(type) || "QUESTION_REPLY_REPLY".equals(type)) {
                                // All three question-reply types open the same detail screen keyed
                                // by the payload id.
                                Intent mIntent = new Intent(this, QuesAnswerDetailsActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("QUESTION_ANSWER_ID", id);
                                startActivity(mIntent);
                            } else if ("APPROVAL".equals(type)) {
                                Intent mIntent = new Intent(this, ApprovalListActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("ENTITY_ID", id);
                                startActivity(mIntent);
                            } else if ("SURVEY".equals(type)) {
                                // Any type not matched by these branches is marked read but opens
                                // no screen.
                                Intent mIntent = new Intent(this, SurveyListActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("ENTITY_ID", id);
                                startActivity(mIntent);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e, "Json parse error.");
                    }
                }
            }
        }
    }

    /**
     * Shows the three-page guide carousel with login and register buttons for logged-out users.
     */
    private void setNoLoginedContent() {
        // 未登录情况下的视图
        setContentView(R.layout.home_guide);

        List<Integer> guides = ListUtil.arrayToList(new Integer[] { R.mipmap.guide_pages1_3x, R.mipmap.guide_pages2_3x,
                R.mipmap.guide_pages3_3x });
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBannerId);
        // Looping is off, so the carousel stops at the last of the three guide images.
        convenientBanner.setCanLoop(false);
        convenientBanner.setPageIndicator(new int[] { R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused }).setPageIndicatorAlign(
                        ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setPages(new CBViewHolderCreator<GuideImageHolderView>() {
            @Override
            public GuideImageHolderView createHolder() {
                return new GuideImageHolderView();
            }
        }, guides);
        // Lifts the page indicator container by a bottom margin of getWidth(60.0F) inside the
        // carousel's RelativeLayout.
        ViewGroup loPageTurningPoint = (ViewGroup) convenientBanner.findViewById(R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
        layoutParams.bottomMargin = getWidth(60.0F);
        loPageTurningPoint.setLayoutParams(layoutParams);
        // 开始自动翻页
        convenientBanner.startTurning(3000);

        // Both guide buttons go through onClick: login swaps to the login form in place, and
        // register starts UserRegisterActivity.
        findViewById(R.id.guideLoginBtnId).setOnClickListener(this);
        findViewById(R.id.guideRegisterBtnId).setOnClickListener(this);
    }

    /**
     * Banner page holder: createView makes one ImageView per holder, and UpdateUI sets its
     * background to the drawable id taken from the guides list.
     */
    private final class GuideImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(final Context context) {
            imageView = new ImageView(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            imageView.setBackgroundResource(data);
        }
    }

    /**
     * Replaces the content with the login form, so every view field is rebound here because
     * setContentView discards the old views.
     */
    private void setLoginContentLayout() {
        // 如果为登录页面，那么回收之前开启的广告
        bootPageImageView = null;
        // 登录展示视图
        setContentView(R.layout.login);
        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.login);

        findViewById(R.id.getBackBtnId).setVisibility(View.GONE);
        findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

        userNameEdit = (EditText) findViewById(R.id.userNameEditId);
        userNameEdit.addTextChangedListener(this);

        userNameDelBtn = (ImageButton) findViewById(R.id.userNameDelBtnId);
        userNameDelBtn.setOnClickListener(this);

        userPwdEdit = (EditText) findViewById(R.id.userPwdEditId);
        userPwdDelBtn = (ImageButton) findViewById(R.id.userPwdDelBtnId);
        userPwdDelBtn.setOnClickListener(this);

        loginBtn = (Button) findViewById(R.id.loginBtnId);
        loginBtn.setOnClickListener(this);

        forgetPwdBtn = (TextView) findViewById(R.id.forgetPwdBtnId);
        ViewProcessUtil.setHtmlText(forgetPwdBtn, "<u>" + StringUtil.getText(R.string.forgetPwdLable) + "</u>");
        forgetPwdBtn.setOnClickListener(this);

        registerBtn = (TextView) findViewById(R.id.registerBtnId);
        ViewProcessUtil.setHtmlText(registerBtn, "<u>" + StringUtil.getText(R.string.register) + "</u>");
        registerBtn.setOnClickListener(this);

        // Prefills the form from stored login info when there is any.
        LoginInfo loginInfo = getUserLoginInfo();
        if (loginInfo != null) {
            userNameEdit.setText(loginInfo.getUserInfo().getEmployeenumber());
            userNameDelBtn.setVisibility(View.VISIBLE);
            // After a password change the stored password is not filled in; the check below then
            // clears the field and focuses it.
            if (!getIntent().getBooleanExtra(PWD_UPDATED_FLAG, false)) {
                userPwdEdit.setText(loginInfo.getUserInfo().getPassword());
                userPwdEdit.requestFocus();
                // Puts the cursor after the last character of the prefilled password.
                userPwdEdit.setSelection(loginInfo.getUserInfo().getPassword().length());
            }
        }
        if (getIntent().getBooleanExtra(PWD_UPDATED_FLAG, false)) {
            userPwdEdit.setText("");
            userPwdEdit.requestFocus();
        }
    }

    /**
     * Builds the tabbed home layout and selects the start tab on the bottom bar.
     */
    private void setHomeContentLayout() {
        bootPageImageView = null;

        setContentView(R.layout.home_center);

        // Widgets from any earlier home layout belong to the discarded controller, so they are
        // destroyed and dropped before new ones are created lazily.
        clearOperateBarWidget();

        // 设置中央布局区域
        linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
        // 默认显示首页不需要重新加载
        linearLayoutController.setReloadView(false);

        addMoreBtn = (ImageView) findViewById(R.id.addMoreBtnId);
        findViewById(R.id.addMoreLayoutId).setOnClickListener(this);

        // 底部菜单设置
        bottomOperateBarWidget = (BottomOperateBarWidget) findViewById(R.id.bottomOperateBarWidgetId);
        bottomOperateBarWidget.setOnOperateBarChangedListener(this);
        // Four parallel arrays (icons, labels, backgrounds, sizes) define the home, study, exam
        // and my tabs in that order, matching OPERATE_HOME to OPERATE_USER; the start index comes
        // from the BOTTOM_OPERATE_FLAG extra and defaults to OPERATE_HOME.
        bottomOperateBarWidget.addOperateBarTexts(
                    new int[] { R.drawable.tab_home, R.drawable.tab_course, R.drawable.tab_exam, R.drawable.tab_my }, new int[] { R.string.homePage, R.string.study,
                                R.string.homeMyExam, R.string.my }, new int[] { R.drawable.bottom_operate_bg, R.drawable.bottom_operate_bg, R.drawable.bottom_operate_bg,
                                R.drawable.bottom_operate_bg }, new float[][] { { 16, 16, }, { 16, 16 }, { 16, 16 }, { 16, 16 } }, 
                                getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", OPERATE_HOME), 70, true
                );
    }

    /**
     * HomeWidget and MyCenterWidget get before- and after-destroy callbacks; the course and exam
     * widgets are only dropped.
     */
    private void clearOperateBarWidget() {
        if (homeWidget != null) {
            homeWidget.onBeforeViewDestroyed();
            homeWidget.onAfterViewDestroyed();
            homeWidget = null;
        }
        if (courseWidget != null) {
            courseWidget = null;
        }
        if (examWidget != null) {
            examWidget = null;
        }
        if (myCenterWidget != null) {
            myCenterWidget.onBeforeViewDestroyed();
            myCenterWidget.onAfterViewDestroyed();
            myCenterWidget = null;
        }
    }

    /**
     * @param operateFlag
     *            切换显示的按钮
     */
    public final void exchangeOperateBar(int operateFlag) {
        // Values outside OPERATE_HOME..OPERATE_USER (0 to 3) are ignored.
        if (operateFlag >= OPERATE_HOME && operateFlag <= OPERATE_USER) {
            bottomOperateBarWidget.selectOperateFlag(operateFlag, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Chooses the cleanup by the login state at destroy time.
        if (!hasLogined()) {
            if (convenientBanner != null) {
                convenientBanner.stopTurning();
            }
        } else {
            // Removes any pending content runnable so it cannot run on a destroyed activity.
            if (contentSetRunnable != null) {
                mHandler.removeCallbacks(contentSetRunnable);
                contentSetRunnable = null;
            }
            clearOperateBarWidget();
            cancelAllAsyncTask();
        }
        // 取消注册广播
        if (broadcastReceiver != null) {
            // Pairs with the single registration in onCreate.
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * @Title popupMenuExit
     * @Description 如果菜单处于显示状态则设置为退出状态
     */
    public final void popupMenuExit() {
        // Closes the popup menu through its click action only when it is showing.
        if (PopupMenuUtil.getInstance()._isShowing()) {
            PopupMenuUtil.getInstance()._rlClickAction();
        }
    }

    @Override
    public void onBackPressed() {
        // An open popup menu takes the back press first, and it closes the menu instead of
        // counting toward exit.
        if (PopupMenuUtil.getInstance()._isShowing()) {
            PopupMenuUtil.getInstance()._rlClickAction();
        } else {
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // gives 1500, not over 2000, so the activity finishes; a press at 12500 ms instead
            // gives 2500 and shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ShowText.showToast(R.string.clickReturnAgainExit, StringUtil.getText(R.string.app_name));
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 接收扫描二维码结果
     * 
     * @param mIntent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Any OK result that carries extras is handled as a scan result, whatever requestCode is.
        super.onActivityResult(requestCode, resultCode, mIntent);
        if (resultCode == RESULT_OK && mIntent != null && mIntent.getExtras() != null) {

            // result_type 2 marks a failed scan.
            if (mIntent.getExtras().getInt("result_type") == 2) {
                ShowText.showInDialog(R.string.scan_qrcode_failed);
            } else {
                String qrCodeResult = mIntent.getExtras().getString("result_string");
                ScanResult scanResult = null;
                try {
                    // A parse failure leaves scanResult null, so the else branch below opens the
                    // raw scanned text as a URL.
                    scanResult = JsonMapper.getInstance().jsonToBean(qrCodeResult, ScanResult.class);
                } catch (Throwable e) {

                }
                // When the server uses https and the scanned domain uses http, only the leading
                // scheme is replaced, so the domain check below compares like with like.
                if (scanResult != null && scanResult.getDomain() != null && communication.getServerMainUrl().startsWith("https://")
                            && scanResult.getDomain().startsWith("http://")) {
                    scanResult.setDomain(scanResult.getDomain().replaceFirst("http://", "https://"));
                }
                if (scanResult != null && scanResult.getDomain() != null && CourseActivity.isServerDomain(communication.getServerMainUrl(), scanResult.getDomain())) {
                    // Method 1 requests domain + "/" + content and shows the server's msg; method
                    // 2 opens that address in the web view; any other method does nothing.
                    if (scanResult.getMethod() == 1) {
                        // Skips the request while a loading dialog is still showing, so repeated
                        // scans do not stack requests.
                        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                            mBuildBean = DialogUIUtils.showLoading(HomeActivity.this, scanResult.getTitle(), true, false, false, false);
                            mBuildBean.show();

                            communication.accessSpecifiedUrl(new MyCallBack<String>() {

                                @Override
                                public void onCall(String responseInfo) {
                                    // Each callback path dismisses the loading dialog before doing
                                    // anything else.
                                    DialogUIUtils.dismiss(mBuildBean);
                                    try {
                                        ResponseResult responseResult = JsonMapper.getInstance().jsonToBean(responseInfo, ResponseResult.class);
                                        ShowText.showInDialog(responseResult.getMsg());
                                    } catch (Exception e) {
                                        LogUtil.e(e, "Json parse error.");
                                        ShowText.showInDialog(R.string.scan_qrcode_failed);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    DialogUIUtils.dismiss(mBuildBean);
                                    super.onError(t);
                                }

                                @Override
                                public void onCanceled(String entityName) {
                                    DialogUIUtils.dismiss(mBuildBean);
                                    super.onCanceled(entityName);
                                }

                            }, scanResult.getDomain() + "/" + scanResult.getContent(), null);
                        }
                    } else if (scanResult.getMethod() == 2 && !StringUtil.isNullOrEmpty(scanResult.getContent())) {
                        IntentUtil.jumpToWebViewActivity(this, scanResult.getTitle(), false, scanResult.getDomain() + "/" + scanResult.getContent(), null, null, true);
                    }
                } else {
                    // Scans that are not for the app's server are opened with ACTION_VIEW, after
                    // adapteWebUrl picks http or https.
                    Intent otherIntent = new Intent("android.intent.action.VIEW");
                    // 根据服务器的连接情况来判断使用http还是https跳转
                    otherIntent.setData(Uri.parse(adapteWebUrl(qrCodeResult)));
                    otherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(otherIntent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three layouts, so only the ids in the current layout can arrive
        // here.
        int vId = v.getId();
        if (vId == R.id.userNameDelBtnId) {
            userNameEdit.setText("");
            userNameEdit.requestFocus();
            userNameDelBtn.setVisibility(View.GONE);
        } else if (vId == R.id.userPwdDelBtnId) {
            if (passwordIsHide) {
                userPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                userPwdDelBtn.setBackgroundResource(R.mipmap.login_password_display);
                passwordIsHide = false;
            } else {
                userPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                userPwdDelBtn.setBackgroundResource(R.mipmap.login_password_hide);
                passwordIsHide = true;
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            userPwdEdit.setSelection(userPwdEdit.getText().length());
        } else if (vId == R.id.loginBtnId) {
            // Both values are trimmed, so an input of only spaces counts as empty.
            String userName = userNameEdit.getText().toString().trim();
            String userPwd = userPwdEdit.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(userName)) {
                userNameEdit.requestFocus();
                Toast.makeText(this, R.string.enterUserNamePlease, Toast.LENGTH_SHORT).show();
            } else if (!StringUtil.isNullOrEmpty(userPwd) && StringUtil.validateStrInRegex(userPwd, "[\\da-zA-Z(_!@#$%)]{3,20}") == 1) {
                hiddenKeyboard();
                // The dialog guard stops a second tap from sending a duplicate login request.
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                    mBuildBean = DialogUIUtils.showLoading(HomeActivity.this, StringUtil.getText(R.string.logining), false, false, false, false);
                    mBuildBean.show();
                    communication.loginSystem(new MyCallBack<LoginInfo>() {

                        @Override
                        public void onCall(LoginInfo result) {
                            DialogUIUtils.dismiss(mBuildBean);
                            // Kept in the field so the HomeWidget created by
                            // setHomeContentLayout's tab selection receives it.
                            loginInfo = result;
                            Toast.makeText(HomeActivity.this, R.string.logined, Toast.LENGTH_SHORT).show();
                            CyreVoActivity.setUserLoginInfo(loginInfo);

                            // The push alias is the employee number; the JPush call runs later
                            // through mHandler.
                            setAlias(loginInfo.getUserInfo().getEmployeenumber());

                            // 恢复jpush服务
                            JPushInterface.resumePush(getApplicationContext());

                            setHomeContentLayout();
                            // 登录成功后跳转到重新登录前指定的页面
                            if (!StringUtil.isNullOrEmpty(loginToClassName) && !loginToClassName.equals(HomeActivity.class.getName())) {
                                try {
                                    // Loads the class without initializing it and starts it only
                                    // if it is an Activity; a name that cannot be loaded is
                                    // ignored.
                                    Class<?> targetClass = Class.forName(loginToClassName, false, getClassLoader());
                                    if (Activity.class.isAssignableFrom(targetClass)) {
                                        Intent mIntent = new Intent(HomeActivity.this, targetClass);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(mIntent);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Failures and cancels dismiss the dialog, then defer to MyCallBack's
                            // default handling.
                            DialogUIUtils.dismiss(mBuildBean);
                            super.onError(t);
                        }

                        @Override
                        public void onCanceled(String entityName) {
                            DialogUIUtils.dismiss(mBuildBean);
                            super.onCanceled(entityName);
                        }
                    }, userName, userPwd);}
            } else {
                // An empty password gets enterUserPwdPlease; a non-empty one that fails the
                // pattern gets pwdPrompt.
                userPwdEdit.requestFocus();
                Toast.makeText(this, StringUtil.isNullOrEmpty(userPwd) ? R.string.enterUserPwdPlease : R.string.pwdPrompt, Toast.LENGTH_SHORT).show();
            }
        } else if (vId == R.id.forgetPwdBtnId) {
            Intent mIntent = new Intent(this, ForgetPasswordActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else if (vId == R.id.registerBtnId) {
            Intent mIntent = new Intent(this, UserRegisterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } else if (vId == R.id.addMoreLayoutId) {
            // Shows the popup menu anchored at addMoreBtn; back presses and popupMenuExit close
            // it.
            PopupMenuUtil.getInstance()._show(this, addMoreBtn);
        } else if (vId == R.id.guideLoginBtnId) {
            setLoginContentLayout();
        }  else if (vId == R.id.guideRegisterBtnId) {
            Intent mIntent = new Intent(this, UserRegisterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The watcher is registered only on userNameEdit; the focused view decides which button's
     * visibility follows its field's emptiness.
     */
    @Override
    public void afterTextChanged(Editable s) {
        View currentFocusView = getCurrentFocus();
        if (currentFocusView == userNameEdit) {
            userNameDelBtn.setVisibility(StringUtil.isNullOrEmpty(userNameEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        } else if (currentFocusView == userPwdEdit) {
            userPwdDelBtn.setVisibility(StringUtil.isNullOrEmpty(userPwdEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 接收外部回调的动作
     * 
     * @Title executeAction
     */
    @Override
    public void executeAction(Object... params) {
        // params[0] must be a String flag; flags other than the two below are ignored.
        String executeFlag = (String) params[0];
        if (executeFlag.equals("EXECUTE_ACTION_RELOGIN")) {
            // 保存需要跳转的页面信息
            loginToClassName = params.length > 1 && params[1] != null ? (String) params[1] : null;
            setLoginContentLayout();
        } else if (executeFlag.equals("EXECUTE_ACTION_HOME")) {
            setHomeContentLayout();
        }
    }

    /**
     * Creates each tab widget on first use and reuses it afterwards.
     */
    @Override
    public void onOperateBarChanged(int index, String text, Animation anim) {
        if (index == OPERATE_HOME) {
            if (homeWidget == null) {
                // The login result reaches only a newly built HomeWidget; clearing it afterwards
                // means a later rebuild gets null.
                homeWidget = new HomeWidget(linearLayoutController, loginInfo);
            }
            linearLayoutController.show(homeWidget, null);
            loginInfo = null;
        } else if (index == OPERATE_COURSE) {
            if (courseWidget == null) {
                courseWidget = new CourseWidget(this, "ONLINE");
            }
            linearLayoutController.show(courseWidget, null);
            loginInfo = null;
        } else if (index == OPERATE_EXAM) {
            if (examWidget == null) {
                // The exam tab is a second CourseWidget, told apart only by the "EXAM" type
                // string.
                examWidget = new CourseWidget(this, "EXAM");
            }
            linearLayoutController.show(examWidget, null);
            loginInfo = null;
        } else if (index == OPERATE_USER) {
            if (myCenterWidget == null) {
                myCenterWidget = new MyCenterWidget(linearLayoutController);
            } else {
                // Calling onAfterViewCreated again lets the existing user-center widget refresh
                // when its tab is shown again; this branch leaves loginInfo untouched.
                myCenterWidget.onAfterViewCreated();
            }
            linearLayoutController.show(myCenterWidget, null);
        }
    }

    public void setSystemPlugin(SystemPlugin systemPlugin) {
        this.systemPlugin = systemPlugin;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 14 is handled as the storage permission for downloading systemPlugin; other
        // codes do nothing.
        switch (requestCode) {
        case 14:
            if (grantResults.length > 0) {
                boolean storageSuccess = true;
                // Any result other than 0 (PERMISSION_GRANTED), or a permission with no matching
                // result, counts as denied.
                for (int i = 0, size = permissions.length; i < size; i++) {
                    if (grantResults.length > i) {
                        if (grantResults[i] != 0) {
                            storageSuccess = false;
                        }
                    } else {
                        storageSuccess = false;
                    }
                }
                if (storageSuccess) {
                    SystemSettingActivity.downloadInstallApp(systemPlugin, this);
                } else {
                    ShowText.showToast(R.string.enableStoragePermission);
                    // A denial sets RESULT_CANCELED as this activity's result.
                    setResult(RESULT_CANCELED);
                }
            } else {
                ShowText.showToast(R.string.enableStoragePermission);
                setResult(RESULT_CANCELED);
            }
            break;
        }
    }
    
    /**
     * 设置别名Jpush别名.
     * @param alias 设置用户ID为别名
     */
    private void setAlias(String alias) {
        // Sends the alias through mHandler so setAlias and the delayed retry share one path into
        // JPush.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        
        Log.d(TAG, "设置Jpush推送的别名alias=" + alias);
    }
    
    /**
     * Created when the activity is built, so it is bound to that thread's looper, and delayed
     * retries are delivered there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // default falls through into MSG_SET_ALIAS, so any message reaching this handler sets
            // the alias from msg.obj, which must be a String.
            switch (msg.what) {
            default:
            case MSG_SET_ALIAS:
                Log.d(TAG, "设置激光推送的别名-mHandler");
                //调用JPush API设置Alias
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;
            }
        }
    };
    
    /**
     * Handles JPush's answer to the alias request: 0 is logged as success, and 6002 reposts the
     * same alias after 60000 ms.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0:
                logs = "Set tag and alias success极光推送别名设置成功";
                Log.i(TAG, logs);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
                Log.i(TAG, logs);
                // 延迟 60 秒来调用 Handler 设置别名
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                break;
            default:
                // Other codes are only logged, with no retry.
                logs = "极光推送设置失败，Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };
    /**
     * Action string that the receiver registered in onCreate filters on to switch back to the
     * login form.
     */
    public static final String RELOGINED_ACTION = "com.qixue.lms.client.RELOGINED_ACTION";
}
