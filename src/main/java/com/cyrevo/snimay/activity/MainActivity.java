/*
 * Serves as the login form, a first-run guide and the tabbed home screen, swapping the whole
 * content view with setContentView and recording the current layout in contentViewId. onCreate
 * picks home or login from hasLogined(). A successful login from the form stores the login info,
 * registers a JPush alias through mHandler and builds the home layout. On the home layout, the
 * bottom bar calls onOperateBarChanged, which builds one of four tab widgets on first use and
 * shows it in the LinearLayoutController. A broadcast receiver lets other screens force the login
 * form or update the latest-course poster, onResume routes a pending push payload to a detail
 * screen, and onActivityResult handles scan results.
 */
package com.cyrevo.snimay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import com.bigkoo.convenientbanner.holder.Holder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.base.util.StringUtils;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.approval.ApprovalListActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.activity.exam.EnterExamActivity;
import com.cyrevo.snimay.activity.knowquestion.QuesAnswerDetailsActivity;
import com.cyrevo.snimay.activity.survey.SurveyListActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.ScanResult;
import com.cyrevo.snimay.entity.SystemPlugin;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.util.PopupMenuUtil;
import com.cyrevo.snimay.widget.BottomOperateBarWidget;
import com.cyrevo.snimay.widget.FindWidget;
import com.cyrevo.snimay.widget.LinearLayoutController;
import com.cyrevo.snimay.widget.MyCenterNewWidget;
import com.cyrevo.snimay.widget.course.MyStudyWidget;
import com.cyrevo.snimay.widget.homecontent.NewHomeWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MainActivity extends CyreVoActivity implements View.OnClickListener, TextWatcher, ExecuteActionAble, BottomOperateBarWidget.OnOperateBarChangedListener
{
    private String TAG = HomeActivity.class.getName();
    /**
     * Tab indices in the order of the four entries given to addOperateBarTexts (home, study, find,
     * my); exchangeOperateBar accepts only 0 to 3 and onOperateBarChanged dispatches on these
     * values.
     */
    public static final int OPERATE_HOME = 0, OPERATE_COURSE = 1, OPERATE_EXAM = 2, OPERATE_USER = 3;

    /**
     * Action that makes the receiver registered in onCreate show the login form, taking
     * JUMP_TO_CLASS_NAME as the screen to open after the next login.
     */
    public static final String RELOGINED_ACTION = "com.qixue.lms.client.RELOGINED_ACTION";
    /**
     * Action that copies COURSE_ATT_ID and COURSE_ID extras into latestCourseBean and reloads the
     * poster from LIVEIMAGEURL; it is ignored while latestCourseBean is still null, that is,
     * before a poster fetch has succeeded.
     */
    public static final String RELOGINED_ACTION_REFRESH_LIVE_INFO = "com.qixue.lms.client.RELOGINED_ACTION_REFRESH_LIVE_INFO";
    /**
     * 重新登录成功跳转到的类的名称，为字符串，非类名称.class
     */
    public static final String JUMP_TO_CLASS_NAME = "JUMP_TO_CLASS_NAME";
    /**
     * 密码修改成功后跳转到登录页面，需要清空输入密码
     */
    public static final String PWD_UPDATED_FLAG = "PWD_UPDATED_FLAG";

    /**
     * Guide pager on the not-logged-in layout; onDestroy stops its auto-turning when nobody is
     * logged in.
     */
    private ConvenientBanner convenientBanner;
    /**
     * 登录页面的内容
     */
    private EditText userNameEdit, userPwdEdit;

    /**
     * userNameDelBtn empties the name field, while userPwdDelBtn switches the password between
     * masked and plain text (see onClick).
     */
    private ImageButton userNameDelBtn, userPwdDelBtn;

    private Button loginBtn;

    private TextView forgetPwdBtn, registerBtn;
    /**
     * 首页的播放背景
     */
    private ImageView home_play_background;

    /**
     * Set to null on every content switch.
     */
    private ImageView bootPageImageView;

    /**
     * Looked up on the home layout, but clicks are taken by the enclosing addMoreLayoutId view.
     */
    private ImageView addMoreBtn;

    private TextView headTextView;
    /**
     * 主页面的内容控制器
     */
    private LinearLayoutController linearLayoutController;

    /**
     * Created and registered once in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * The four tab widgets are built on the first selection of their tab and dropped by
     * clearOperateBarWidget whenever the home layout is rebuilt.
     */
    private NewHomeWidget homeWidget;

    private MyCenterNewWidget myCenterWidget;
    private FindWidget examWidget;

    private MyStudyWidget courseWidget;

    private BottomOperateBarWidget bottomOperateBarWidget;

    /**
     * Loading dialog shared by the login request and the scan-URL request; a new request is sent
     * only when no dialog from this field is showing, so repeated taps do not send duplicates.
     */
    private BuildBean mBuildBean;

    /**
     * Removed from mHandler in onDestroy if it is set.
     */
    private Runnable contentSetRunnable;

    /**
     * Fully qualified class name to open after the next successful login; set by the
     * RELOGINED_ACTION broadcast or by executeAction.
     */
    private String loginToClassName;

    /**
     * Holds the latest login or poster result; the next tab widget built receives it, and then it
     * is set to null, so only that one widget gets it.
     */
    private LoginInfo loginInfo;

    /**
     * Layout resource now on screen; onResume compares it with main_center to fall back to the
     * login form once the session has ended.
     */
    private int contentViewId;
    /**
     * 首页播放图片
     */
    private String playLiveImageUrl;
    /**
     * 直播信息
     */
    private LoginInfo.LatestCourseBean latestCourseBean;

    /**
     * Time in ms of the last back press on the home tab; a second press within 2000 ms of it
     * exits.
     */
    private long exitTime = 0;
    /**
     * 密码是否是密文的
     */
    private boolean passwordIsHide = true;
    /**
     * Poster image options: rounded corners of radius 90 and the play_button image when loading
     * fails.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.play_button)
			.displayer(new RoundedBitmapDisplayer(90))
			.build();

    /**
     * 设置登录界面内容
     */
    private void setLoginContentLayout()
    {
        {
            // Every content switch drops views wired for the previous layout and updates
            // contentViewId, which onResume reads to tell which screen is up.
            bootPageImageView = null;
            setContentView(R.layout.login);
            contentViewId = R.layout.login;
        }
        headTextView = (TextView) findViewById(R.id.headTextViewId);
        headTextView.setText(R.string.login);
        // Back and right header buttons are hidden because the login form has no screen to return
        // to.
        findViewById(R.id.getBackBtnId).setVisibility(View.GONE);
        findViewById(R.id.rightTopBtnId).setVisibility(View.GONE);

        userNameEdit = (EditText) findViewById(R.id.userNameEditId);
        // Only the name field registers this activity as its TextWatcher.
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

        // Shadows the loginInfo field; this is the saved info from an earlier login, used only for
        // prefilling.
        LoginInfo loginInfo = getUserLoginInfo();
        if (loginInfo != null)
        { // 显示用户原来的登录名
            userNameEdit.setText(loginInfo.getUserInfo().getEmployeenumber());
            userNameDelBtn.setVisibility(View.VISIBLE);

            // The saved password is prefilled only when this screen was not reached after a
            // password change, with focus on the field and the cursor at its end.
            if (!getIntent().getBooleanExtra(PWD_UPDATED_FLAG, false))
            {
                userPwdEdit.setText(loginInfo.getUserInfo().getPassword());
                userPwdEdit.requestFocus();

                userPwdEdit.setSelection(loginInfo.getUserInfo().getPassword().length());
            }
        }

        if (getIntent().getBooleanExtra(PWD_UPDATED_FLAG, false))
        { // 修改密码成功，应该清空输入框
            // After a password change the field is left empty and focused so that the new password
            // must be typed.
            userPwdEdit.setText("");
            userPwdEdit.requestFocus();
        }
    }

    /**
     * 设置主界面内容
     */
    private void setHomeContentLayout()
    {
        {
            // Same reset as for the login form, so views of the other layout are no longer
            // referenced.
            bootPageImageView = null;
            setContentView(R.layout.main_center);
            contentViewId = R.layout.main_center;
        }
        // Widgets tied to an earlier controller are torn down first, so each tab rebuilds against
        // the new LinearLayoutController.
        clearOperateBarWidget();

        linearLayoutController = (LinearLayoutController) findViewById(R.id.linearLayoutControllerId);
        linearLayoutController.setReloadView(false);
        addMoreBtn = (ImageView) findViewById(R.id.addMoreBtnId);
        findViewById(R.id.addMoreLayoutId).setOnClickListener(this);

        bottomOperateBarWidget = (BottomOperateBarWidget) findViewById(R.id.bottomOperateBarWidgetId);
        bottomOperateBarWidget.setOnOperateBarChangedListener(this);

        // Four tabs with icon, label, a shared background and a 17 by 17 size pair each; the
        // starting tab comes from the BOTTOM_OPERATE_FLAG extra, default 0 (home).
        bottomOperateBarWidget.addOperateBarTexts(new int[] { R.drawable.tab_home, R.drawable.tab_course, R.drawable.tab_find, R.drawable.tab_my }, new int[] {
                R.string.homePage, R.string.study1, R.string.find1, R.string.my }, new int[] { R.drawable.bottom_operate_bg, R.drawable.bottom_operate_bg, R.drawable.bottom_operate_bg, R.drawable.bottom_operate_bg }, new float[][] {
                { 17, 17 }, { 17, 17 }, { 17, 17 }, { 17, 17 } }, getIntent().getIntExtra("BOTTOM_OPERATE_FLAG", 0), 70, true);
        home_play_background= (ImageView) findViewById(R.id.home_play_background);
        // Started after home_play_background is found, because the callback draws the poster into
        // that view.
        initLivewData();
    }


    private void initLivewData(){
        // On success stores the result in loginInfo for the next widget and keeps its latest
        // course; the poster is drawn only when that course id is above 0 and its image URL is
        // non-empty. Errors are ignored, and a cancel dismisses mBuildBean.
        CommunicationImpl.getInstance().getHomePosterItems(new MyCallBack<LoginInfo>() {
            @Override
            public void onCall(LoginInfo result) {
                loginInfo= result;
                latestCourseBean= result.getLatestCourse();
                if(latestCourseBean.getId()>0&&!StringUtils.isEmpty(latestCourseBean.getImgurl())){
                    ImageLoader.getInstance().displayImage(adapteWebUrl(latestCourseBean.getImgurl()), home_play_background,displayImageOptions);
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCanceled(String cex) {
                DialogUIUtils.dismiss(mBuildBean);
                super.onCanceled(cex);
            }
        },true);
    }


    /**
     * 设置未登录的内容Layout
     */
    private void setNoLoginedContent()
    {
        setContentView(R.layout.home_guide);
        contentViewId = R.layout.home_guide;
        // Three guide pages, shown in this order.
        List<Integer> guides = ListUtil.arrayToList(new Integer[] { R.mipmap.guide_pages1_3x, R.mipmap.guide_pages2_3x, R.mipmap.guide_pages3_3x });

        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBannerId);
        // The guide does not wrap from the last page to the first; the indicator is centred and
        // pages turn every 3000 ms.
        convenientBanner.setCanLoop(false);
        convenientBanner.setPageIndicator(new int[] { R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused })
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setPages(new CBViewHolderCreator<GuideImageHolderView>()
        {

            @Override
            public GuideImageHolderView createHolder()
            {
                return new GuideImageHolderView();
            }
        }, guides);
        // Raises the banner's page indicator by getWidth(60) from the bottom by editing its
        // RelativeLayout margins in place.
        ViewGroup loPageTurningPoint = (ViewGroup) convenientBanner.findViewById(R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
        layoutParams.bottomMargin = getWidth(60);
        loPageTurningPoint.setLayoutParams(layoutParams);

        convenientBanner.startTurning(3000);

        findViewById(R.id.guideLoginBtnId).setOnClickListener(this);
        findViewById(R.id.guideRegisterBtnId).setOnClickListener(this);
    }

    /**
     * Each holder owns one ImageView made in createView; UpdateUI sets the page's drawable id as
     * that view's background.
     */
    private final class GuideImageHolderView implements Holder<Integer>
    {
        private ImageView imageView;

        @Override
        public View createView(Context context)
        {
            imageView = new ImageView(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data)
        {
            imageView.setBackgroundResource(data);
        }
    }

    /**
     * The home and my-center widgets get both destroy callbacks before being dropped, while the
     * study and find widgets are only dereferenced; every reference is checked, so widgets not yet
     * built are skipped.
     */
    private void clearOperateBarWidget()
    {
        if (homeWidget != null)
        {
        	homeWidget.onBeforeViewDestroyed();
        	homeWidget.onAfterViewDestroyed();

        	homeWidget = null;
        }
        if (courseWidget != null)
        {
        	courseWidget = null;
        }
        if (examWidget != null)
        {
        	examWidget = null;
        }
        if (myCenterWidget != null)
        {
        	myCenterWidget.onBeforeViewDestroyed();
        	myCenterWidget.onAfterViewDestroyed();

        	myCenterWidget = null;
        }
    }

    /**
     * 变更底部操作栏
     * 
     * @param operateFlag 操作栏标识
     */
    public final void exchangeOperateBar(int operateFlag)
    {
        // Values outside 0 to 3 are ignored, e.g. 4 does nothing. Needs the home layout, since
        // bottomOperateBarWidget is only assigned in setHomeContentLayout.
        if (operateFlag >= 0 && operateFlag <= 3)
        {
            bottomOperateBarWidget.selectOperateFlag(operateFlag, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*
         * 设置主页面或登录页面
         */
        if (hasLogined())
        { // 已登录
        	setHomeContentLayout();
        }
        else
        { // 未登录
			setLoginContentLayout();
        }

        // The check keeps the receiver from being registered twice.
        if (broadcastReceiver == null)
        {
            broadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent mIntent)
                {
                    String action = mIntent.getAction();
                    if (action.equals(RELOGINED_ACTION))
                    { // 重新登录
                        loginToClassName = mIntent.getStringExtra(JUMP_TO_CLASS_NAME);
                        setLoginContentLayout();
                    } else if (action.equals(RELOGINED_ACTION_REFRESH_LIVE_INFO) && latestCourseBean != null) {
                        // Missing extras become 0, and an id of 0 makes the addMoreLayout click
                        // open the study tab instead of resuming a course.
                        latestCourseBean.setAttid(mIntent.getLongExtra("COURSE_ATT_ID", 0));
                        latestCourseBean.setId(mIntent.getLongExtra("COURSE_ID", 0));

                        playLiveImageUrl = mIntent.getStringExtra("LIVEIMAGEURL");
                        if (!StringUtil.isNullOrEmpty(playLiveImageUrl))
                        {
                            // Any URL containing "http" anywhere is used as is; others are treated
                            // as paths on the server base.
                            if (!playLiveImageUrl.contains("http"))
                                playLiveImageUrl = "http://lms.example/" + playLiveImageUrl;
                            ImageLoader.getInstance().displayImage(playLiveImageUrl, home_play_background,displayImageOptions);
                        }
                    }
                }
            };

            { // 注册一个广播，用于重新登录后更新界面内容
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(RELOGINED_ACTION);
                intentFilter.addAction(RELOGINED_ACTION_REFRESH_LIVE_INFO);
                registerReceiver(broadcastReceiver, intentFilter);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads push extras from the newest launch
        // rather than the first one.
        setIntent(intent);
    }

    public final void popupMenuExit()
    {
        // Closes the popup menu through its own click action, and only when it is showing.
        if (PopupMenuUtil.getInstance()._isShowing())
        {
            PopupMenuUtil.getInstance()._rlClickAction();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The push payload is handled at most once per process: hasPushed is static and is set
        // before parsing, so a malformed payload is not tried again. It is handled only while
        // logged in.
        if (hasLogined()&&!hasPushed)
        { // 处理Jpush推送消息
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // The payload is a JSON string under JPush's EXTRA_EXTRA key with a "type" field;
                // every type other than "ALL" also needs "id" and "msgid".
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!StringUtil.isNullOrEmpty(extras))
                {
                    try
                    {
                        hasPushed = true;
                        JSONObject json = new JSONObject(extras);
                        // A missing "type" throws JSONException, which is caught below, and
                        // nothing is opened.
                        String type = json.getString("type");
                        
                        if ("ALL".equals(type))
                        { // 跳转到消息活动
                            Intent mIntent = new Intent(MainActivity.this, MessageActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                            startActivity(mIntent);
                        }
                        else
                        {
                            // Read before the message is marked, so a missing id or msgid aborts
                            // before any request or navigation.
                            long id = json.getLong("id");
                            
                            // Marks the pushed message read on the server; the result is ignored.
                            // Unknown types are marked read and open nothing.
                            communication.setMessageRead(new MyCallBack<ResponseResult>()
                            {
                                @Override
                                public void onCall(ResponseResult result)
                                {}
                            }, json.getLong("msgid"));
                            
                            if ("ANN".equals(type))
                            { // 公告
                                IntentUtil.jumpToWebViewActivity(MainActivity.this, StringUtil.getText(R.string.ho_fun_announ), false, adapteWebUrl(json.getString("url")), null, null, true);
                            }
                            else if ("ONLINE".equals(type) || "CLASS".equals(type) || "PROJECT".equals(type))
                            { // 课程/班级/项目
                                // PROJECT opens ProjectActivity, while ONLINE and CLASS open
                                // CourseActivity; the type is passed on unchanged as ENTITY_TYPE.
                                Intent mIntent = new Intent(MainActivity.this, "PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("COURSE_ID", id);
                                mIntent.putExtra("ENTITY_TYPE", type);
                                startActivity(mIntent);
                            }
                            else if ("REQUIRED_ONLINE".equals(type) || "REQUIRED_CLASS".equals(type) || "REQUIRED_PROJECT".equals(type))
                            { // 课程/班级/项目
                                Intent mIntent = new Intent(MainActivity.this, "REQUIRED_PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("COURSE_ID", id);
                                // substring(9) strips "REQUIRED_", e.g. "REQUIRED_CLASS" becomes
                                // "CLASS".
                                mIntent.putExtra("ENTITY_TYPE", type.substring(9));
                                startActivity(mIntent);
                            }
                            else if ("REQUIRED_EXAM".equals(type))
                            { // 考试
                                Intent mIntent = new Intent(MainActivity.this, EnterExamActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("ENTITY_ID", id);
                                mIntent.putExtra("EXERCISE_IND", false);
                                startActivity(mIntent);
                            }
                            else if ("OVERDUE_ONLINE".equals(type) || "OVERDUE_PROJECT".equals(type))
                            { // 课程过期
                                Intent mIntent = new Intent(MainActivity.this, "OVERDUE_PROJECT".equals(type) ? ProjectActivity.class : CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("COURSE_ID", id);
                                // substring(8) strips "OVERDUE_", e.g. "OVERDUE_PROJECT" becomes
                                // "PROJECT".
                                mIntent.putExtra("ENTITY_TYPE", type.substring(8));
                                startActivity(mIntent);
                            }
                            else if ("QUESTION_REPLY".equals(type) || "QUESTION_REPLY_ASK".equals(type) || "QUESTION_REPLY_REPLY".equals(type))
                            { // 知识库问题回复
                                Intent mIntent = new Intent(MainActivity.this, QuesAnswerDetailsActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("QUESTION_ANSWER_ID", id);
                                startActivity(mIntent);
                            }
                            else if ("APPROVAL".equals(type))
                            { // 审批列表
                                Intent mIntent = new Intent(MainActivity.this, ApprovalListActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("ENTITY_ID", id);
                                startActivity(mIntent);
                            }
                            else if ("SURVEY".equals(type))
                            { // 问卷列表
                                Intent mIntent = new Intent(MainActivity.this, SurveyListActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                                mIntent.putExtra("ENTITY_ID", id);
                                startActivity(mIntent);
                            }
                        }
                    }
                    catch (JSONException ex)
                    {
                        LogUtil.e(ex, "Json parse error.");
                    }
                }
            }
        }
        else if (!hasLogined())
        { // 未登录时回到登录界面
        	// If the session ended while the home layout is up, the login form replaces it; the
        	// guide and login layouts are left as they are.
        	if (contentViewId == R.layout.main_center)
        	{
        		setLoginContentLayout();
        	}
        }
    }

    @Override
    protected void onDestroy()
    {
        // The cleanup branch depends on the current login state, not on the layout showing.
        if (!hasLogined())
        {
            if (convenientBanner != null)
            {
                convenientBanner.stopTurning();
            }
        }
        else
        {
            if (contentSetRunnable != null)
            {
                mHandler.removeCallbacks(contentSetRunnable);
                contentSetRunnable = null;
            }

            clearOperateBarWidget();

            cancelAllAsyncTask();
        }
        if (broadcastReceiver != null)
        {
            unregisterReceiver(broadcastReceiver);
        }

        super.onDestroy();

        // After the normal teardown the whole process is ended, so static state such as hasPushed
        // starts fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed()
    {
        // Order of handling: close the popup, else return to the home tab, else apply the
        // double-press exit.
        if (PopupMenuUtil.getInstance()._isShowing())
        { // 点击返回键的时显示弹出菜单的话取消菜单显示
            PopupMenuUtil.getInstance()._rlClickAction();
        }
        else
        {
            // mianIndex holds the last tab reported by onOperateBarChanged and starts at 0.
            if(mianIndex!=0){
                exchangeOperateBar(0);
            }else{
                // Example: a press at 10000 ms shows the toast; a second press at 11500 ms (1500 ≤
                // 2000) exits, while one at 12500 ms shows the toast again and restarts the
                // window.
                if (System.currentTimeMillis() - exitTime > 2000)
                { // 双击退出
                    ShowText.showToast(R.string.clickReturnAgainExit, StringUtil.getText(R.string.app_name));
                    exitTime = System.currentTimeMillis();
                }
                else
                {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK is treated as a scan result; a result_type of 2 shows
        // the failure dialog.
        if (resultCode == Activity.RESULT_OK)
        { // 扫一扫结果返回
            if (data != null && data.getExtras() != null)
            {
                if (data.getExtras().getInt("result_type") == 2)
                { // 失败
                    ShowText.showInDialog(R.string.scan_qrcode_failed);
                }
                else
                { // 成功
                    String qrCodeResult = data.getExtras().getString("result_string");
                    ScanResult scanResult = null;
                    // A parse failure leaves scanResult null, which sends the raw text to the
                    // ACTION_VIEW branch below.
                    try
                    {
                        scanResult = JsonMapper.getInstance().jsonToBean(qrCodeResult, ScanResult.class);
                    }
                    catch (Throwable ex)
                    {}
                    
                    if (scanResult != null && scanResult.getDomain() != null && communication.getServerMainUrl().startsWith("https://") && scanResult.getDomain().startsWith("http://"))
                    { // http <--> https 内容转化
                        scanResult.setDomain(scanResult.getDomain().replaceFirst("http://", "https://"));
                    }
                    
                    // Only domains accepted by CourseActivity.isServerDomain are handled in the
                    // app; method 1 requests the address, method 2 opens it in a web view, and any
                    // other method does nothing.
                    if (scanResult != null && scanResult.getDomain() != null && CourseActivity.isServerDomain(communication.getServerMainUrl(), scanResult.getDomain()))
                    { // 根据URL跳转到处理扫一扫结果页面
                        if (scanResult.getMethod() == 1)
                        { // 直接访问地址
                            // A new request starts only when no loading dialog from mBuildBean is
                            // showing.
                            if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing())
                            {
                                mBuildBean = DialogUIUtils.showLoading(MainActivity.this, scanResult.getTitle(), true, false, false, false);
                                mBuildBean.show();
                                communication.accessSpecifiedUrl(new MyCallBack<String>()
                                {
                                    @Override
                                    public void onCall(String responseInfo)
                                    {
                                        DialogUIUtils.dismiss(mBuildBean);
                                        
                                        try
                                        {
                                            // The server reply is read as a ResponseResult and its
                                            // message is shown; an unreadable reply shows the
                                            // scan-failed dialog instead.
                                            ResponseResult responseResult = JsonMapper.getInstance().jsonToBean(responseInfo, ResponseResult.class);
                                            ShowText.showInDialog(responseResult.getMsg());
                                        }
                                        catch (Exception ex)
                                        {
                                            LogUtil.e(ex, "Json parse error.");
                                            ShowText.showInDialog(R.string.scan_qrcode_failed);
                                        }
                                    }
                                    
                                    @Override
                                    public void onError(Throwable ex)
                                    {
                                        DialogUIUtils.dismiss(mBuildBean);
                                        super.onError(ex);
                                    }

                                    @Override
                                    public void onCanceled(String cex)
                                    {
                                        DialogUIUtils.dismiss(mBuildBean);
                                        super.onCanceled(cex);
                                    }
                                }, scanResult.getDomain() + "/" + scanResult.getContent(), null);
                            }
                        }
                        else if (scanResult.getMethod() == 2 && !StringUtil.isNullOrEmpty(scanResult.getContent()))
                        { // 内容不为空时打开网页
                            IntentUtil.jumpToWebViewActivity(MainActivity.this, scanResult.getTitle(), false, scanResult.getDomain() + "/" + scanResult.getContent(), null, null, true);
                        }
                    }
                    else
                    { // 二维码包含其他地址
                        // Other scanned text is passed through adapteWebUrl and opened by whatever
                        // app handles ACTION_VIEW for that URI.
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(adapteWebUrl(qrCodeResult)));
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除任务栈
                        startActivity(mIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids from the guide, login and home layouts are all handled here, since only the current
        // layout's views have this listener set.
        final int vId = v.getId();
        if (vId == R.id.userNameDelBtnId)
        { // 点击删除登录用户名
            userNameEdit.setText("");
            userNameEdit.requestFocus();

            userNameDelBtn.setVisibility(View.GONE);
        }
        else if (vId == R.id.userPwdDelBtnId)
        { // 切换密码显示/隐藏
            if (passwordIsHide)
            {
                // Switches between plain and masked password, swaps the icon to match and puts the
                // cursor back at the end of the text.
                userPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                userPwdDelBtn.setBackgroundResource(R.mipmap.login_password_display);
                passwordIsHide = false;
            }
            else
            {
                userPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                userPwdDelBtn.setBackgroundResource(R.mipmap.login_password_hide);
                passwordIsHide = true;
            }
            userPwdEdit.setSelection(userPwdEdit.getText().length());
        }
        else if (vId == R.id.loginBtnId)
        { // 登录按钮
            // Both values are trimmed, so leading and trailing spaces are neither checked nor
            // sent.
            String userName = userNameEdit.getText().toString().trim();
            String userPwd = userPwdEdit.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(userName))
            {
                userNameEdit.requestFocus();
                Toast.makeText(this, R.string.enterUserNamePlease, Toast.LENGTH_SHORT).show();
            }
            else if (StringUtil.isNullOrEmpty(userPwd) || StringUtil.validateStrInRegex(userPwd, "[\\da-zA-Z(_!@#$%)]{3,20}") != 1)
            {
                // The password must fit 3 to 20 characters drawn from digits, letters and _ ! @ #
                // $ % ( ); any return other than 1 from validateStrInRegex counts as invalid.
                userPwdEdit.requestFocus();

                Toast.makeText(this, StringUtil.isNullOrEmpty(userPwd) ? R.string.enterUserPwdPlease : R.string.pwdPrompt, Toast.LENGTH_SHORT).show();
            }
            else
            {
                hiddenKeyboard();

                // Skipped while a loading dialog is showing, so a second tap does not send another
                // login.
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing())
                {
                    mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.logining), false, false, false, false);
                    mBuildBean.show();
                    communication.loginSystem(new MyCallBack<LoginInfo>()
                    {
                        @Override
                        public void onCall(LoginInfo loginInfo)
                        {
                            DialogUIUtils.dismiss(mBuildBean);
                            // The result is kept in the field for the first tab widget and saved
                            // through setUserLoginInfo for prefilling the form later.
                            MainActivity.this.loginInfo = loginInfo;
                            Toast.makeText(MainActivity.this, R.string.logined, Toast.LENGTH_SHORT).show();

                            CyreVoActivity.setUserLoginInfo(MainActivity.this.loginInfo);

                            // The alias is set through mHandler, which also serves the delayed
                            // retry in mAliasCallback.
                            setAlias(MainActivity.this.loginInfo.getUserInfo().getEmployeenumber());

                            JPushInterface.resumePush(getApplicationContext());

                            { // 登录成功
                                // The home layout is built before the optional jump, so it lies
                                // under the opened screen.
                                setHomeContentLayout();

                                // loginToClassName must be a fully qualified class name;
                                // MainActivity itself is skipped, and a name that cannot be loaded
                                // is caught and ignored.
                                if (!StringUtil.isNullOrEmpty(loginToClassName) && !loginToClassName.equals(MainActivity.class.getName()))
                                { // 跳转到指定的界面
                                    try
                                    {
                                        Intent mIntent = new Intent(MainActivity.this, Class.forName(loginToClassName));
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(mIntent);
                                    }
                                    catch (Exception ex)
                                    {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex)
                        {
                            DialogUIUtils.dismiss(mBuildBean);
                            super.onError(ex);
                        }

                        @Override
                        public void onCanceled(String cex)
                        {
                            DialogUIUtils.dismiss(mBuildBean);
                            super.onCanceled(cex);
                        }
                    }, userName, userPwd);
                }
            }
        }
        else if (vId == R.id.forgetPwdBtnId)
        { // 忘记密码按钮
            // The same screen serves both flows, told apart by ENTITY_TYPE "FORGET" or "REG".
            Intent mIntent = new Intent(this, ForgetPasswordActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "FORGET");
            startActivity(mIntent);
        }
        else if (vId == R.id.registerBtnId)
        {
            Intent mIntent = new Intent(this, ForgetPasswordActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "REG");
            startActivity(mIntent);
        }
        else if (vId == R.id.addMoreLayoutId)
        {
                // An unfinished course (id above 0) is opened with AUTO_START; otherwise the study
                // tab is shown and selected.
                if (latestCourseBean != null && latestCourseBean.getId() > 0)
                { // 存在未完成课程
                    Intent mIntent = new Intent(this, CourseActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("COURSE_ID", latestCourseBean.getId());
                    mIntent.putExtra("COURSE_ATT_ID", latestCourseBean.getAttid());
                    mIntent.putExtra("AUTO_START", true);
                    startActivity(mIntent);
                }
                else
                { // 无未完成课程，直接开始学习
                	if (courseWidget == null)
                	{
                		courseWidget = new MyStudyWidget(linearLayoutController, this, "ONLINE", loginInfo);
                	}
                	linearLayoutController.show(courseWidget, null);
                	loginInfo = null;

                	exchangeOperateBar(OPERATE_COURSE);
                }
        }
        else if (vId == R.id.guideLoginBtnId)
        { // 立即登录
        	setLoginContentLayout();
        }
        else if (vId == R.id.guideRegisterBtnId)
        { // 弹出注册页面
        	Intent mIntent = new Intent(this, UserRegisterActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count)
    {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {}

    @Override
    public void afterTextChanged(Editable sEditable)
    {
        // The changed field is told apart by the focused view; each button shows only while its
        // field holds text.
        final View currentFocusView = getCurrentFocus();
        if (currentFocusView == userNameEdit)
        {
            userNameDelBtn.setVisibility(StringUtil.isNullOrEmpty(userNameEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        }
        else if (currentFocusView == userPwdEdit)
        { // 密码输入框内容发生变化
            userPwdDelBtn.setVisibility(StringUtil.isNullOrEmpty(userPwdEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void executeAction(Object... params)
    {
        // params[0] must be a String flag; "EXECUTE_ACTION_RELOGIN" takes an optional class name
        // in params[1], "EXECUTE_ACTION_HOME" rebuilds the home layout, and other flags are
        // ignored.
        String executeFlag = (String) params[0];

        if (executeFlag.equals("EXECUTE_ACTION_RELOGIN"))
        { // 进入登录界面
            loginToClassName = (params.length > 1 && params[1] != null) ? (String) params[1] : null;
            setLoginContentLayout();
        } else if (executeFlag.equals("EXECUTE_ACTION_HOME")){ //跳转到首页
            setHomeContentLayout();
        }
    }
/**
 * Last selected tab, read by onBackPressed to decide between returning to home and exiting.
 */
private int mianIndex= 0;
    @Override
    public void onOperateBarChanged(int currentFlag, String operateText, Animation animation)
    {
        mianIndex= currentFlag;
        if (currentFlag == OPERATE_HOME)
        {
            if (homeWidget == null)
            {
            	// Each widget is built once per home layout; loginInfo goes only to the first
            	// widget built after a login or poster fetch and is then cleared, so later widgets
            	// get null.
            	homeWidget = new NewHomeWidget(linearLayoutController, this, "ONLINE", loginInfo);
            }
            linearLayoutController.show(homeWidget, null);
            loginInfo = null;
        }
        else if (currentFlag == OPERATE_COURSE)
        {
            if (courseWidget == null)
            {
                courseWidget = new MyStudyWidget(linearLayoutController, this, "ONLINE", loginInfo);
            }
            linearLayoutController.show(courseWidget, null);
            loginInfo = null;
        }
        else if (currentFlag == OPERATE_EXAM)
        {
            if (examWidget == null)
            {
            	examWidget = new FindWidget(linearLayoutController, this, loginInfo);
            }
            linearLayoutController.show(examWidget, null);
            loginInfo = null;
        }
        else if (currentFlag == OPERATE_USER)
        {
            if (myCenterWidget == null)
            {
            	// Built without login info; on later selections onAfterViewCreated runs instead,
            	// repeating its setup each time the tab is shown again.
            	myCenterWidget = new MyCenterNewWidget(linearLayoutController);
            }
            else
            {
            	myCenterWidget.onAfterViewCreated();
            }
            linearLayoutController.show(myCenterWidget, null);
        }
    }


    public void setSystemPlugin(SystemPlugin systemPlugin)
    {
        // Stored for onRequestPermissionsResult, which passes it to downloadInstallApp once access
        // is granted.
        this.systemPlugin = systemPlugin;
    }

    private SystemPlugin systemPlugin;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        // Only request code 14 is handled; it counts as granted only when every permission has a
        // PERMISSION_GRANTED entry. Example: two permissions with one result count as denied.
        if (requestCode == 14)
        {
            if (grantResults.length > 0)
            { // 授权成功
                boolean isGranted = true;
                for (int j = 0, size = permissions.length; j < size; j++)
                {
                    if (grantResults.length > j)
                    {
                        if (grantResults[j] != PackageManager.PERMISSION_GRANTED) //授权失败
                        {
                            isGranted = false;
                        }
                    }
                    else
                    { // 缺少授权结果
                        isGranted = false;
                    }
                }
                if (isGranted)
                {
                    SystemSettingActivity.downloadInstallApp(systemPlugin, this);
                }
                else//拒绝授权
                {
                    ShowText.showToast(R.string.enableStoragePermission);
                    // A denial shows the storage-permission toast and marks the result cancelled.
                    setResult(Activity.RESULT_CANCELED);
                }
            }
            else
            {
                ShowText.showToast(R.string.enableStoragePermission);
                setResult(Activity.RESULT_CANCELED);
            }
        }
    }

    /**
     * Static, so it survives recreation of this activity; it resets only with the process, which
     * onDestroy ends.
     */
    public static boolean hasPushed =false;

    //极光推送的消息设置及回执
    private static final int MSG_SET_ALIAS = 1001;
    
    /**
     * Posts the alias to mHandler instead of calling JPush directly, so first attempts and retries
     * share one path.
     */
    private void setAlias(String employeeNo)
    {
        	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, employeeNo));
            Log.d(TAG,"设置Jpush推送的别名alias="+employeeNo);
    }

    /**
     * Every message is treated as an alias request without checking msg.what, and msg.obj must be
     * the alias String.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Log.d(TAG,"设置激光推送的别名-mHandler");
            JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
        }
    };

    /**
     * Code 0 logs success, code 6002 (logged as a timeout) posts the same alias again after 60000
     * ms and repeats for as long as 6002 comes back, and any other code is logged as an error with
     * no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback()
    {
        @Override
        public void gotResult(int code, String alias, Set<String> tags)
        {
            switch (code)
            {
                case 0:
                {
                    String logs = "Set tag and alias success\u6781\u5149\u63A8\u9001\u522B\u540D\u8BBE\u7F6E\u6210\u529F";
                    Log.i(TAG, logs);
                    break;
                }
                case 6002:
                {
                    String logs = "Failed to set alias and tags due to timeout. Try again after 60s.\u6781\u5149\u63A8\u9001\u522B\u540D\u8BBE\u7F6E\u5931\u8D25\uFF0C60\u79D2\u540E\u91CD\u8BD5";
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                }
                default:
                {
                    String logs = "\u6781\u5149\u63A8\u9001\u8BBE\u7F6E\u5931\u8D25\uFF0CFailed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
                }
            }
        }
    };

}
