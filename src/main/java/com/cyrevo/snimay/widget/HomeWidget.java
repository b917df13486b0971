/*
 * Builds the home screen as a vertical LinearLayout: a poster banner, function buttons, a
 * scrolling announcement strip, a live-broadcast list and three two-column grids of recommended
 * items, all filled from one LoginInfo held in the loginInfo field. The constructor registers a
 * message-count receiver and builds the views. onAfterViewCreated then runs loadHomeInfo, which
 * renders the LoginInfo passed in, or fetches one and renders that, and then checks for a newer
 * app version. Pull-to-refresh replaces loginInfo from a background request and renders the
 * sections again. onClick dispatches first on view id and then on the tag object attached to each
 * generated row or card, and onBeforeViewDestroyed stops the banner and unregisters the receiver.
 */
package com.cyrevo.snimay.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.communication.ResponseMsg;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.NetWorkUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.TipView;
import android.enhance.sdk.widget.TipView.TipInfo;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.base.util.StringUtils;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.HomeActivity;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.HotRankActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.announ.AnnounActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseCategoryActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.LivePlay;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.SystemPlugin;
import com.cyrevo.snimay.entity.announ.Announcement;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.entity.userinfo.PosterItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generated rows, cards and home_content are inflated with a null parent and get their layout
 * params from the call that adds them. The InflateParams lint check flags that pattern, and this
 * annotation silences it for the whole class.
 */
@SuppressLint("InflateParams")
public class HomeWidget extends LinearLayout implements ViewActivityController, View.OnClickListener, TipView.OnTipClickListener {

    /**
     * Card width for each recommended item in setCourseList, scaled from 160 by
     * BaseApplication.getWidth.
     */
    private final int dp_160 = BaseApplication.getWidth(160);

    /**
     * Card height for recommended items, paired with dp_160 in the LayoutParams of every card.
     */
    private final int dp_170 = BaseApplication.getWidth(170);

    // ConvenientBanner加载图片
    private ConvenientBanner convenientBanner;

    /**
     * Broadcast action that updates the message badge. The sender puts the unread count as a long
     * extra under ENTITY_ID. A count of zero or less, or a missing extra (read as 0), hides the
     * badge.
     */
    public static final String MESSAGE_COUNT_ACTION = "com.qixue.lms.client.MESSAGE_COUNT_ACTION";

    /**
     * Supplies the hosting activity, used for intents, dialogs and receiver registration, and the
     * communication object used for the poster, version and web-page URLs.
     */
    private ViewController viewController;

    private LayoutInflater layoutInflater;

    /**
     * Current home data. It starts as the constructor argument and may be null. It is replaced by
     * the fetch in loadHomeInfo and by each pull-to-refresh that yields data.
     * sliderConvenientBanner, setCourseList and the banner click handler read it directly, so it
     * must be non-null before they run.
     */
    private LoginInfo loginInfo;

    private LinearLayout livePlayListLayout;

    /**
     * Whole live section, hidden when there are no live entries; livePlayListLayout above holds
     * its rows.
     */
    private LinearLayout livePlayLayout;

    /**
     * The three ListLayout fields receive the generated card rows. The matching recoCourseLayout,
     * recoClassLayout and recoProjectLayout are the whole sections, which setCourseList hides when
     * their list is empty.
     */
    private LinearLayout recoCourseListLayout;

    private LinearLayout recoClassListLayout;

    private LinearLayout recoProjectListLayout;

    private LinearLayout recoCourseLayout;

    private LinearLayout recoClassLayout;

    private LinearLayout recoProjectLayout;

    /**
     * Unread-message badge. It is updated from four places: the receiver, layout(), the refresh
     * result and the first fetch in loadHomeInfo.
     */
    private TextView msgCountTextView;

    private ElasticScrollView refreshScrollView;

    /**
     * Set to true at the end of every sliderConvenientBanner call, even when there were no posters
     * to show. Outside code reads it through hasSlided().
     */
    private boolean hasSlided;

    private TipView tipView;

    /**
     * Handle of the most recent dialog: the loading dialog, the live-without-Wi-Fi prompt or the
     * upgrade prompt. Each path that opens one of these first checks that this dialog is not
     * showing, so at most one of the three is on screen at a time.
     */
    private BuildBean mBuildBean;

    /**
     * Created and registered in the constructor and unregistered in onBeforeViewDestroyed. Those
     * two calls must stay paired, because the activity holds the registration until it is removed.
     */
    private BroadcastReceiver broadcastReceiver;

    public HomeWidget(ViewController viewController, LoginInfo loginInfo) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        this.loginInfo = loginInfo;
        // onReceive is delivered on the main thread, so it cannot run before this constructor
        // returns. By then layout() below has assigned msgCountTextView. Example: a count of 3
        // shows the badge with the text 3, and a count of 0 hides it.
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent mIntent) {
                long taskCount = mIntent.getLongExtra("ENTITY_ID", 0L);
                msgCountTextView.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
                if (msgCountTextView.getVisibility() == View.VISIBLE) {
                    msgCountTextView.setText(String.valueOf(taskCount));
                }
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MESSAGE_COUNT_ACTION);
        // Registered on the activity, not on this view, so the registration lasts until
        // onBeforeViewDestroyed removes it.
        viewController.getCyreVoActivity().registerReceiver(broadcastReceiver, mIntentFilter);
        // Builds the whole view tree at once. Loading the data waits for onAfterViewCreated.
        layout();
    }

    /**
     * ConvenientBanner的网络图片页
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        /**
         * Builds one banner page as an ImageView stretched with FIT_XY to the page size, which
         * ignores the image's aspect ratio. The banner then calls UpdateUI with each page's URL.
         */
        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The placeholder is set before the request starts, so the page shows it until
            // ImageLoader delivers the image.
            imageView.setImageResource(R.mipmap.default_banner);
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }

    /**
     * Inflates home into this view, then home_content into the elastic scroll view, and stores
     * every view the render methods use. It must finish before loadHomeInfo or a refresh runs,
     * because both write into the fields assigned here.
     */
    private void layout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutInflater.inflate(R.layout.home, this, true);
        findViewById(R.id.scanBtnId).setOnClickListener(this);
        findViewById(R.id.msgBtnId).setOnClickListener(this);
        msgCountTextView = (TextView) findViewById(R.id.msgCountTextViewId);
        // loginInfo may be null here, since the constructor accepts it. The null check then hides
        // the badge, and loadHomeInfo sets the badge once data arrives.
        msgCountTextView.setVisibility(null != loginInfo && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);
        if (msgCountTextView.getVisibility() == View.VISIBLE) {
            msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
        }
        findViewById(R.id.search_button_id).setOnClickListener(this);
        refreshScrollView = (ElasticScrollView) findViewById(R.id.refreshScrollViewId);
        // home_content is inflated detached and handed to the scroll view's addChild. That is why
        // the content views below are looked up on contentLayout.
        LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.home_content, null, false);
        refreshScrollView.addChild(contentLayout);
        refreshScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request runs in doInBackground, off the main thread. Views are touched only
                // in onPostExecute, which runs back on the main thread.
                AsyncTask<Void, Void, ResponseMsg> asyncTask = new AsyncTask<Void, Void, ResponseMsg>() {
                    @Override
                    protected ResponseMsg doInBackground(Void... params) {
                        ResponseMsg msg;
                        try {
                            // Posts to mobile!home.shtml on the server main URL with
                            // intercept=true. The reply is parsed into a ResponseMsg whose data
                            // field carries the LoginInfo JSON.
                            String result = NetWorkUtil.requestService(viewController.getCyreVoActivity().communication.getServerMainUrl() + "mobile!home.shtml", null, MapUtil.getMap(new String[]{"intercept"}, new Object[]{true}), true);
                            msg = JsonMapper.getInstance().jsonToBean(result, ResponseMsg.class);
                        } catch (Exception e) {
                            // A network or parse failure becomes a ResponseMsg with null data and
                            // code 1. onPostExecute treats it like a reply without data, so either
                            // way the refresh indicator is ended.
                            msg = new ResponseMsg(null, 1, StringUtil.getText(R.string.un_wbRefreshed));
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(ResponseMsg result) {
                        try {
                            // From here on, any exception, such as a failed parse, lands in the
                            // catch below, and a reply without data keeps the old loginInfo. That
                            // catch only ends the refresh indicator. Views updated before the
                            // throw keep their new content.
                            LoginInfo freshInfo = JsonMapper.getInstance().jsonToBean(result.getData(), LoginInfo.class);
                            if (freshInfo == null) {
                                refreshScrollView.onRefreshComplete();
                                return;
                            }
                            loginInfo = freshInfo;
                            refreshScrollView.onRefreshComplete();
                            msgCountTextView.setVisibility(null != loginInfo && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);
                            if (msgCountTextView.getVisibility() == View.VISIBLE) {
                                msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
                            }
                            // Image paths are rewritten in place through adapteWebUrl before
                            // sliderConvenientBanner reads them, so the banner gets the adapted
                            // URLs. Entries with a null or empty image stay as they are and still
                            // get a page.
                            if (null != loginInfo.getPosterItems() && loginInfo.getPosterItems().length > 0) {
                                for (PosterItem posterItem : loginInfo.getPosterItems()) {
                                    if (!StringUtil.isNullOrEmpty(posterItem.getImg())) {
                                        posterItem.setImg(CyreVoActivity.adapteWebUrl(posterItem.getImg()));
                                    }
                                }
                            }
                            sliderConvenientBanner();
                            reloadAnnouncement(loginInfo.getAnnounList());
                            setLiveList(loginInfo.getLiveList());
                            // setCourseList only appends rows, so the old rows are removed first.
                            // Without this step, each refresh would add a second copy of every
                            // grid. setLiveList clears its own list and needs no step here.
                            recoCourseListLayout.removeAllViews();
                            recoClassListLayout.removeAllViews();
                            recoProjectListLayout.removeAllViews();
                            setCourseList("ONLINE");
                            setCourseList("CLASS");
                            setCourseList("PROJECT");
                        } catch (Exception e) {
                            refreshScrollView.onRefreshComplete();
                        }
                    }
                };
                // Called from the refresh listener on the main thread, where AsyncTask.execute
                // must be called.
                asyncTask.execute();
            }
        });
        convenientBanner = (ConvenientBanner) contentLayout.findViewById(R.id.convenientBannerId);
        // The two indicator icons are given unselected first, then selected, and are centred under
        // the pages.
        convenientBanner
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // The position indexes straight into posterItems. This only works because
                        // sliderConvenientBanner builds one page per poster item, in array order,
                        // and skips none. Keep both in step, or clicks open the wrong poster. A page
                        // kept from an earlier load with no poster at its position is ignored.
                        if (loginInfo.getPosterItems() == null || position >= loginInfo.getPosterItems().length) {
                            return;
                        }
                        PosterItem posterItem = loginInfo.getPosterItems()[position];
                        if (!StringUtil.isNullOrEmpty(posterItem.getUrl())) {
                            // A non-empty type means the poster links to an in-app item. url then
                            // holds its numeric id, and Long.parseLong throws
                            // NumberFormatException for anything else. An empty type opens url in
                            // the web view instead.
                            if (!StringUtils.isEmpty(posterItem.getType())) {
                                Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseActivity.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("COURSE_ID", Long.parseLong(posterItem.getUrl()));
                                mIntent.putExtra("ENTITY_TYPE", posterItem.getType());
                                viewController.getCyreVoActivity().startActivity(mIntent);
                            } else {
                                IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
                                        StringUtil.getText(R.string.ho_fun_portrait),
                                        false,
                                        posterItem.getUrl(),
                                        null,
                                        null,
                                        true);
                            }
                        }
                    }
                });
        contentLayout.findViewById(R.id.funcCourseBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcPosMapBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcHotListBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcExamBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcKnowledgeBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcAskBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcTrainingBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcStudyPlanBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcStudyQuanBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcCreditBtnId).setOnClickListener(this);
        tipView = (TipView) contentLayout.findViewById(R.id.tipViewId);
        // The text size is set before initView builds the strip, and the listener routes taps to
        // onTipClick.
        tipView.setDefaultTextSize((int) this.getResources().getDimension(R.dimen.font_size_14));
        tipView.initView();
        tipView.setOnTipClickListener(this);
        contentLayout.findViewById(R.id.moreAnnounceBtnId).setOnClickListener(this);
        livePlayLayout = (LinearLayout) contentLayout.findViewById(R.id.livePlayLayoutId);
        livePlayListLayout = (LinearLayout) contentLayout.findViewById(R.id.livePlayListLayoutId);
        contentLayout.findViewById(R.id.moreRecoCourseBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.moreRecoClassBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.moreRecoProjectBtnId).setOnClickListener(this);
        recoCourseLayout = (LinearLayout) contentLayout.findViewById(R.id.recoCourseLayoutId);
        recoClassLayout = (LinearLayout) contentLayout.findViewById(R.id.recoClassLayoutId);
        recoProjectLayout = (LinearLayout) contentLayout.findViewById(R.id.recoProjectLayoutId);
        recoCourseListLayout = (LinearLayout) contentLayout.findViewById(R.id.recoCourseListLayoutId);
        recoClassListLayout = (LinearLayout) contentLayout.findViewById(R.id.recoClassListLayoutId);
        recoProjectListLayout = (LinearLayout) contentLayout.findViewById(R.id.recoProjectListLayoutId);
    }

    /**
     * Rebuilds the live section from scratch. With entries, it shows the section and creates one
     * row per LivePlay in array order. With null or empty input, it hides the section and removes
     * old rows. Each row's tag is its LivePlay, which onClick uses to tell live rows apart from
     * other clicks.
     */
    private void setLiveList(LivePlay[] livePlays) {
        if (null != livePlays && 0 != livePlays.length) {
            livePlayLayout.setVisibility(View.VISIBLE);
            if (livePlayListLayout.getChildCount() > 0) {
                livePlayListLayout.removeAllViews();
            }
            for (int i = 0; i < livePlays.length; i++) {
                LivePlay livePlay = livePlays[i];
                // This local livePlayLayout is the row, not the section field of the same name,
                // which it hides inside the loop.
                LinearLayout livePlayLayout = (LinearLayout) layoutInflater.inflate(R.layout.live_play_info, null, false);
                ImageView livePlayImgView = (ImageView) livePlayLayout.findViewById(R.id.livePlayImgViewId);
                if (!StringUtil.isNullOrEmpty(livePlay.getImg())) {
                    ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(livePlay.getImg()), livePlayImgView);
                }
                TextView livePlayNameTextView = (TextView) livePlayLayout.findViewById(R.id.livePlayNameTextViewId);
                livePlayNameTextView.setText(StringUtil.replaceNullToHg(livePlay.getName()));
                TextView startDateTextView = (TextView) livePlayLayout.findViewById(R.id.startDateTextViewId);
                startDateTextView.setText(StringUtil.replaceNullToHg(livePlay.getStartdate()));
                ImageView liveStatusImageView = (ImageView) livePlayLayout.findViewById(R.id.liveStatusImageViewId);
                liveStatusImageView.setBackgroundResource(livePlay.getLiveStatusResId());
                // Only the last row hides its divider line. Example: with 3 entries, i = 2 is the
                // last, so rows 0 and 1 keep their line.
                if (i + 1 == livePlays.length) {
                    livePlayLayout.findViewById(R.id.hori_line_1_id).setVisibility(View.GONE);
                }
                livePlayLayout.setTag(livePlay);
                livePlayLayout.setOnClickListener(this);
                livePlayListLayout.addView(livePlayLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            livePlayLayout.setVisibility(View.GONE);
            if (livePlayListLayout.getChildCount() > 0) {
                livePlayListLayout.removeAllViews();
            }
        }
    }

    /**
     * Appends one kind of recommended item to its grid, two cards per row, or hides that section
     * when there are none. ONLINE reads recoCourses, CLASS reads recoClasses and any other value
     * reads recoProjects. Rows are attached only for the three exact strings, so callers pass
     * ONLINE, CLASS or PROJECT. It never clears the grid; callers that render again clear it
     * first.
     */
    private final void setCourseList(String type) {
        ActivityInfo[] courses;
        if (type.equals("ONLINE")) {
            courses = loginInfo.getRecoCourses();
        } else if (type.equals("CLASS")) {
            courses = loginInfo.getRecoClasses();
        } else {
            courses = loginInfo.getRecoProjects();
        }
        if (null != courses && courses.length > 0) {
            LinearLayout courseRowLayout = null;
            AppraiseWidget courseAppraise;
            for (int i = 0; i < courses.length; i++) {
                LinearLayout courseLayout = (LinearLayout) layoutInflater.inflate(R.layout.home_course_info, null, false);
                ImageView courseImgView = (ImageView) courseLayout.findViewById(R.id.courseIconImageViewId);
                if (!StringUtil.isNullOrEmpty(courses[i].getActivityImg())) {
                    ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(courses[i].getActivityImg()), courseImgView);
                }
                TextView courseNameTextView = (TextView) courseLayout.findViewById(R.id.courseNameTextViewId);
                courseNameTextView.setText(StringUtil.replaceNullToHg(courses[i].getActivityName()));
                TextView courseCatalogTextView = (TextView) courseLayout.findViewById(R.id.courseCatalogTextViewId);
                courseCatalogTextView.setText(StringUtil.replaceNullToHg(courses[i].getCatname()));
                courseAppraise = (AppraiseWidget) courseLayout.findViewById(R.id.courseAppraiseId);
                courseAppraise.setIncreaseVal(2);
                // The star icons are given in the order off, half, on. setScore then sets the
                // displayed rating from the item's comment score.
                courseAppraise.reloadStar(new int[]{R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on}, 5, BaseApplication.getWidth(10.0f), BaseApplication.getWidth(10.0f), BaseApplication.getWidth(0.5f), R.color.hint_1, 0);
                courseAppraise.setScore(courses[i].getCommentscore());
                // A new row starts at every even index, so each odd-indexed card joins the row
                // made just before it. Example: 5 items give rows at i = 0, 2 and 4, and the last
                // row holds one card.
                if (i % 2 == 0) {
                    courseRowLayout = new LinearLayout(viewController.getCyreVoActivity());
                    courseRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams courseRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (type.equals("ONLINE")) {
                        recoCourseListLayout.addView(courseRowLayout, courseRowParams);
                    } else if (type.equals("CLASS")) {
                        recoClassListLayout.addView(courseRowLayout, courseRowParams);
                    } else if (type.equals("PROJECT")) {
                        recoProjectListLayout.addView(courseRowLayout, courseRowParams);
                    }
                }
                // The tag carries the ActivityInfo to onClick, which opens ProjectActivity for
                // type PROJECT and CourseActivity for any other type.
                courseLayout.setTag(courses[i]);
                courseLayout.setOnClickListener(this);
                courseRowLayout.addView(courseLayout, new LinearLayout.LayoutParams(dp_160, dp_170));
            }
        } else {
            if (type.equals("ONLINE")) {
                recoCourseLayout.setVisibility(View.GONE);
            } else if (type.equals("CLASS")) {
                recoClassLayout.setVisibility(View.GONE);
            } else if (type.equals("PROJECT")) {
                recoProjectLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fixed buttons are matched by id first, and each branch returns. Generated live rows and
        // course cards are recognised by their tag objects in the last two branches.
        int vId = v.getId();
        //搜索
        if (vId == R.id.search_button_id) {
            Intent intent = new Intent(viewController.getCyreVoActivity(), HomePageSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(intent);
            return;
        }
        //扫一扫
        else if (vId == R.id.scanBtnId) {
            Intent intent = new Intent(viewController.getCyreVoActivity(), CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started for a result with request code 0, so the scan result goes back to the
            // hosting activity, not to this view.
            viewController.getCyreVoActivity().startActivityForResult(intent, 0);
            return;
        }
        //消息
        else if (vId == R.id.msgBtnId) {
            Intent intent = new Intent(viewController.getCyreVoActivity(), MessageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(intent);
            return;
        }
        //在线课程
        else if (vId == R.id.funcCourseBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCategoryActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //定位图
        else if (vId == R.id.funcPosMapBtnId) {
            // Opens a web page at the server main URL plus the map route, passing a JsFunction for
            // that route with the argument platform = Android. The learning circle and credit mall
            // buttons below follow the same pattern, each with its own route and activity flag.
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
                    false,
                    StringUtil.getText(R.string.ho_fun_position_map),
                    true,
                    viewController.getICommunication().getServerMainUrl() + "wap/index.html#/study/map",
                    "ACTIVITY_FLAG_POSITION_MAP",
                    null,
                    null,
                    "JS_INTERFACE_CURRENT_ACTIVITY",
                    new JsFunction[]{new JsFunction("wap/index.html#/study/map", "platform", new String[]{"Android"})},
                    true);
            return;
        }
        //推荐在线课程->更多
        else if (vId == R.id.moreRecoCourseBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "ONLINE");
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //热榜
        else if (vId == R.id.funcHotListBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), HotRankActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //在线考试
        else if (vId == R.id.funcExamBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), ExamCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //知识库
        else if (vId == R.id.funcKnowledgeBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), ResourceCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //随堂问答
        else if (vId == R.id.funcAskBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), KnowQuestionCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //线下培训
        else if (vId == R.id.funcTrainingBtnId || vId == R.id.moreRecoClassBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "CLASS");
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //研学计划
        else if (vId == R.id.funcStudyPlanBtnId || vId == R.id.moreRecoProjectBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "PROJECT");
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //学习圈
        else if (vId == R.id.funcStudyQuanBtnId) {
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
                    false,
                    StringUtil.getText(R.string.ho_fun_study_quan),
                    true,
                    viewController.getICommunication().getServerMainUrl() + "wap/index.html#/learningcircle/index",
                    "ACTIVITY_FLAG_LEARNING_CIRCLE",
                    null,
                    null,
                    "JS_INTERFACE_CURRENT_ACTIVITY",
                    new JsFunction[]{new JsFunction("wap/index.html#/learningcircle/index", "platform", new String[]{"Android"})},
                    true);
            return;
        }
        //学分商城
        else if (vId == R.id.funcCreditBtnId) {
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
                    false,
                    StringUtil.getText(R.string.ho_fun_credit),
                    true,
                    viewController.getICommunication().getServerMainUrl() + "wap/index.html#/mall/index",
                    "ACTIVITY_FLAG_CREDIT_SHOP",
                    null,
                    null,
                    "JS_INTERFACE_CURRENT_ACTIVITY",
                    new JsFunction[]{new JsFunction("wap/index.html#/mall/index", "platform", new String[]{"Android"})},
                    true);
            return;
        }
        //热门公告->更多
        else if (vId == R.id.moreAnnounceBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), AnnounActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
            return;
        }
        //推荐列表
        else if (v.getTag() != null && v.getTag() instanceof ActivityInfo) {
            ActivityInfo course = (ActivityInfo) v.getTag();
            Intent mIntent;
            if ("PROJECT".equals(course.getActivityType())) {
                mIntent = new Intent(viewController.getCyreVoActivity(), ProjectActivity.class);
            } else {
                mIntent = new Intent(viewController.getCyreVoActivity(), CourseActivity.class);
            }
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("COURSE_ID", course.getId());
            mIntent.putExtra("ENTITY_TYPE", course.getActivityType());
            viewController.getCyreVoActivity().startActivity(mIntent);
        }
        //直播
        else if (v.getTag() != null && v.getTag() instanceof LivePlay) {
            final LivePlay livePlay = (LivePlay) v.getTag();
            // Only an entry with live status 1 and a positive actattid goes to the live player.
            // Any other entry opens the course page with its id and type.
            if (livePlay.getLiveStatus() == 1 && livePlay.getActattid() > 0) {
                // Plays at once on Wi-Fi, or on any network when WIFI_PLAY_CONFIG is false (its
                // default is true). Otherwise the user must confirm first in the dialog below.
                if (CyreVoActivity.isWifiConnected(viewController.getCyreVoActivity()) || !SystemConfig.getSystemConfig("WIFI_PLAY_CONFIG", Boolean.valueOf(true)).booleanValue()) {
                    com.bokecc.sdk.mobile.live.pojo.LoginInfo info = new com.bokecc.sdk.mobile.live.pojo.LoginInfo();
                    info.setUserId(livePlay.getLiveUserid());
                    info.setRoomId(livePlay.getRoomid());
                    info.setViewerName(livePlay.getLiveUsername());
                    info.setViewerToken("111111");
                    // setDWLiveLoginParams only registers the listener and login data. The player
                    // activity is started from onLogin, after startLogin below has logged in. A
                    // failed login reaches the empty onException, and this code opens nothing.
                    DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                        @Override
                        public void onLogin(TemplateInfo templateInfo, Viewer
                                viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                            //登录成功
                            Intent mIntent = new Intent(viewController.getCyreVoActivity(), PcLivePlayActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("ENTITY_ID", livePlay.getResid());
                            mIntent.putExtra("MODULE_ID", livePlay.getModid());
                            mIntent.putExtra("ACT_ATT_ID", livePlay.getActattid());
                            mIntent.putExtra("ENTITY_NAME", livePlay.getLiveStatus());
                            viewController.getCyreVoActivity().startActivity(mIntent);

                        }

                        @Override
                        public void onException(DWLiveException e) {
                        }
                    }, info);
                    //在调用上面的登录回调setDWLiveLoginParams()后，需要调用此方法进行真正的登录。
                    DWLive.getInstance().startLogin();
                } else {
                    // Skipped while the dialog held in mBuildBean is showing, so repeated taps do
                    // not stack prompts.
                    if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                        mBuildBean = DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(),
                                StringUtil.getText(R.string.promit),
                                StringUtil.getText(R.string.enableWifiPlayLivePrompt), false, false, new DialogUIListener() {
                                    @Override
                                    public void onPositive() {
                                        // Confirming runs the same login as the Wi-Fi path. Both
                                        // copies must be changed together when the login data or
                                        // the intent extras change.
                                        com.bokecc.sdk.mobile.live.pojo.LoginInfo info = new com.bokecc.sdk.mobile.live.pojo.LoginInfo();
                                        info.setUserId(livePlay.getLiveUserid());
                                        info.setRoomId(livePlay.getRoomid());
                                        info.setViewerName(livePlay.getLiveUsername());
                                        info.setViewerToken("111111");
                                        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                            @Override
                                            public void onLogin(TemplateInfo templateInfo, Viewer
                                                    viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                                //登录成功
                                                Intent mIntent = new Intent(viewController.getCyreVoActivity(), PcLivePlayActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mIntent.putExtra("ENTITY_ID", livePlay.getResid());
                                                mIntent.putExtra("MODULE_ID", livePlay.getModid());
                                                mIntent.putExtra("ACT_ATT_ID", livePlay.getActattid());
                                                mIntent.putExtra("ENTITY_NAME", livePlay.getLiveStatus());
                                                viewController.getCyreVoActivity().startActivity(mIntent);
                                            }

                                            @Override
                                            public void onException(DWLiveException e) {
                                            }
                                        }, info);
                                        //在调用上面的登录回调setDWLiveLoginParams()后，需要调用此方法进行真正的登录。
                                        DWLive.getInstance().startLogin();
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                        mBuildBean.setBtnText(StringUtil.getText(R.string.enableWifiPlayOk), StringUtil.getText(R.string.enableWifiPlayCancel));
                        mBuildBean.show();
                    }
                }
            } else {
                Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("COURSE_ID", livePlay.getId());
                mIntent.putExtra("ENTITY_TYPE", livePlay.getType());
                viewController.getCyreVoActivity().startActivity(mIntent);
            }
        }
    }

    @Override
    public void onTipClick(TipInfo tipInfo) {
        //公告点击跳转详情
        if (StringUtil.isNullOrEmpty(tipInfo.getUrl())) {
            ShowText.showInDialog(R.string.announceUrlIsNull);
        } else {
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(),
                    StringUtil.getText(R.string.ho_fun_announ),
                    false,
                    tipInfo.getUrl(),
                    null,
                    null,
                    true);
        }
    }

    @Override
    public void onBeforeViewCreated() {
    }

    @Override
    public void onAfterViewCreated() {
        // Called through ViewActivityController after the view is created. layout() already ran in
        // the constructor, so every field loadHomeInfo uses is set.
        loadHomeInfo();
    }

    @Override
    public void onViewCreatedAnim() {
    }

    @Override
    public void onAfterViewReloaded() {
    }

    @Override
    public void onBeforeViewDestroyed() {
        // Ends the 3000 ms page timer started in sliderConvenientBanner before the receiver from
        // the constructor is removed and the activity cancels its async tasks.
        convenientBanner.stopTurning();
        if (broadcastReceiver != null) {
            viewController.getCyreVoActivity().unregisterReceiver(broadcastReceiver);
        }
        viewController.getCyreVoActivity().cancelAllAsyncTask();
    }

    @Override
    public void onAfterViewDestroyed() {
    }

    /**
     * Maps each Announcement to a TipInfo of title and URL, keeping the order. Null or empty input
     * gives the strip an empty list instead of leaving the old tips.
     */
    private void reloadAnnouncement(Announcement[] announList) {
        if (null != announList && announList.length > 0) {
            List<TipInfo> tipInfoList = new ArrayList<TipInfo>(announList.length);
            for (Announcement announ : announList) {
                tipInfoList.add(new TipInfo(announ.getAnnTitle(), announ.getUrl()));
            }
            tipView.setTipList(tipInfoList);
        } else {
            tipView.setTipList(Collections.<TipInfo>emptyList());
        }
    }

    /**
     * Asks the server for the latest version, unless the dialog in mBuildBean is showing. The
     * upgrade prompt appears only for a successful reply whose version differs from
     * IGNORED_VERSION_NUMBER. Example: with nothing ignored yet and server version V, the prompt
     * shows. Tapping ignore stores V, and later checks that report V stay silent until the server
     * reports another version.
     */
    private void checkNewVersion() {
        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
            viewController.getICommunication().checkNewVersion(new MyCallBack<ResponseResult>() {
                @Override
                public void onCall(final ResponseResult responseResult) {
                    if (responseResult != null && responseResult.isSuccess() && !((
                            String) SystemConfig.getSystemConfig("IGNORED_VERSION_NUMBER", "")).equals(StringUtil
                            .replaceNullToHg(responseResult.getAppVersion()))) {
                        mBuildBean = DialogUIUtils.showMdAlert(viewController
                                .getCyreVoActivity(), StringUtil.getText(R.string
                                .version_upgrade), StringUtil.isNullOrEmpty
                                (responseResult.getMsg()) ? StringUtil.getText(R.string
                                .checkedNewVersion) : responseResult.getMsg(), true,
                                false, new DialogUIListener() {
                                    @Override
                                    public void onPositive() {
                                        // Upgrade stores the download as a SystemPlugin on the
                                        // hosting activity, which must be a HomeActivity for the
                                        // cast to succeed. It then requests
                                        // WRITE_EXTERNAL_STORAGE, and the result returns to the
                                        // activity's onRequestPermissionsResult with request code
                                        // 14.
                                        SystemPlugin plugin = new SystemPlugin(StringUtil.getText(R.string.app_name), responseResult.getUrl());
                                        ((HomeActivity) viewController
                                                .getCyreVoActivity()).setSystemPlugin(plugin);
                                        ActivityCompat.requestPermissions(viewController.getCyreVoActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                                    }

                                    @Override
                                    public void onNegative() {
                                        // A null app version is stored through replaceNullToHg,
                                        // the same conversion the comparison uses, so an ignored
                                        // null version still matches on the next check.
                                        SystemConfig.setSystemConfig("IGNORED_VERSION_NUMBER", StringUtil
                                                .replaceNullToHg(responseResult.getAppVersion()));
                                    }
                                });
                        mBuildBean.setBtnText(StringUtil.getText(R.string.upgrade),
                                StringUtil.getText(R.string.ignore));
                        mBuildBean.show();
                    }
                }
            });
        }
    }

    /**
     * With loginInfo already known, it renders that data directly. Otherwise it shows a loading
     * dialog, fetches the home data and renders from the callback. Both success paths render the
     * same sections in the same order and call checkNewVersion last.
     */
    private void loadHomeInfo() {
        if (null != loginInfo) {
            sliderConvenientBanner();
            reloadAnnouncement(loginInfo.getAnnounList());
            setLiveList(loginInfo.getLiveList());
            setCourseList("ONLINE");
            setCourseList("CLASS");
            setCourseList("PROJECT");
            checkNewVersion();
        } else {
            if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
                mBuildBean.show();
            }
            viewController.getICommunication().getHomePosterItems(new MyCallBack<LoginInfo>() {
                @Override
                public void onCall(LoginInfo result) {
                    loginInfo = result;
                    msgCountTextView.setVisibility(null != loginInfo && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);
                    if (msgCountTextView.getVisibility() == View.VISIBLE) {
                        msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
                    }
                    sliderConvenientBanner();
                    reloadAnnouncement(loginInfo.getAnnounList());
                    setLiveList(loginInfo.getLiveList());
                    setCourseList("ONLINE");
                    setCourseList("CLASS");
                    setCourseList("PROJECT");
                    // The loading dialog is dismissed before checkNewVersion, whose guard skips
                    // the check while mBuildBean's dialog is showing. In the reverse order, the
                    // version check would be skipped after every fetch.
                    DialogUIUtils.dismiss(mBuildBean);
                    checkNewVersion();
                }

                @Override
                public void onError(Throwable t) {
                    DialogUIUtils.dismiss(mBuildBean);
                    // A business error with code 31 and a stored login clears that login and asks
                    // the activity to run EXECUTE_ACTION_RELOGIN, which needs the activity to
                    // implement ExecuteActionAble. Without a stored login, the server's error data
                    // is shown in a toast. Every other error goes to MyCallBack's default
                    // handling.
                    if (t instanceof CommunicationException && ((CommunicationException) t).isBusinessError && ((CommunicationException) t).errorCode == 31) {
                        if (CyreVoActivity.hasLogined()) {
                            CyreVoActivity.clearUserLoginInfo();
                            ((ExecuteActionAble) viewController.getCyreVoActivity()).executeAction("EXECUTE_ACTION_RELOGIN");
                        } else {
                            Toast.makeText(viewController.getCyreVoActivity(), ((CommunicationException) t).errorData, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        super.onError(t);
                    }
                }

                @Override
                public void onCanceled(String entityName) {
                    DialogUIUtils.dismiss(mBuildBean);
                    super.onCanceled(entityName);
                }
            }, true);
        }
    }

    /**
     * Reports whether sliderConvenientBanner has run at least once; once true, it stays true.
     */
    public boolean hasSlided() {
        return hasSlided;
    }

    /**
     * Builds one page per poster in array order, including null or empty image paths, so page
     * positions match indexes into posterItems for onItemClick. With no posters, it leaves the
     * banner's existing pages and timer as they are. Example: 3 posters give pages 0 to 2, turning
     * every 3000 ms.
     */
    private void sliderConvenientBanner() {
        List<String> networkImages = new ArrayList<>();
        if (null != loginInfo.getPosterItems() && loginInfo.getPosterItems().length > 0) {
            for (PosterItem posterItem : loginInfo.getPosterItems()) {
                networkImages.add(posterItem.getImg());
            }
        }
        if (!networkImages.isEmpty()) {
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages);
            convenientBanner.startTurning(3000);
        }
        hasSlided = true;
    }
}
