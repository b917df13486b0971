/*
 * Builds the home screen's live section: it inflates a pull-to-refresh scroll view, asks the host
 * activity's communication object for a HomeLiveInfo, and lays out the reply's new list and
 * history list as two-column grids of cards. loadLiveData runs once from the constructor and again
 * on each pull-to-refresh, and both grids are cleared first. refreshStatus is the shared state
 * that tells the callback whether to close the loading dialog (first load) or end the refresh
 * indicator (later loads). Each card carries its list item as its view tag. onClick reads that tag
 * and either logs into a live room and opens the player, or opens the course page.
 */
package com.cyrevo.snimay.widget.homecontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.widget.ViewActivityController;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.base.util.LogUtils;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.course.CourseActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.entity.HomeLiveInfo;
import com.cyrevo.snimay.widget.ElasticScrollView;
import com.cyrevo.snimay.widget.ViewController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页直播内容
 */
@SuppressLint("InflateParams")
public class LiveWidget extends LinearLayout implements ViewActivityController, View.OnClickListener {

    /**
     * Width and height of every card in both grids; both values come from
     * BaseApplication.getWidth, including the height.
     */
    private final int dp_160 = BaseApplication.getWidth(160);// 课程项的宽度
    private final int dp_145 = BaseApplication.getWidth(145);// 课程项的高度
    /**
     * True until the first server reply (success, error or cancel) has been handled. It chooses
     * between the modal loading dialog for the first load and the scroll view's own indicator for
     * later loads.
     */
    private boolean refreshStatus = true;
    private Context context;
    private ViewController viewController;
    private LayoutInflater layoutInflater;
    /**
     * The two grid containers, their header rows, and the content and empty panels, which are
     * swapped by visibility.
     */
    private LinearLayout newLiewLayoutId, wonderfulReviewLayoutId, noLiveLinearLayout, liveContentLinearLayout,
            newLiewTopLayoutId, wonderfulReviewTopLayoutId;
    private ElasticScrollView refreshScrollView;
    /**
     * Status dot images by index: 0 for live now (status 1), 1 for upcoming (status 0 and -1), 2
     * for ended (status -2 and every history card).
     */
    int[] liveStatus = new int[]{R.mipmap.point_live_green, R.mipmap.point_live_red, R.mipmap.point_live_grey};
    /**
     * Holds the loading dialog at first and may be replaced by the Wi-Fi prompt in onClick.
     * loadLiveData shows it only while refreshStatus is true, so later refreshes never show it.
     */
    BuildBean mBuildBean;

    /**
     * All views are inflated and all rows are built against the controller's activity. layout()
     * runs here, so the first data request starts as soon as the widget is constructed.
     */
    public LiveWidget(ViewController viewController, Context context) {
        super(viewController.getCyreVoActivity());
        this.context = context;
        this.viewController = viewController;
        this.layoutInflater = LayoutInflater.from(viewController.getCyreVoActivity());
        layout();
    }

    private void layout() {
        layoutInflater.inflate(R.layout.live_info, this, true);
        // Created here but shown only by loadLiveData, and only while refreshStatus is true.
        mBuildBean = DialogUIUtils.showLoading(viewController.getCyreVoActivity(), StringUtil.getText(R.string.data_loading), true, false, false, false);
        refreshScrollView = (ElasticScrollView) findViewById(R.id.refreshLiveScrollViewId);
        // The content is inflated without a parent and passed to the scroll view's addChild. The
        // grid views below must therefore be looked up in contentLayout rather than in this.
        LinearLayout contentLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.live_info_content, null, false);
        refreshScrollView.addChild(contentLayout);
        refreshScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both grids are emptied before reloading because loadLive and wonderfulReview
                // only append rows; without this step each pull would duplicate every card. The
                // grid fields are assigned just below, before any pull can fire.
                wonderfulReviewLayoutId.removeAllViews();
                newLiewLayoutId.removeAllViews();
                loadLiveData();
            }
        });
        newLiewLayoutId = (LinearLayout) contentLayout.findViewById(R.id.newLiewLayoutId);
        wonderfulReviewLayoutId = (LinearLayout) contentLayout.findViewById(R.id.wonderfulReviewLayoutId);
        noLiveLinearLayout = (LinearLayout) contentLayout.findViewById(R.id.noLiveLinearLayout);
        liveContentLinearLayout = (LinearLayout) contentLayout.findViewById(R.id.liveContentLinearLayout);
        newLiewTopLayoutId = (LinearLayout) contentLayout.findViewById(R.id.newLiewTopLayoutId);
        wonderfulReviewTopLayoutId = (LinearLayout) contentLayout.findViewById(R.id.wonderfulReviewTopLayoutId);
        loadLiveData();
    }

    //加载数据
    private void loadLiveData() {
        // Only the first load shows the modal dialog; a pull-to-refresh already has the scroll
        // view's indicator on screen.
        if (refreshStatus) {
            mBuildBean.show();
        }
        viewController.getCyreVoActivity().communication.getHomeLive(new MyCallBack<HomeLiveInfo>() {
            @Override
            public void onCall(HomeLiveInfo entity) {

                // Each of the three outcomes closes whichever indicator this load started, then
                // clears refreshStatus so every later load is treated as a pull-to-refresh.
                if (refreshStatus) {
                    DialogUIUtils.dismiss(mBuildBean);
                } else {
                    refreshScrollView.onRefreshComplete();
                }
                // If either list is non-empty, the content panel is shown. Each section's header,
                // and for new lives also its grid, is hidden when its own list is null or empty.
                // If both lists are empty, only the no-live panel shows.
                if ((entity.getHistoryList() != null && entity.getHistoryList().size() > 0)
                        || (entity.getNewList() != null && entity.getNewList().size() > 0)) {
                    noLiveLinearLayout.setVisibility(GONE);
                    liveContentLinearLayout.setVisibility(VISIBLE);
                    if (entity.getHistoryList() != null && entity.getHistoryList().size() > 0) {
                        wonderfulReviewTopLayoutId.setVisibility(VISIBLE);
                        wonderfulReview(entity);
                    } else {
                        wonderfulReviewTopLayoutId.setVisibility(GONE);
                    }
                    if (entity.getNewList() != null && entity.getNewList().size() > 0) {
                        newLiewTopLayoutId.setVisibility(VISIBLE);
                        newLiewLayoutId.setVisibility(VISIBLE);
                        loadLive(entity);
                    } else {
                        newLiewTopLayoutId.setVisibility(GONE);
                        newLiewLayoutId.setVisibility(GONE);
                    }


                } else {
                    liveContentLinearLayout.setVisibility(GONE);
                    noLiveLinearLayout.setVisibility(VISIBLE);
                }

                refreshStatus = false;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Errors and cancellation are displayed the same way as an empty reply.
                liveContentLinearLayout.setVisibility(GONE);
                noLiveLinearLayout.setVisibility(VISIBLE);
                if (refreshStatus) {
                    DialogUIUtils.dismiss(mBuildBean);
                } else {
                    refreshScrollView.onRefreshComplete();
                }
                refreshStatus = false;

            }

            @Override
            public void onCanceled(String entityName) {
                super.onCanceled(entityName);
                liveContentLinearLayout.setVisibility(GONE);
                noLiveLinearLayout.setVisibility(VISIBLE);
                if (refreshStatus) {
                    DialogUIUtils.dismiss(mBuildBean);
                } else {
                    refreshScrollView.onRefreshComplete();
                }
                refreshStatus = false;
            }
        });
    }

    //填充最新直播
    private void loadLive(HomeLiveInfo entity) {
        // Fills the new-lives grid. The null and size checks repeat the caller's, so an empty list
        // adds nothing.
        if (entity.getNewList() != null) {
            List<HomeLiveInfo.NewListBean> newList = entity.getNewList();
            if (newList.size() > 0) {
                LinearLayout courseRowLayout = null;
                for (int i = 0; i < newList.size(); i++) {
                    LinearLayout courseLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.home_new_live, null, false);
                    ImageView liveImageViewId = (ImageView) courseLayout.findViewById(R.id.liveImageViewId);
                    if (!StringUtil.isNullOrEmpty(newList.get(i).getImg())) {
                        // An image is requested only for a non-empty path, after adapteWebUrl
                        // converts it; otherwise the image view stays as inflated.
                        ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(newList.get(i).getImg()), liveImageViewId);
                    }
                    TextView liveTitleTextViewId = (TextView) courseLayout.findViewById(R.id.liveTitleTextViewId);
                    liveTitleTextViewId.setText(StringUtil.replaceNullToHg(newList.get(i).getName()));
                    TextView liveConcurrentId = (TextView) courseLayout.findViewById(R.id.liveConcurrentId);
                    ImageView liveConcurrentImageView = (ImageView) courseLayout.findViewById(R.id.liveConcurrentImageView);
                    TextView liveStatusTextview = (TextView) courseLayout.findViewById(R.id.live_status_textview);
                    ImageView livePointImageview = (ImageView) courseLayout.findViewById(R.id.live_point_imageview_id);
                    //1：直播中  0：即将直播  -1：未开始  -2：已结束
                    switch (newList.get(i).getLiveStatus()) {
                        case -2:
                            liveStatusTextview.setText(R.string.live_status_end);
                            livePointImageview.setImageResource(liveStatus[2]);
                            // The "" + prefix turns the value into a String before it is passed to
                            // replaceNullToHg.
                            liveConcurrentId.setText(StringUtil.replaceNullToHg("" + newList.get(i).getEnddate()));
                            break;
                        case -1:
                            livePointImageview.setImageResource(liveStatus[1]);
                            liveStatusTextview.setText(R.string.live_status_expectation);
                            liveConcurrentId.setText(StringUtil.replaceNullToHg("" + newList.get(i).getStartdate()));
                            break;
                        case 0:
                            livePointImageview.setImageResource(liveStatus[1]);
                            liveStatusTextview.setText(R.string.live_status_immediately);
                            liveConcurrentId.setText(StringUtil.replaceNullToHg("" + newList.get(i).getStartdate()));
                            break;
                        case 1:
                            liveStatusTextview.setText(R.string.live_status_living);
                            livePointImageview.setImageResource(liveStatus[0]);
                            liveConcurrentId.setText(StringUtil.replaceNullToHg("" + newList.get(i).getLiveConcurrent()));
                            liveConcurrentImageView.setVisibility(VISIBLE);
                            break;
                    }

                    // Even indices open a new horizontal row and odd ones join it, giving two
                    // cards per row. For example, with 5 items the rows hold items 0–1, 2–3 and 4
                    // alone. i == 0 always creates courseRowLayout before the first addView.
                    if (i % 2 == 0) {
                        courseRowLayout = new LinearLayout(viewController.getCyreVoActivity());
                        courseRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams courseRowParams = new LinearLayout.LayoutParams(-1, -2);
                        newLiewLayoutId.addView(courseRowLayout, courseRowParams);
                    }
                    // The list item is stored as the tag so onClick can read it back; every card
                    // uses this widget as its click listener.
                    courseLayout.setTag(newList.get(i));
                    courseLayout.setOnClickListener(this);
                    courseRowLayout.addView(courseLayout, new LinearLayout.LayoutParams(dp_160, dp_145));
                }
            }
        }

    }

    //精彩回顾
    private void wonderfulReview(HomeLiveInfo entity) {
        // Builds the history grid the same way as loadLive, but every card is shown as ended with
        // the grey dot, whatever its stored status.
        if (entity.getHistoryList() != null) {
            List<HomeLiveInfo.NewListBean> newList = entity.getHistoryList();
            if (newList.size() > 0) {
                LinearLayout courseRowLayout = null;

                for (int i = 0; i < newList.size(); i++) {
                    LinearLayout courseLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.home_new_live, null, false);
                    ImageView liveImageViewId = (ImageView) courseLayout.findViewById(R.id.liveImageViewId);
                    if (!StringUtil.isNullOrEmpty(newList.get(i).getImg())) {
                        ImageLoader.getInstance().displayImage(CyreVoActivity.adapteWebUrl(newList.get(i).getImg()), liveImageViewId);
                    }
                    TextView liveTitleTextViewId = (TextView) courseLayout.findViewById(R.id.liveTitleTextViewId);
                    liveTitleTextViewId.setText(StringUtil.replaceNullToHg(newList.get(i).getName()));
                    TextView liveConcurrentId = (TextView) courseLayout.findViewById(R.id.liveConcurrentId);
                    TextView liveStatusTextview = (TextView) courseLayout.findViewById(R.id.live_status_textview);
                    ImageView livePointImageview = (ImageView) courseLayout.findViewById(R.id.live_point_imageview_id);

                    liveStatusTextview.setText(R.string.live_status_end);
                    livePointImageview.setImageResource(liveStatus[2]);
                    // The end date is joined to a fixed suffix before replaceNullToHg sees it, so
                    // that call always receives a non-null string.
                    liveConcurrentId.setText(StringUtil.replaceNullToHg(newList.get(i).getEnddate() + "结束"));


                    if (i % 2 == 0) {
                        courseRowLayout = new LinearLayout(viewController.getCyreVoActivity());
                        courseRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams courseRowParams = new LinearLayout.LayoutParams(-1, -2);
                        wonderfulReviewLayoutId.addView(courseRowLayout, courseRowParams);
                    }

                    courseLayout.setTag(newList.get(i));
                    courseLayout.setOnClickListener(this);
                    courseRowLayout.addView(courseLayout, new LinearLayout.LayoutParams(dp_160, dp_145));
                }
            }

        }

    }

    /**
     * ViewActivityController lifecycle hooks; none of them does any work in this widget.
     */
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

    }

    @Override
    public void onAfterViewDestroyed() {

    }

    @Override
    public void onClick(View v) {
        // Cards are the only views given this listener and a tag, and the instanceof check keeps
        // any other view from being cast.
        if (v.getTag() != null && v.getTag() instanceof HomeLiveInfo.NewListBean) {
            final HomeLiveInfo.NewListBean livePlay = (HomeLiveInfo.NewListBean) v.getTag();
            // Only a card with status 1 and a positive getActattid goes to the live player. Every
            // other card opens CourseActivity, and history cards follow the same rule using their
            // own stored status.
            if (livePlay.getLiveStatus() == 1 && livePlay.getActattid() > 0) {
                //跳转到PC直播
                if (!CyreVoActivity.isWifiConnected(viewController.getCyreVoActivity()) &&
                        SystemConfig.getSystemConfig("WIFI_PLAY_CONFIG", true)) {
                    // Off Wi-Fi, with WIFI_PLAY_CONFIG on (it defaults to true), the user must
                    // confirm first. The check on mBuildBean keeps a second tap from opening
                    // another prompt while one is showing. On Wi-Fi, or with the setting off, the
                    // else branch logs in directly.
                    if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                        mBuildBean = DialogUIUtils.showMdAlert(viewController.getCyreVoActivity(), StringUtil.getText(R.string.promit), StringUtil.getText(R.string.enableWifiPlayLivePrompt), false, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                // onPositive repeats the direct-login path of the else branch,
                                // using the user id, room id and viewer name from the card.
                                LoginInfo info = new LoginInfo();
                                info.setUserId(livePlay.getLiveUserid());
                                info.setRoomId(livePlay.getRoomid());
                                info.setViewerName(livePlay.getLiveUsername());
                                info.setViewerToken("111111");
                                // The listener and LoginInfo are registered before startLogin.
                                // onLogin opens PcLivePlayActivity with the card's getResid,
                                // getModid and getActattid, plus its live status under
                                // ENTITY_NAME. onException does nothing, so a failed login leaves
                                // the user on this screen.
                                DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {

                                    @Override
                                    public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {

                                        Intent mIntent = new Intent(viewController.getCyreVoActivity(), PcLivePlayActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
                                        // existing PcLivePlayActivity in the task instead of
                                        // stacking another copy on top.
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

                                DWLive.getInstance().startLogin();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                        // The button labels are set after the dialog is created, and the dialog is
                        // then shown explicitly.
                        mBuildBean.setBtnText(StringUtil.getText(R.string.enableWifiPlayOk), StringUtil.getText(R.string.enableWifiPlayCancel));
                        mBuildBean.show();
                    }
                } else {
                    // The same login-and-open sequence as onPositive, run without asking.
                    LoginInfo info = new LoginInfo();
                    info.setUserId(livePlay.getLiveUserid());
                    info.setRoomId(livePlay.getRoomid());
                    info.setViewerName(livePlay.getLiveUsername());
                    info.setViewerToken("111111");
                    DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {

                        @Override
                        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {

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

                    DWLive.getInstance().startLogin();
                }
            } else {

                // The course page receives the card's id and type; every card that is not live
                // with a positive getActattid takes this path.
                Intent mIntent = new Intent(viewController.getCyreVoActivity(), CourseActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("COURSE_ID", livePlay.getId());
                mIntent.putExtra("ENTITY_TYPE", livePlay.getType());
                LogUtils.d(livePlay.getId() + "course___" + livePlay.getType());
                viewController.getCyreVoActivity().startActivity(mIntent);
            }
        }
    }
}
