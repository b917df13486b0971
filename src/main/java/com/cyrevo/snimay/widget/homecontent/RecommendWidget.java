/*
 * Builds the home recommendation screen and sends taps on it to other screens. The constructor
 * inflates a header and a scrollable content area, and layout() wires every button to onClick. A
 * shared LoginInfo then fills the banner, the live list, three course grids and a lecturer row.
 * That LoginInfo arrives from the constructor, from loadHomeInfo's server fetch (started by
 * onAfterViewCreated), or from the pull-to-refresh AsyncTask. Each source then calls the same fill
 * methods, and all of them read the loginInfo field. The message badge is kept current by a
 * receiver that the constructor registers and onBeforeViewDestroyed unregisters.
 */
package com.cyrevo.snimay.widget.homecontent;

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
import android.enhance.sdk.utils.ViewProcessUtil;
import android.enhance.sdk.widget.TfTextView;
import android.enhance.sdk.widget.ViewActivityController;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.base.util.StringUtils;
import com.cyrevo.snimay.ExecuteActionAble;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.BestUserListActivity;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.HomePageSearchActivity;
import com.cyrevo.snimay.activity.HotRankActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.LectureTeamActivity;
import com.cyrevo.snimay.activity.MainActivity;
import com.cyrevo.snimay.activity.MessageActivity;
import com.cyrevo.snimay.activity.announ.AnnounActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.activity.course.CourseCategoryActivity;
import com.cyrevo.snimay.activity.course.CourseCenterActivity;
import com.cyrevo.snimay.activity.course.ProjectActivity;
import com.cyrevo.snimay.activity.exam.ExamCenterActivity;
import com.cyrevo.snimay.activity.knowquestion.KnowQuestionCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.adapter.RecoleacturerRvAdapter;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.LivePlay;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.SystemPlugin;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.entity.userinfo.PosterItem;
import com.cyrevo.snimay.entity.userinfo.TeacherListBean;
import com.cyrevo.snimay.widget.AppraiseWidget;
import com.cyrevo.snimay.widget.ElasticScrollView;
import com.cyrevo.snimay.widget.ViewController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Several rows and the content layout are inflated with a null parent, and their layout params are
 * supplied when they are added, so this lint warning is suppressed for the class.
 */
@SuppressLint("InflateParams")
public class RecommendWidget extends LinearLayout implements ViewActivityController, View.OnClickListener {
    /**
     * Action of the badge broadcast, which this class both sends and receives. The count travels
     * as a long extra under "ENTITY_ID".
     */
    public static final String MESSAGE_COUNT_ACTION = "com.qixue.lms.client.MESSAGE_COUNT_ACTION";
    private final int dp_160 = BaseApplication.getWidth(160f);
    private final int dp_170 = BaseApplication.getWidth(170f);
    private LayoutInflater layoutInflater;
    private ViewController viewController;
    //接收消息
    private BroadcastReceiver broadcastReceiver;
    /**
     * Shared data for every fill method. It may be null at construction. loadHomeInfo assigns it
     * from the server and pull-to-refresh replaces it, and the fill methods read it with no null
     * check of their own.
     */
    private LoginInfo loginInfo;
    private RecyclerView recoLecturerListRv;
    private RecoleacturerRvAdapter leacturerRvAdapter;
    /**
     * Starts as an empty list handed to the adapter. setTeacherList replaces the field with the
     * new adapter data, so the item click listener indexes the same list the adapter shows.
     */
    private List<TeacherListBean> leacturerList = new ArrayList<>();
    private LinearLayout recoLecturerlayout;
    private LinearLayoutManager leacturerRvManager;
    /**
     * 直播列表
     */
    private LinearLayout livePlayListLayout;
    /**
     * 消息条数
     */
    private TextView msgCountTextView;

    /**
     * The receiver is registered before layout() runs, but its onReceive uses msgCountTextView,
     * which layout() assigns at the end of this constructor.
     */
    public RecommendWidget(ViewController viewController, LoginInfo loginInfo) {
        super(viewController.getCyreVoActivity());
        this.viewController = viewController;
        this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        this.loginInfo = loginInfo;
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent mIntent) {
                // A missing extra reads as 0, which hides the badge. For example, a count of 5
                // shows "5", while 0 or any negative value sets the badge GONE.
                long taskCount = mIntent.getLongExtra("ENTITY_ID", 0);
                msgCountTextView.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
                if (msgCountTextView.getVisibility() == View.VISIBLE) {
                    msgCountTextView.setText(String.valueOf(taskCount));
                }
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MESSAGE_COUNT_ACTION);
        // Registered on the host activity, so it must be matched by the unregisterReceiver call in
        // onBeforeViewDestroyed.
        viewController.getCyreVoActivity().registerReceiver(broadcastReceiver, mIntentFilter);
        layout();
    }

    private ElasticScrollView refreshScrollView1;
    private ConvenientBanner convenientBanner;
    private LinearLayout livePlayLayout;
    private LinearLayout recoCourseLayout;
    private LinearLayout recoClassLayout;
    private LinearLayout recoProjectLayout;
    private LinearLayout recoCourseListLayout;
    private LinearLayout recoClassListLayout;
    private LinearLayout recoProjectListLayout;
    private BuildBean mBuildBean;
    /**
     * Becomes true after the first sliderConvenientBanner call, even when there were no banner
     * images to show.
     */
    private boolean hasSlided;
    /**
     * Holds only the most recent refresh task, so onBeforeViewDestroyed can cancel it.
     */
    private AsyncTask<Void, Void, ResponseMsg> refreshTask;

    private void layout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Attaches the header layout to this view. Header buttons are found on this, while content
        // views are found on contentLayout below.
        layoutInflater.inflate(R.layout.new_home, this, true);
        findViewById(R.id.scanBtnId).setOnClickListener(this);
        findViewById(R.id.msgBtnId).setOnClickListener(this);
        msgCountTextView = findViewById(R.id.msgCountTextViewId);
        // The badge starts from the LoginInfo given to the constructor. A null LoginInfo or a zero
        // count keeps it hidden.
        msgCountTextView.setVisibility(loginInfo != null && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);
        if (msgCountTextView.getVisibility() == View.VISIBLE) {
            msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
        }
        findViewById(R.id.search_button_id).setOnClickListener(this);
        refreshScrollView1 = findViewById(R.id.refreshScrollViewId1);
        // The content is inflated with no parent and then handed to the scroll view through
        // addChild, which places it inside that view.
        final LinearLayout contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.home_content_new, null, false);
        refreshScrollView1.addChild(contentLayout);
        refreshScrollView1.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull creates a new task. doInBackground runs the network call off the main
                // thread, and onPostExecute updates the views on it.
                AsyncTask<Void, Void, ResponseMsg> asyncTask = new AsyncTask<Void, Void, ResponseMsg>() {
                    @Override
                    protected ResponseMsg doInBackground(Void... params) {
                        ResponseMsg msg;
                        try {
                            // Sends the home request to the server main URL with
                            // "mobile!home.shtml" appended, with intercept set to true in the
                            // parameter map, and parses the JSON reply into a ResponseMsg.
                            String result = NetWorkUtil.requestService(viewController.getCyreVoActivity().communication.getServerMainUrl() + "mobile!home.shtml", null, MapUtil.getMap(new String[]{"intercept"}, new Object[]{Boolean.valueOf(true)}), true);
                            msg = JsonMapper.getInstance().jsonToBean(result, ResponseMsg.class);
                        } catch (Exception e) {
                            msg = new ResponseMsg(null, 1, StringUtil.getText(R.string.un_wbRefreshed));
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(ResponseMsg result) {
                        try {
                            // The field is replaced with the fresh result when one was parsed, and
                            // every later step reads the field rather than a local copy.
                            LoginInfo freshInfo = JsonMapper.getInstance().jsonToBean(result.getData(), LoginInfo.class);
                            // When nothing is parsed, the previous loginInfo stays in place and
                            // the screen keeps its old content. Only the spinner stops and a toast
                            // appears.
                            if (freshInfo == null) {
                                refreshScrollView1.onRefreshComplete();
                                Toast.makeText(viewController.getCyreVoActivity(), StringUtil.getText(R.string.un_wbRefreshed), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            loginInfo = freshInfo;
                            // The broadcast goes out only for a positive count that differs from
                            // NewHomeWidget.messageNum, and that field then records the count. For
                            // example, with messageNum 3 and a new count of 5, 5 is sent and
                            // stored; a second refresh returning 5 sends nothing. A drop to 0 is
                            // never broadcast.
                            if (loginInfo != null && loginInfo.getTaskCount()>0 && NewHomeWidget.messageNum != loginInfo.getTaskCount()) {
                                Intent mIntent = new Intent(RecommendWidget.MESSAGE_COUNT_ACTION);
                                mIntent.putExtra("ENTITY_ID", (long) loginInfo.getTaskCount());
                                viewController.getCyreVoActivity().sendBroadcast(mIntent);//发出广播更新消息条数
                                NewHomeWidget.messageNum = loginInfo.getTaskCount();
                            }
                            // The spinner stops before the content is rebuilt. The badge is then
                            // set directly from the fresh count, whether or not a broadcast was
                            // sent.
                            refreshScrollView1.onRefreshComplete();
                            msgCountTextView.setVisibility(loginInfo != null && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);
                            if (msgCountTextView.getVisibility() == View.VISIBLE) {
                                msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
                            }
                            //处理轮播图
                            if (loginInfo.getPosterItems() != null && loginInfo.getPosterItems().length > 0) {
                                for (PosterItem posterItem : loginInfo.getPosterItems()) {
                                    if (!StringUtil.isNullOrEmpty(posterItem.getImg())) {
                                        posterItem.setImg(CyreVoActivity.adapteWebUrl(posterItem.getImg()));
                                    }
                                }
                            }
                            sliderConvenientBanner();
                            setLiveList(loginInfo.getLiveList());
                            // All three grids are cleared here because setCourseList clears only
                            // the ONLINE container itself. Without this, CLASS and PROJECT rows
                            // would be added after the old ones.
                            recoCourseListLayout.removeAllViews();
                            recoClassListLayout.removeAllViews();
                            recoProjectListLayout.removeAllViews();
                            setCourseList("ONLINE");
                            setCourseList("CLASS");
                            setCourseList("PROJECT"); //设置推荐讲师
                            setTeacherList();
                        } catch (Exception e) {
                            refreshScrollView1.onRefreshComplete();
                            Toast.makeText(viewController.getCyreVoActivity(), StringUtil.getText(R.string.un_wbRefreshed), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // Kept so that destroying the view can cancel a refresh that is still running.
                refreshTask = asyncTask;
                asyncTask.execute();
            }
        });
        convenientBanner = contentLayout.findViewById(R.id.convenientBannerId);
        // The two mipmaps are the normal and focused page dots. A click position indexes the
        // current loginInfo poster array.
        convenientBanner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a missing poster array and against a position past its end, for
                // example if the banner still shows pages from an older, longer array.
                if (loginInfo.getPosterItems() == null || position >= loginInfo.getPosterItems().length) {
                    return;
                }
                PosterItem posterItem = loginInfo.getPosterItems()[position];
                if (!StringUtil.isNullOrEmpty(posterItem.getUrl())) {
                    // A poster with a type opens a course. Its url must then be a decimal id, for
                    // example "1024" becomes 1024L; Long.parseLong throws on anything else. A
                    // poster with no type opens its url in a web view.
                    if (!StringUtils.isEmpty(posterItem.getType())) {
                        Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("COURSE_ID", Long.parseLong(posterItem.getUrl()));
                        mIntent.putExtra("ENTITY_TYPE", posterItem.getType());
                        viewController.getCyreVoActivity().startActivity(mIntent);
                    } else {
                        IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), StringUtil.getText(R.string.ho_fun_portrait), false, posterItem.getUrl(), null, null, true);
                    }
                }
            }
        });
        // Every function-grid button shares onClick, which tells them apart by view id.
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
        contentLayout.findViewById(R.id.funcNewsBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcEduJokerBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funclearningQualifyBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.funcBestUserBtnId).setOnClickListener(this);
        livePlayLayout = contentLayout.findViewById(R.id.livePlayLayoutId);
        livePlayListLayout = contentLayout.findViewById(R.id.livePlayListLayoutId);
        contentLayout.findViewById(R.id.moreRecoCourseBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.moreRecoClassBtnId).setOnClickListener(this);
        contentLayout.findViewById(R.id.moreRecoProjectBtnId).setOnClickListener(this);
        recoCourseLayout = contentLayout.findViewById(R.id.recoCourseLayoutId);
        recoClassLayout = contentLayout.findViewById(R.id.recoClassLayoutId);
        recoProjectLayout = contentLayout.findViewById(R.id.recoProjectLayoutId);
        recoCourseListLayout = contentLayout.findViewById(R.id.recoCourseListLayoutId);
        recoClassListLayout = contentLayout.findViewById(R.id.recoClassListLayoutId);
        recoProjectListLayout = contentLayout.findViewById(R.id.recoProjectListLayoutId); //推荐讲师
        recoLecturerlayout = contentLayout.findViewById(R.id.recoLecturerLayoutId);
        recoLecturerListRv = contentLayout.findViewById(R.id.recoLecturerListRvId);
        // The adapter is built with the initial empty list. setTeacherList later supplies data
        // through setNewData.
        leacturerRvAdapter = new RecoleacturerRvAdapter(leacturerList, getContext());
        leacturerRvManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recoLecturerListRv.setLayoutManager(leacturerRvManager);
        recoLecturerListRv.setAdapter(leacturerRvAdapter);
        recoLecturerListRv.setNestedScrollingEnabled(false);//禁用嵌套滚动
        contentLayout.findViewById(R.id.moreRecoLecturerBtnId).setOnClickListener(this);
        leacturerRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, whose data setTeacherList keeps equal to
                // leacturerList.
                if (leacturerList != null && leacturerList.size() != 0) {
                    IntentUtil.jumpToPersonalCenterActivity(viewController.getCyreVoActivity(), leacturerList.get(position).getUserid(), leacturerList.get(position).getUsername());
                }
            }
        });
    }

    /**
     * A null or empty array hides the whole live section and drops old rows. Otherwise the old
     * rows are removed and one row is inflated per entry, in array order.
     */
    private void setLiveList(LivePlay[] liveList) {
        if (liveList == null || liveList.length == 0) {
            livePlayLayout.setVisibility(View.GONE);
            if (livePlayListLayout.getChildCount() > 0) {
                livePlayListLayout.removeAllViews();
            }
            return;
        }
        livePlayLayout.setVisibility(View.VISIBLE);
        if (livePlayListLayout.getChildCount() > 0) {
            livePlayListLayout.removeAllViews();
        }
        for (int i = 0; i < liveList.length; i++) {
            final LivePlay livePlay = liveList[i];
            // This local variable hides the field of the same name, so inside the loop
            // livePlayLayout is the new row, not the section container.
            LinearLayout livePlayLayout = (LinearLayout) layoutInflater.inflate(R.layout.live_play_info, null, false);
            ImageView livePlayImgView = livePlayLayout.findViewById(R.id.livePlayImgViewId);
            if (!StringUtil.isNullOrEmpty(livePlay.getImg())) {
                ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(livePlay.getImg()), livePlayImgView);
            }
            TextView livePlayNameTextView = livePlayLayout.findViewById(R.id.livePlayNameTextViewId);
            livePlayNameTextView.setText(StringUtil.replaceNullToHg(livePlay.getName()));
            TextView startDateTextView = livePlayLayout.findViewById(R.id.startDateTextViewId);
            startDateTextView.setText(StringUtil.replaceNullToHg(livePlay.getStartdate()));
            ImageView liveStatusImageView = livePlayLayout.findViewById(R.id.liveStatusImageViewId);
            // Each row's status icon comes from the LivePlay itself through getLiveStatusResId.
            liveStatusImageView.setBackgroundResource(livePlay.getLiveStatusResId());
            // Only the last row hides its divider. For example, with 3 entries the row at i == 2
            // has no line.
            if (i + 1 == liveList.length) {
                livePlayLayout.findViewById(R.id.hori_line_1_id).setVisibility(View.GONE);
            }
            // The tag is how onClick recognises a live row, since these rows have no view id set
            // here.
            livePlayLayout.setTag(livePlay);
            livePlayLayout.setOnClickListener(this);
            livePlayListLayout.addView(livePlayLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * "ONLINE" and "CLASS" pick their own arrays, and any other value reads the project array. The
     * method assumes loginInfo is non-null and lays items out two per row.
     */
    private final void setCourseList(String type) {
        ActivityInfo[] litems;
        if (type.equals("ONLINE"))
            litems = loginInfo.getRecoCourses();
        else if (type.equals("CLASS")) {
            litems = loginInfo.getRecoClasses();
        } else {
            //project
            litems = loginInfo.getRecoProjects();
        }

        // Only the ONLINE container is cleared here. Callers that rebuild must clear the class and
        // project containers first, as the refresh path does.
        if (type.equals("ONLINE")) {
            recoCourseListLayout.removeAllViews();
        }
        if (litems != null && litems.length > 0) {
            // The ONLINE section's visibility is never changed here; when it has no items, a
            // placeholder is shown instead.
            if (type.equals("CLASS")) {
                recoClassLayout.setVisibility(View.VISIBLE);
            } else if (type.equals("PROJECT")) {
                recoProjectLayout.setVisibility(View.VISIBLE);
            }
            // A new row is created at each even index, and the item at the following odd index
            // joins it. Because i starts at 0, the row is never null when an item is added. For
            // example, 5 items give rows at i = 0, 2 and 4, and the last row holds one item.
            LinearLayout linearLayout = null;
            for (int i = 0; i < litems.length; i++) {
                final LinearLayout courseLayout = (LinearLayout) layoutInflater.inflate(R.layout.home_course_info, null, false);
                ImageView courseImgView = courseLayout.findViewById(R.id.courseIconImageViewId);
                if (!StringUtil.isNullOrEmpty(litems[i].getActivityImg())) {
                    ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(litems[i].getActivityImg()), courseImgView);
                }
                TextView courseNameTextView = courseLayout.findViewById(R.id.courseNameTextViewId);
                courseNameTextView.setText(StringUtil.replaceNullToHg(litems[i].getActivityName()));
                TextView courseCatalogTextView = courseLayout.findViewById(R.id.courseCatalogTextViewId);
                courseCatalogTextView.setText(StringUtil.replaceNullToHg(litems[i].getCatname()));
                AppraiseWidget courseAppraise = courseLayout.findViewById(R.id.courseAppraiseId);
                // Sets up the star rating with the off, half and on images before applying the
                // item's comment score.
                courseAppraise.setIncreaseVal(2);
                courseAppraise.reloadStar(new int[]{R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on}, 5, BaseApplication.getWidth(10f), BaseApplication.getWidth(10f), BaseApplication.getWidth(0.5f), R.color.hint_1, 0);
                courseAppraise.setScore(litems[i].getCommentscore());
                // 每行两个课程
                if (i % 2 == 0) {
                    linearLayout = new LinearLayout(viewController.getCyreVoActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    if (type.equals("ONLINE")) {
                        recoCourseListLayout.addView(linearLayout, layoutParams);
                    } else if (type.equals("CLASS")) {
                        recoClassListLayout.addView(linearLayout, layoutParams);
                    } else if (type.equals("PROJECT")) {
                        recoProjectListLayout.addView(linearLayout, layoutParams);
                    }
                }
                courseLayout.setTag(litems[i]);
                courseLayout.setOnClickListener(this);
                // Each card has a fixed scaled width of 148 and a bottom gap of 9. The second card
                // in a row also gets a left margin of 8, which makes the gap between the pair.
                LinearLayout.LayoutParams paramsCourse = new LinearLayout.LayoutParams(BaseApplication.getWidth(148f), LayoutParams.WRAP_CONTENT);
                paramsCourse.bottomMargin = BaseApplication.getWidth(9f);
                if (i % 2 == 1) {
                    paramsCourse.leftMargin = BaseApplication.getWidth(8f);
                }
                linearLayout.addView(courseLayout, paramsCourse);
            }
        } else {
            // An empty ONLINE list shows a placeholder image and text. An empty CLASS or PROJECT
            // list hides its whole section.
            if (type.equals("ONLINE")) {
                ImageView noDataImageView = new ImageView(viewController.getCyreVoActivity());
                noDataImageView.setBackgroundResource(R.mipmap.page_data_empty_1);
                LinearLayout.LayoutParams noDataImageViewParams = new LinearLayout.LayoutParams(BaseApplication.getWidth(115f), BaseApplication.getWidth(115f));
                noDataImageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                recoCourseListLayout.addView(noDataImageView, noDataImageViewParams);
                TextView noDataTextView = new TfTextView(viewController.getCyreVoActivity());
                ViewProcessUtil.setTextColor(noDataTextView, R.color.line_0);
                ViewProcessUtil.setTextSizeByDip(noDataTextView, R.dimen.font_size_12);
                noDataTextView.setText(R.string.ho_reco_course_no);
                LinearLayout.LayoutParams noDataTextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                noDataTextViewParams.topMargin = BaseApplication.getHeight(10f);
                noDataTextViewParams.bottomMargin = BaseApplication.getHeight(10f);
                noDataTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                recoCourseListLayout.addView(noDataTextView, noDataTextViewParams);
            } else if (type.equals("CLASS")) {
                recoClassLayout.setVisibility(View.GONE);
            } else if (type.equals("PROJECT")) {
                recoProjectLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();    //搜索
        if (vId == R.id.search_button_id) {
            Intent intent = new Intent(viewController.getCyreVoActivity(), HomePageSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(intent);
        }
        // 二维码
        else if (vId == R.id.scanBtnId) {
            Intent intent = new Intent(viewController.getCyreVoActivity(), CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Opens the scanner with request code 0, so its result returns to the host activity's
            // onActivityResult.
            viewController.getCyreVoActivity().startActivityForResult(intent, 0);
        } else if (vId == R.id.msgBtnId) { // 消息
            Intent intent = new Intent(viewController.getCyreVoActivity(), MessageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(intent);
        }

        else if (vId == R.id.funcCourseBtnId) { // 课程
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCategoryActivity.class);//按照目录跳转
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcPosMapBtnId) {
            // Opens the study map page under the server main URL in a web view, with a JsFunction
            // that passes "Android" as the platform for that page.
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.ho_fun_position_map), true,
                    viewController.getICommunication().getServerMainUrl() + "wap/index.html#/study/map", "ACTIVITY_FLAG_POSITION_MAP", null, null, "JS_INTERFACE_CURRENT_ACTIVITY",
                    new JsFunction[]{new JsFunction("wap/index.html#/study/map", "platform", new String[]{"Android"})}, true);
        } else if (vId == R.id.moreRecoCourseBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCenterActivity.class);//跳转到课程中心
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "ONLINE");
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcHotListBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), HotRankActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcExamBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), ExamCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcKnowledgeBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), ResourceCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcAskBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), KnowQuestionCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcTrainingBtnId || vId == R.id.moreRecoClassBtnId) {

            Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("ENTITY_TYPE", "CLASS");
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcStudyPlanBtnId || vId == R.id.moreRecoProjectBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), ResourceCenterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.funcEduJokerBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), KnowQuestionCenterActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        }else if (vId == R.id.funclearningQualifyBtnId) {
            // Opens the same study map page as the position-map button; only the title string
            // differs.
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.ho_fun_learning_qualify), true,
                        viewController.getICommunication().getServerMainUrl() + "wap/index.html#/study/map", "ACTIVITY_FLAG_POSITION_MAP", null, null, "JS_INTERFACE_CURRENT_ACTIVITY",
                        new JsFunction[]{new JsFunction("wap/index.html#/study/map", "platform", new String[]{"Android"})}, true);
        } else if (vId == R.id.funcStudyQuanBtnId) {
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.ho_fun_study_quan), true,
                    viewController.getICommunication().getServerMainUrl() + "wap/index.html#/learningcircle/index", "ACTIVITY_FLAG_LEARNING_CIRCLE", null, null, "JS_INTERFACE_CURRENT_ACTIVITY",
                    new JsFunction[]{new JsFunction("wap/index.html#/learningcircle/index", "platform", new String[]{"Android"})}, true);
        } else if (vId == R.id.funcCreditBtnId) {
            IntentUtil.jumpToWebViewActivity(viewController.getCyreVoActivity(), false, StringUtil.getText(R.string.ho_fun_credit), true,
                    viewController.getICommunication().getServerMainUrl() + "wap/index.html#/mall/index", "ACTIVITY_FLAG_CREDIT_SHOP", null, null, "JS_INTERFACE_CURRENT_ACTIVITY",
                    new JsFunction[]{new JsFunction("wap/index.html#/mall/index", "platform", new String[]{"Android"})}, true);
        }
        else if (vId == R.id.funcBestUserBtnId) {
            // Unlike most targets here, this one is started without FLAG_ACTIVITY_CLEAR_TOP.
            Intent intent = new Intent();
            intent.setClass(viewController.getCyreVoActivity(), BestUserListActivity.class);
            viewController.getCyreVoActivity().startActivity(intent);
        } else if (vId == R.id.funcNewsBtnId) {
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), AnnounActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewController.getCyreVoActivity().startActivity(mIntent);
        } else if (vId == R.id.moreRecoLecturerBtnId) {
            Intent intent = new Intent(viewController.getCyreVoActivity(), LectureTeamActivity.class);
            viewController.getCyreVoActivity().startActivity(intent);
        } else if (v.getTag() != null && v.getTag() instanceof ActivityInfo) {
            ActivityInfo course = (ActivityInfo) v.getTag();
            Intent mIntent = new Intent(viewController.getCyreVoActivity(), "PROJECT".equals(course.getActivityType()) ? ProjectActivity.class : CourseActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("COURSE_ID", course.getId());
            mIntent.putExtra("ENTITY_TYPE", course.getActivityType());
            viewController.getCyreVoActivity().startActivity(mIntent);
        }//跳转直播
        else if (v.getTag() != null && v.getTag() instanceof LivePlay) {
            // 播放直播视频
            LivePlay livePlay = (LivePlay) v.getTag();
            // Only a live status equal to 1 with a positive attachment id goes to the live SDK.
            // Every other entry opens as a course page using its own id and type.
            if (livePlay.getLiveStatus() == 1 && livePlay.getActattid() > 0) {
                // Off Wi-Fi, when WIFI_PLAY_CONFIG is on (it defaults to true), the user must
                // confirm first. Otherwise the live login starts at once.
                if (!CyreVoActivity.isWifiConnected(viewController.getCyreVoActivity())
                        && SystemConfig.getSystemConfig("WIFI_PLAY_CONFIG", Boolean.valueOf(true)).booleanValue()) {
                    // Shows no new dialog while one held in mBuildBean is still on screen, so
                    // repeated taps do not stack alerts.
                    if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                        mBuildBean = DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(), StringUtil.getText(R.string.promit),
                                StringUtil.getText(R.string.enableWifiPlayLivePrompt), false, false, new DialogUIListener() {
                                    @Override
                                    public void onPositive() {

                                        //登录直播平台
                                        com.bokecc.sdk.mobile.live.pojo.LoginInfo info = new com.bokecc.sdk.mobile.live.pojo.LoginInfo();
                                        info.setUserId(livePlay.getLiveUserid());
                                        info.setRoomId(livePlay.getRoomid());
                                        info.setViewerName(livePlay.getLiveUsername());
                                        info.setViewerToken("111111");
                                        // The login parameters must be set before startLogin. The
                                        // player is started from onLogin, and onException does
                                        // nothing, so a failed login leaves the user on this
                                        // screen.
                                        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                            @Override
                                            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                                Intent mIntent = new Intent(viewController.getCyreVoActivity(),
                                                        PcLivePlayActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mIntent.putExtra("ENTITY_ID", livePlay.getResid());
                                                mIntent.putExtra("MODULE_ID", livePlay.getModid());
                                                mIntent.putExtra("ACT_ATT_ID", livePlay.getActattid());
                                                mIntent.putExtra("ENTITY_NAME", livePlay.getLiveStatus());//直播状态
                                                viewController.getCyreVoActivity().startActivity(mIntent);
                                            }

                                            @Override
                                            public void onException(DWLiveException e) {
                                            }
                                        }, info);
                                        DWLive.getInstance().startLogin();
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                        // Replaces the default button captions with the Wi-Fi confirm and cancel
                        // texts before showing the dialog.
                        mBuildBean.setBtnText(StringUtil.getText(R.string.enableWifiPlayOk),StringUtil.getText(R.string.enableWifiPlayCancel));
                        mBuildBean.show();
                    }
                } else {
                    com.bokecc.sdk.mobile.live.pojo.LoginInfo info = new com.bokecc.sdk.mobile.live.pojo.LoginInfo();
                    info.setUserId(livePlay.getLiveUserid());
                    info.setRoomId(livePlay.getRoomid());
                    info.setViewerName(livePlay.getLiveUsername());
                    info.setViewerToken("111111");
                    DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                        @Override
                        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                            Intent mIntent = new Intent(viewController.getCyreVoActivity(),
                                    PcLivePlayActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("ENTITY_ID", livePlay.getResid());
                            mIntent.putExtra("MODULE_ID", livePlay.getModid());
                            mIntent.putExtra("ACT_ATT_ID", livePlay.getActattid());
                            mIntent.putExtra("ENTITY_NAME", livePlay.getLiveStatus());//直播状态
                            viewController.getCyreVoActivity().startActivity(mIntent);
                        }

                        @Override
                        public void onException(DWLiveException e) {

                        }
                    }, info);
                    DWLive.getInstance().startLogin();
                }
            } else {
                // Entries that are not playable live are opened as a course, using the entry's own
                // id and type.
                Intent mIntent = new Intent(viewController.getCyreVoActivity(),
                        CourseActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("COURSE_ID", livePlay.getId());
                mIntent.putExtra("ENTITY_TYPE", livePlay.getType());
                viewController.getCyreVoActivity().startActivity(mIntent);
            }

        }
    }

    @Override
    public void onBeforeViewCreated() {
    }

    @Override
    public void onAfterViewCreated() {
        // The fill methods rely on the views found in layout(), which the constructor has already
        // run.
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
        // Stops the banner's page timer, unregisters the badge receiver registered in the
        // constructor, and cancels pending work.
        convenientBanner.stopTurning();
        if (broadcastReceiver != null) {
            viewController.getCyreVoActivity().unregisterReceiver(broadcastReceiver);
        }
        // The refresh task is created here and kept only in refreshTask, so it is cancelled
        // separately with interruption allowed.
        viewController.getCyreVoActivity().cancelAllAsyncTask();
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    @Override
    public void onAfterViewDestroyed() {
    }


    private void checkNewVersion() {
        // mBuildBean is shared by the loading, Wi-Fi and upgrade dialogs. While any of them is
        // showing, no version check starts.
        if (mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()) {
            return;
        }
        viewController.getICommunication().checkNewVersion(new MyCallBack<ResponseResult>() {
            @Override
            public void onCall(final ResponseResult result) {
                // The prompt appears only on success and when the server version differs from the
                // stored ignored version, which defaults to "". For example, with "2.1" ignored, a
                // server "2.1" shows nothing and "2.2" shows the dialog.
                if (result != null && result.isSuccess() && !((String) SystemConfig.getSystemConfig("IGNORED_VERSION_NUMBER", "")).equals(StringUtil.replaceNullToHg(result.getAppVersion()))) {
                    mBuildBean = DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(), StringUtil.getText(R.string.version_upgrade), StringUtil.isNullOrEmpty(result.getMsg()) ? StringUtil.getText(R.string.checkedNewVersion) : result.getMsg(), true, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            ((MainActivity) viewController.getCyreVoActivity()).setSystemPlugin(new SystemPlugin(StringUtil.getText(R.string.app_name), result.getUrl()));
                            ActivityCompat.requestPermissions(viewController.getCyreVoActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                        }

                        @Override
                        public void onNegative() {
                            // Declining records this version, so the prompt stays away until the
                            // server reports a different one.
                            SystemConfig.setSystemConfig("IGNORED_VERSION_NUMBER", StringUtil.replaceNullToHg(result.getAppVersion()));
                        }
                    });
                    // Sets the upgrade and ignore captions on the dialog before it is shown.
                    mBuildBean.setBtnText(StringUtil.getText(R.string.upgrade),StringUtil.getText(R.string.ignore));
                    mBuildBean.show();
                }
            }
        });
    }

    private void loadHomeInfo() {
        // Data given to the constructor is used at once. Without it, a loading dialog is shown and
        // the home data is fetched.
        if (loginInfo != null) {
            // Uses the same rule as the refresh path: broadcast only a positive count that differs
            // from NewHomeWidget.messageNum, then record it.
            if (loginInfo != null && loginInfo.getTaskCount()>0 && NewHomeWidget.messageNum != loginInfo.getTaskCount()) {
                Intent mIntent = new Intent(RecommendWidget.MESSAGE_COUNT_ACTION);
                mIntent.putExtra("ENTITY_ID", (long) loginInfo.getTaskCount());
                viewController.getCyreVoActivity().sendBroadcast(mIntent);//发出广播更新消息条数
                NewHomeWidget.messageNum = loginInfo.getTaskCount();
            }
            sliderConvenientBanner();
            setLiveList(loginInfo.getLiveList());
            setCourseList("ONLINE");
            setCourseList("CLASS");
            setCourseList("PROJECT");
            setTeacherList();
            // The version check runs only after the content is filled.
            checkNewVersion();
        } else {
            // Reuses mBuildBean for the loading dialog unless another dialog it holds is still
            // showing.
            if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
                mBuildBean.show();
            }
            viewController.getICommunication().getHomePosterItems(new MyCallBack<LoginInfo>() {
                @Override
                public void onCall(LoginInfo result) {
                    // The fetched result becomes the shared loginInfo before any fill method reads
                    // it.
                    loginInfo = result;
                    if (loginInfo != null && loginInfo.getTaskCount()>0 && NewHomeWidget.messageNum != loginInfo.getTaskCount()) {
                        Intent mIntent = new Intent(RecommendWidget.MESSAGE_COUNT_ACTION);
                        mIntent.putExtra("ENTITY_ID", (long) loginInfo.getTaskCount());
                        viewController.getCyreVoActivity().sendBroadcast(mIntent);//发出广播更新消息条数
                        NewHomeWidget.messageNum = loginInfo.getTaskCount();
                    }
                    msgCountTextView.setVisibility(loginInfo != null && loginInfo.getTaskCount() > 0 ? View.VISIBLE : View.GONE);
                    if (msgCountTextView.getVisibility() == View.VISIBLE) {
                        msgCountTextView.setText(String.valueOf(loginInfo.getTaskCount()));
                    }
                    sliderConvenientBanner();
                    setLiveList(loginInfo.getLiveList());
                    setCourseList("ONLINE");
                    setCourseList("CLASS");
                    setCourseList("PROJECT");
                    setTeacherList();
                    // checkNewVersion returns early while mBuildBean's dialog is showing, so the
                    // loading dialog is dismissed first.
                    DialogUIUtils.dismiss(mBuildBean);
                    checkNewVersion();
                }

                @Override
                public void onError(Throwable t) {
                    // Every outcome closes the loading dialog. A business error with code 31
                    // clears the stored login and asks the host to log in again when a user was
                    // logged in; otherwise it toasts the error data. All other errors go to the
                    // default handler.
                    DialogUIUtils.dismiss(mBuildBean);
                    // 未登录时重新登录
                    if (t instanceof CommunicationException && ((CommunicationException) t).isBusinessError
                            && ((CommunicationException) t).errorCode == 31) {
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
                    // A cancelled request also closes the loading dialog before the default
                    // handling runs.
                    DialogUIUtils.dismiss(mBuildBean);
                    super.onCanceled(entityName);
                }
            }, true);
        }
    }

    //设置推荐讲师列表
    private void setTeacherList() {
        // A null teacher array hides the lecturer section. An empty array still shows it with no
        // items.
        if (loginInfo != null && loginInfo.getTeacherList() != null) {
            recoLecturerlayout.setVisibility(VISIBLE);
            // Arrays.asList gives a fixed-size view over the array, and the same list goes to both
            // the field and the adapter.
            leacturerList = Arrays.asList(loginInfo.getTeacherList());
            leacturerRvAdapter.setNewData(leacturerList);
            // After the list is set, focus is moved to the banner.
            convenientBanner.setFocusable(true);
            convenientBanner.setFocusableInTouchMode(true);
            convenientBanner.requestFocus();
        } else {
            recoLecturerlayout.setVisibility(GONE);
        }
    }

    /**
     * Reports whether the banner set-up has run at least once.
     */
    public boolean hasSlided() {
        return hasSlided;
    }

    /**
     * Assumes loginInfo is non-null. Every poster image string is collected, including empty ones.
     */
    private void sliderConvenientBanner() {
        List<String> networkImages = new ArrayList<>();
        if (loginInfo.getPosterItems() != null && loginInfo.getPosterItems().length > 0) {
            for (PosterItem posterItem : loginInfo.getPosterItems()) {
                networkImages.add(posterItem.getImg());
            }
        }
        // With no posters, the banner keeps whatever pages it had. Otherwise it gets one page per
        // string and turns every 3000 ms.
        if (!networkImages.isEmpty()) {
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages);
            convenientBanner.startTurning(3000);
        }
        // Set on every call, including calls with no images.
        hasSlided = true;
    }

    /**
     * The banner creates one holder per page. createView must run before UpdateUI, because
     * UpdateUI uses the ImageView that createView stores.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the banner page.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Shows the default banner image first, so a slow or failed load leaves a placeholder
            // rather than a blank page.
            imageView.setImageResource(R.mipmap.default_banner);
            ImageLoader.getInstance().displayImage(data, imageView);
        }
    }

}
