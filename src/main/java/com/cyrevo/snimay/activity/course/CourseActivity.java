/*
 * Shows one course as a video player above four fragment tabs, plus an operate button for
 * enrolling, joining or cancelling an enrollment. Each onResume re-fetches the course learn info
 * unless a dialog is showing. The first response builds the tabs and picks the default module.
 * Later responses refresh the fragments only while the content tab is selected. startModule opens
 * a module: it first reports the watch time of a video that was open, then sends the module by
 * type to the player, a web page, a live or replay room, a document screen, a share or assignment
 * dialog, or a test dialog. A one-second Timer counts playing seconds into attemptTime, which
 * startModule and onDestroy send to the server. Scan results come back through onActivityResult
 * and are acted on only when their domain matches the server's authority.
 */
package com.cyrevo.snimay.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.dto.JsFunction;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bokecc.dwlive.activity.PcLivePlayActivity;
import com.bokecc.dwlive.activity.ReplayActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.dl7.player.media.IjkPlayerView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.easytabs.Builder.EasyTabsBuilder;
import com.cyrevo.easytabs.Interface.TabsListener;
import com.cyrevo.easytabs.Items.TabItem;
import com.cyrevo.easytabs.View.EasyTabs;
import com.cyrevo.snimay.IntentUtil;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.activity.exam.TestAnswerOrResultActivity;
import com.cyrevo.snimay.activity.forum.EditCourseShareActivity;
import com.cyrevo.snimay.activity.resourse.ResourceCenterActivity;
import com.cyrevo.snimay.activity.resourse.ResourcePreviewActivity;
import com.cyrevo.snimay.communication.MyCallBack;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.ScanResult;
import com.cyrevo.snimay.entity.course.AssignmentOrShareParam;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.course.CourseLiveRecord;
import com.cyrevo.snimay.entity.course.CourseModule;
import com.cyrevo.snimay.entity.course.EnrollmentInfo;
import com.cyrevo.snimay.entity.course.ResourseModule;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.entity.exam.TestInfo;
import com.cyrevo.snimay.service.CacheService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CourseActivity extends CyreVoActivity implements View.OnClickListener {
    /**
     * Intent extra keys. onCreate reads the course, attendance and project ids with a default of 0
     * and AUTO_START with a default of false. LIVEIMAGEURL is only written into the refresh
     * broadcast that startModule sends.
     */
    public static final String COURSE_ID = "COURSE_ID";
    public static final String COURSE_ATT_ID = "COURSE_ATT_ID";
    public static final String COURSE_PID = "P_ID";
    public static final String LIVEIMAGEURL = "LIVEIMAGEURL";
    public static final String AUTO_START = "AUTO_START";

    private EasyTabsBuilder easyTabsBuilder;
    private EasyTabs tabs;
    private IjkPlayerView mPlayerView;
    /**
     * The array order fixes the tab indices. Index 1 is cast to CourseContentFragment when a
     * module is highlighted and when files are cached, so it has to stay the content fragment.
     */
    private BaseFragment[] courseFragment;
    /**
     * One dialog handle is shared by loading spinners, alerts and choice lists. Most entry points
     * open a new dialog only when this one's dialog is absent or not showing, which keeps these
     * dialogs from stacking.
     */
    private BuildBean mBuildBean;
    private long courseId;
    private long courseAttId;
    private long projectId;
    /**
     * Null until the first enterCourseLearn response arrives. Each later response replaces it, and
     * the operate button handlers and startModule read it directly.
     */
    private CourseLearnInfo courseLearnInfo;
    /**
     * The module the player or last opened screen belongs to. startModule and onDestroy read its
     * ResourseModule to submit the access period, so replacing it drops the data of the video that
     * is playing.
     */
    private CourseModule currentCourseModule;
    /**
     * Kept in step with the tab listener. A reload refreshes the fragments and re-matches the
     * current module only while this is 1.
     */
    private int currentTabPosition;
    /**
     * False until the first response has built the tabs. It decides whether a reload shows its
     * spinner and does the one-time setup.
     */
    private boolean isLoaded;
    private Button operateBtn;
    private boolean isAutoStart;
    /**
     * Timer for the play-seconds counter. startMediaPlay cancels it and creates a new one for each
     * media start. onDestroy cancels it and sets it to null, which tells a runnable posted later
     * not to start a counter.
     */
    private Timer cdt;
    /**
     * Seconds counted while the player reports it is playing. It is reset to 0 when new media
     * starts, incremented on the Timer thread, and sent as the access period.
     */
    private long attemptTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, and 0 is passed as-is to the learn-info request.
        courseId = getIntent().getLongExtra(COURSE_ID, 0);
        courseAttId = getIntent().getLongExtra(COURSE_ATT_ID, 0);
        projectId = getIntent().getLongExtra(COURSE_PID, 0);
        isAutoStart = getIntent().getBooleanExtra(AUTO_START, false);

        setContentView(R.layout.course);

        tabs = (EasyTabs) findViewById(R.id.EasyTabs);
        courseFragment = new BaseFragment[]{new CourseDetailFragment(), new CourseContentFragment(), new CourseNoteFragment(), new CourseCommentFragment()};
        // The builder is only configured here. Build is called once the first response arrives,
        // because the start tab depends on whether the user is an attendee and the fragments need
        // their arguments first.
        easyTabsBuilder = EasyTabsBuilder.with(tabs).addTabs(
                new TabItem(courseFragment[0], StringUtil.getText(R.string.courseDetail)),
                new TabItem(courseFragment[1], StringUtil.getText(R.string.courseContent)),
                new TabItem(courseFragment[2], StringUtil.getText(R.string.courseLearnNotes)),
                new TabItem(courseFragment[3], StringUtil.getText(R.string.courseGrading))
        ).setTextColors(ViewProcessUtil.getColor(R.color.font_green_4), ViewProcessUtil.getColor(R.color.black)).setIndicatorColor(ViewProcessUtil.getColor(R.color.font_green_4)).withListener(new TabsListener() {
            @Override
            public void onScreenPosition(int position) {
                currentTabPosition = position;
            }
        });

        mPlayerView = (IjkPlayerView) findViewById(R.id.videoPlayerViewId);
        mPlayerView.mPlayerThumb.setImageResource(R.mipmap.course);
        // init runs before the listeners below are attached to the player.
        mPlayerView.init();
        // The play tap is gated on attendance. A user with no attendance id gets a toast. With no
        // current module there is a different toast. A VIDEO or AUDIO module that has never played
        // goes through startModule to fetch its URL. Once it has played, returning true lets the
        // player itself toggle playback. Any other module type always goes through startModule.
        mPlayerView.setOnIvPlayClickListener(new IjkPlayerView.OnIvPlayTouchListener() {
            @Override
            public boolean onIvPlayTouch() {
                // true lets the player handle the touch itself
                boolean handled = false;

                if (courseLearnInfo.getActivityAttendance() != null && courseLearnInfo.getActivityAttendance().getId() != 0) {
                    if (currentCourseModule != null) {
                        if ("VIDEO".equals(currentCourseModule.getTypecode()) || "AUDIO".equals(currentCourseModule.getTypecode())) {
                            if (mPlayerView.isNeverPlay()) {
                                startModule(currentCourseModule);
                            } else {
                                handled = true;
                            }
                        } else {
                            startModule(currentCourseModule);
                        }
                    } else {
                        DialogUIUtils.showToast(R.string.notAllowPlay);
                    }
                } else {
                    DialogUIUtils.showToast(R.string.notAllowPlay2);
                }

                return handled;
            }
        });
        // When media ends, the module list is walked until the current module is found by module
        // id. Only the next entry is looked at, and the loop breaks right after it. For modules
        // [A, B, C] with A finished, only B can be offered. If B may not be entered, C is never
        // considered. If A is last, nothing happens.
        mPlayerView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                boolean foundCurrent = false;
                for (final CourseModule courseModule : courseLearnInfo.getActivityInfo().getModuleList()) {
                    if (!foundCurrent) {
                        if (courseModule.getModuleid() == currentCourseModule.getModuleid()) {
                            foundCurrent = true;
                        }
                    } else {
                        // only the module right after the current one is offered
                        if (courseModule.isAllowEnter() && (courseModule.getType() == 1 || (courseModule.getType() == 2 && !"ico_module_questionnaire".equals(courseModule.getIco_module())))
                                && (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing())) {
                            // The message text differs for a resource module (type 1) and a test
                            // module (type 2).
                            mBuildBean = DialogUIUtils.showMdAlert(CourseActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(courseModule.getType() == 1 ? R.string.modulePlayOverAgain : R.string.modulePlayOverAgain2), false, false, new DialogUIListener() {
                                @Override
                                public void onPositive() {
                                    // startModule returns true only when it accepted the module,
                                    // and only then is the content tab's highlight moved to it.
                                    if (startModule(courseModule)) {
                                        ((CourseContentFragment) courseFragment[1]).setCurrentModule(courseModule, null);
                                    }
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                            mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
                            mBuildBean.show();
                        }
                        break;
                    }
                }
            }
        });

        // The Timer starts with no task. startMediaPlay replaces it before scheduling the counter,
        // and onDestroy needs it non-null to cancel it.
        cdt = new Timer();

        operateBtn = (Button) findViewById(R.id.operateBtnId);
        operateBtn.setOnClickListener(this);
    }

    /**
     * If a dialog is showing, the whole reload is skipped, so resuming under an open prompt keeps
     * the old data. The spinner bean is created on every reload but shown only before the first
     * load, so later reloads run silently.
     */
    private void reloadCourseLearnInfo() {
        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
            mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), true, false, false, false);
            if (!isLoaded) {
                mBuildBean.show();
            }

            // The request is keyed by course, attendance and project id. The success handler runs
            // one of two branches, depending on isLoaded.
            communication.enterCourseLearn(new MyCallBack<CourseLearnInfo>() {
                @Override
                public void onCall(CourseLearnInfo myCourseLearnInfo) {
                    courseLearnInfo = myCourseLearnInfo;

                    if (!isLoaded) {
                        tabs.setVisibility(View.VISIBLE);
                        mPlayerView.setVisibility(View.VISIBLE);

                        DialogUIUtils.dismiss(mBuildBean);

                        if (!StringUtil.isNullOrEmpty(myCourseLearnInfo.getActivityInfo().getImgFullpath())) {
                            ImageLoader.getInstance().displayImage(adapteWebUrl(myCourseLearnInfo.getActivityInfo().getImgFullpath()), mPlayerView.mPlayerThumb);
                        }
                        // One bundle holding the whole learn info is given to all four fragments.
                        // It is set before Build attaches the fragments.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", myCourseLearnInfo);
                        courseFragment[0].setArguments(bundle);
                        courseFragment[1].setArguments(bundle);
                        courseFragment[2].setArguments(bundle);
                        courseFragment[3].setArguments(bundle);

                        // An attendee (attendance id above 0) lands on the content tab, index 1.
                        // Anyone else lands on the detail tab, index 0.
                        if (myCourseLearnInfo.getActivityAttendance() != null && myCourseLearnInfo.getActivityAttendance().getId() > 0) {
                            easyTabsBuilder.Build(1);
                        } else {
                            easyTabsBuilder.Build(0);
                        }

                        // The default module is the first one flagged isDefaultStart. If none is
                        // flagged, currentCourseModule stays null, and the play tap then shows the
                        // notAllowPlay toast.
                        CourseModule[] courseModules = myCourseLearnInfo.getActivityInfo().getModuleList();
                        if (courseModules != null && courseModules.length > 0) {
                            for (int i = 0; i < courseModules.length; i++) {
                                if (courseModules[i].isDefaultStart()) {
                                    currentCourseModule = courseModules[i];

                                    break;
                                }
                            }
                        }

                        // The operate button appears only for non-attendees who have at least one
                        // allowed operation. The label follows the same priority as onClick:
                        // enroll, then involve, then delete. For example, with involve and delete
                        // both allowed, the button reads "involve" and a click calls
                        // enroll("INVOLVE").
                        if (myCourseLearnInfo.getActivityAttendance() == null || myCourseLearnInfo.getActivityAttendance().getId() == 0) {
                            if (myCourseLearnInfo.getActivityOperate().isAllowEnroll() || myCourseLearnInfo.getActivityOperate().isAllowInvolve() || myCourseLearnInfo.getActivityOperate().isAllowDelete()) {
                                operateBtn.setVisibility(View.VISIBLE);
                                if (myCourseLearnInfo.getActivityOperate().isAllowEnroll()) {
                                    operateBtn.setText(R.string.operate_enroll);
                                } else if (myCourseLearnInfo.getActivityOperate().isAllowInvolve()) {
                                    operateBtn.setText(R.string.operate_involve);
                                } else if (myCourseLearnInfo.getActivityOperate().isAllowDelete()) {
                                    operateBtn.setText(R.string.operate_del);
                                }
                            } else {
                                operateBtn.setVisibility(View.GONE);
                            }
                        } else {
                            operateBtn.setVisibility(View.GONE);
                        }

                        // Auto start fires only for an attendee whose default module is a VIDEO.
                        // Other types wait for a tap.
                        if (isAutoStart) {
                            if (myCourseLearnInfo.getActivityAttendance() != null && myCourseLearnInfo.getActivityAttendance().getId() > 0 && currentCourseModule != null && currentCourseModule.getTypecode().equals("VIDEO")) {
                                startModule(currentCourseModule);
                            }
                        }

                        // This is set last, so every later response takes the refresh branch
                        // below.
                        isLoaded = true;
                    } else if (currentTabPosition == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", myCourseLearnInfo);
                        courseFragment[0].reloadData(bundle);
                        courseFragment[1].reloadData(bundle);
                        courseFragment[2].reloadData(bundle);
                        courseFragment[3].reloadData(bundle);

                        CourseModule[] courseModules = myCourseLearnInfo.getActivityInfo().getModuleList();
                        if (courseModules != null && courseModules.length > 0) {
                            for (int i = 0; i < courseModules.length; i++) {
                                if (currentCourseModule != null ? currentCourseModule.getId() == courseModules[i].getId() : courseModules[i].isDefaultStart()) {
                                    // The module objects in a fresh response carry no
                                    // ResourseModule. The current module is looked up by id and
                                    // its fetched one is carried over, so the next
                                    // startModule and onDestroy can still submit the access period
                                    // of the video that is playing. Without a current module, the
                                    // default module is taken with no ResourseModule.
                                    ResourseModule oldResourseModule = null;
                                    if (currentCourseModule != null && currentCourseModule.getId() == courseModules[i].getId()) {
                                        oldResourseModule = currentCourseModule.getResourseModule();
                                    }
                                    currentCourseModule = courseModules[i];
                                    currentCourseModule.setResourseModule(oldResourseModule);

                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // The spinner is dismissed before the base callback handles the error, so the
                    // error display is not left under a loading dialog. The same applies to
                    // cancellation below.
                    DialogUIUtils.dismiss(mBuildBean);

                    super.onError(t);
                }

                @Override
                public void onCanceled(String entityName) {
                    DialogUIUtils.dismiss(mBuildBean);

                    super.onCanceled(entityName);
                }
            }, courseId, courseAttId, projectId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPlayerView.onResume();
        // The reload also runs when the user returns from a test, document or live screen, which
        // brings module statuses up to date.
        reloadCourseLearnInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (cdt != null) {
            // The counter is stopped before the final submit so attemptTime no longer changes. The
            // null tells a pending startMediaPlay runnable not to schedule a new counter.
            cdt.cancel();
            cdt = null;
        }

        // The last access period is sent only for a VIDEO module whose resource data was fetched
        // and that has at least one counted second. The player position is sent in seconds, and
        // the response is ignored.
        if (currentCourseModule != null && currentCourseModule.getResourseModule() != null
                && "VIDEO".equals(currentCourseModule.getTypecode()) && attemptTime > 0) {
            //提交前一个已打开模块的访问时长
            communication.saveResourseAccessPeriod(new MyCallBack<String>() {
                @Override
                public void onCall(String result) {

                }
            }, currentCourseModule.getResourseModule().getActAttId(), currentCourseModule.getResourseModule().getModId(), currentCourseModule.getResourseModule().getId(),
                    currentCourseModule.getResourseModule().getSession_id(), true, attemptTime, mPlayerView.getCurPosition() / 1000);
        }

        // The player is destroyed after its position has been read for the submit above.
        mPlayerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mPlayerView.configurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets volume keys first. Other keys, and volume keys it declines, go to the
        // default handling.
        if (mPlayerView.handleVolumeKey(keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to consume back. The activity closes only when the
        // player returns false.
        if (!mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The branch order matches the label priority set when the button was shown. Enrolling and
     * cancelling ask for confirmation first, while joining is submitted at once.
     */
    @Override
    public void onClick(View v) {
        if (v == operateBtn) {
            if (courseLearnInfo.getActivityOperate().isAllowEnroll()) {
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                    mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.enrollSure, courseLearnInfo.getActivityInfo().getTypename()), false, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            enroll("ENROLL");
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
                    mBuildBean.show();
                }
            } else if (courseLearnInfo.getActivityOperate().isAllowInvolve()) {
                enroll("INVOLVE");
            } else if (courseLearnInfo.getActivityOperate().isAllowDelete()) {
                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                    mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.cancelEnrollSure, courseLearnInfo.getActivityInfo().getTypename()), false, false, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            cancelEnroll();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
                    mBuildBean.show();
                }
            }
        }
    }

    /**
     * Opens a module and returns whether it was accepted. It returns false when the module may not
     * be entered, when the same module is already playing, or when a share or assignment dialog is
     * already up. It returns true otherwise, even when the actual launch happens later in a
     * callback or is skipped by a dialog guard. Share and assignment return true before the
     * current module is updated and before the broadcast.
     */
    public final boolean startModule(final CourseModule courseModule) {
        boolean result = true;

        // Entry is allowed for enterable modules and for an AFCOURSE whose result may be checked.
        // SHARE and ASSIGNMENT always pass here, and their own dialogs decide later.
        if (courseModule.isAllowEnter() || ("AFCOURSE".equals(courseModule.getModuletype()) && courseModule.isAllowCheckResult())
                || "SHARE".equals(courseModule.getModuletype()) || "ASSIGNMENT".equals(courseModule.getModuletype())) {
            // Tapping the module that is already playing (same module id while the player is
            // playing) does nothing and returns false. A paused or different module goes on.
            if (currentCourseModule == null || courseModule.getModuleid() != currentCourseModule.getModuleid() || !mPlayerView.isPlaying()) {
                // The watch time of the video being left is reported, read while
                // currentCourseModule still points at it. A successful save triggers a reload so
                // statuses refresh. attemptTime is not cleared here; the next media start resets
                // it.
                if (currentCourseModule != null && currentCourseModule.getResourseModule() != null && "VIDEO".equals(currentCourseModule.getTypecode())) {
                    if (!"VIDEO".equals(courseModule.getTypecode())) {
                        // The player is reset only when leaving video for another type. Going from
                        // one video to another switches the path in startMediaPlay instead.
                        mPlayerView.reset();
                    }

                    //提交前一个已打开模块的访问时长
                    communication.saveResourseAccessPeriod(new MyCallBack<String>() {
                        @Override
                        public void onCall(String success) {
                            reloadCourseLearnInfo();
                        }
                    }, currentCourseModule.getResourseModule().getActAttId(), currentCourseModule.getResourseModule().getModId(), currentCourseModule.getResourseModule().getId(),
                            currentCourseModule.getResourseModule().getSession_id(), true, attemptTime, mPlayerView.getCurPosition() / 1000);
                }

                if (courseModule.getType() == 1) {
                    // These types, AUDIO included, open the server's web player page. It receives
                    // the attendance id, the module's entity id, its module id and a forwardPage
                    // of "wap".
                    if ("SCORM".equals(courseModule.getTypecode()) || "AICC".equals(courseModule.getTypecode()) || "AUDIO".equals(courseModule.getTypecode())) {
                        IntentUtil.jumpToWebViewActivity(this, courseModule.getModulename(), false, "learn/resource!player.shtml", null,
                                MapUtil.getMap(new String[]{"actAttId", "id", "modId", "forwardPage"},
                                        new Object[]{String.valueOf(courseLearnInfo.getActivityAttendance().getId()), String.valueOf(courseModule.getId()),
                                                String.valueOf(courseModule.getModuleid()), "wap"}), true);
                    } else if ("VIRTUALROOM".equals(courseModule.getTypecode())) {
                        // A replayable room lists recorded sessions. Otherwise the user joins the
                        // live room.
                        if (courseModule.isAllowReplay()) {
                            if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                                // The records are fetched for the module's room. An empty or null
                                // list shows the "ended" toast and no dialog.
                                communication.getLiveRecordList(new MyCallBack<List<CourseLiveRecord>>() {
                                    @Override
                                    public void onCall(final List<CourseLiveRecord> courseLiveRecordList) {
                                        if (courseLiveRecordList != null && !courseLiveRecordList.isEmpty()) {
                                            mBuildBean = DialogUIUtils.showMdAlert(CourseActivity.this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.courseLiveIsEndedPrompt), false, false, new DialogUIListener() {
                                                @Override
                                                public void onPositive() {
                                                    DialogUIUtils.dismiss(mBuildBean);

                                                    // With a single recording, the user goes straight to
                                                    // login. With several, a single-choice list of time
                                                    // ranges is shown, and the chosen position picks the
                                                    // live id.
                                                    if (courseLiveRecordList.size() == 1) {
                                                        ReplayLoginInfo info = new ReplayLoginInfo();
                                                        info.setUserId(courseModule.getLiveUserid());
                                                        info.setRoomId(courseModule.getRoomid());
                                                        info.setLiveId(courseLiveRecordList.get(0).getLiveId());
                                                        info.setViewerName(courseModule.getLiveUsername());
                                                        info.setViewerToken("111111");
                                                        // The replay screen is opened only from the onLogin
                                                        // callback, after startLogin succeeds with these
                                                        // parameters.
                                                        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                                                            @Override
                                                            public void onLogin(TemplateInfo templateInfo) {
                                                                Intent mIntent = new Intent(CourseActivity.this, ReplayActivity.class);
                                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(mIntent);
                                                            }

                                                            @Override
                                                            public void onException(DWLiveException e) {

                                                            }
                                                        }, info);
                                                        DWLiveReplay.getInstance().startLogin();
                                                    } else {
                                                        // Item i holds the time range of record i, so the
                                                        // clicked position indexes straight back into
                                                        // courseLiveRecordList.
                                                        String[] itemArray = new String[courseLiveRecordList.size()];
                                                        for (int i = 0; i < courseLiveRecordList.size(); i++) {
                                                            itemArray[i] = courseLiveRecordList.get(i).getTimeRange();
                                                        }
                                                        mBuildBean = DialogUIUtils.showSingleChoose(CourseActivity.this, StringUtil.getText(R.string.courseLiveRecordList), 0, itemArray, new DialogUIItemListener() {
                                                            @Override
                                                            public void onItemClick(CharSequence text, int position) {
                                                                DialogUIUtils.dismiss(mBuildBean);

                                                                ReplayLoginInfo info = new ReplayLoginInfo();
                                                                info.setUserId(courseModule.getLiveUserid());
                                                                info.setRoomId(courseModule.getRoomid());
                                                                info.setLiveId(courseLiveRecordList.get(position).getLiveId());
                                                                info.setViewerName(courseModule.getLiveUsername());
                                                                info.setViewerToken("111111");
                                                                DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                                                                    @Override
                                                                    public void onLogin(TemplateInfo templateInfo) {
                                                                        Intent mIntent = new Intent(CourseActivity.this, ReplayActivity.class);
                                                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                        startActivity(mIntent);
                                                                    }

                                                                    @Override
                                                                    public void onException(DWLiveException e) {

                                                                    }
                                                                }, info);
                                                                DWLiveReplay.getInstance().startLogin();
                                                            }
                                                        });
                                                        mBuildBean.show();
                                                    }
                                                }

                                                @Override
                                                public void onNegative() {
                                                    DialogUIUtils.dismiss(mBuildBean);
                                                }
                                            });
                                            mBuildBean.setBtnText(StringUtil.getText(R.string.ok), StringUtil.getText(R.string.cancel));
                                            mBuildBean.show();
                                        } else {
                                            DialogUIUtils.showToast(R.string.courseLiveIsEnded);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                    }

                                    @Override
                                    public void onCanceled(String entityName) {
                                        super.onCanceled(entityName);
                                    }
                                }, courseModule.getRoomid());
                            }
                        } else {
                            // A running live room (status 1) off Wi-Fi asks for consent first when
                            // WIFI_PLAY_CONFIG is on, which is the default. In every other case
                            // the user logs in to the room directly.
                            if (courseModule.getLiveStatus() == 1 && !isWifiConnected(this) && SystemConfig.getSystemConfig("WIFI_PLAY_CONFIG", true)) {
                                if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                                    mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit), StringUtil.getText(R.string.enableWifiPlayLivePrompt), false, false, new DialogUIListener() {
                                        @Override
                                        public void onPositive() {
                                            LoginInfo info = new LoginInfo();
                                            info.setUserId(courseModule.getLiveUserid());
                                            info.setRoomId(courseModule.getRoomid());
                                            info.setViewerName(courseModule.getLiveUsername());
                                            info.setViewerToken("111111");
                                            DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                                @Override
                                                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                                    // The live screen receives the module's entity id,
                                                    // module id and attendance id. Its ENTITY_NAME extra
                                                    // carries the module's live status value.
                                                    Intent mIntent = new Intent(CourseActivity.this, PcLivePlayActivity.class);
                                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mIntent.putExtra("ENTITY_ID", courseModule.getId());
                                                    mIntent.putExtra("MODULE_ID", courseModule.getModuleid());
                                                    mIntent.putExtra("ACT_ATT_ID", courseLearnInfo.getActivityAttendance().getId());
                                                    mIntent.putExtra("ENTITY_NAME", courseModule.getLiveStatus());
                                                    startActivity(mIntent);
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
                                    mBuildBean.setBtnText(StringUtil.getText(R.string.enableWifiPlayOk), StringUtil.getText(R.string.enableWifiPlayCancel));
                                    mBuildBean.show();
                                }
                            } else {
                                LoginInfo info = new LoginInfo();
                                info.setUserId(courseModule.getLiveUserid());
                                info.setRoomId(courseModule.getRoomid());
                                info.setViewerName(courseModule.getLiveUsername());
                                info.setViewerToken("111111");
                                DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                    @Override
                                    public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                        Intent mIntent = new Intent(CourseActivity.this, PcLivePlayActivity.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mIntent.putExtra("ENTITY_ID", courseModule.getId());
                                        mIntent.putExtra("MODULE_ID", courseModule.getModuleid());
                                        mIntent.putExtra("ACT_ATT_ID", courseLearnInfo.getActivityAttendance().getId());
                                        mIntent.putExtra("ENTITY_NAME", courseModule.getLiveStatus());
                                        startActivity(mIntent);
                                    }

                                    @Override
                                    public void onException(DWLiveException e) {

                                    }
                                }, info);
                                DWLive.getInstance().startLogin();
                            }
                        }
                    } else if ("VIDEO".equals(courseModule.getTypecode())) {
                        // Video off Wi-Fi asks first when WIFI_PLAY_CONFIG is on, which is the
                        // default. Only the positive answer fetches and plays the media.
                        if (!isWifiConnected(this) && SystemConfig.getSystemConfig("WIFI_PLAY_CONFIG", true)) {
                            if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                                mBuildBean = DialogUIUtils.showMdAlert(this, StringUtil.getText(R.string.promit),
                                        StringUtil.getText(R.string.enableWifiPlayPrompt), false, false, new DialogUIListener() {
                                            @Override
                                            public void onPositive() {
                                                startMediaPlay(courseModule);
                                            }

                                            @Override
                                            public void onNegative() {

                                            }
                                        });
                                mBuildBean.setBtnText(StringUtil.getText(R.string.enableWifiPlayOk), StringUtil.getText(R.string.enableWifiPlayCancel));
                                mBuildBean.show();
                            }
                        } else {
                            startMediaPlay(courseModule);
                        }
                    } else if ("OFFICE".equals(courseModule.getTypecode()) || "PDF".equals(courseModule.getTypecode())
                            || "WEBFILE".equals(courseModule.getTypecode()) || "IMAGE".equals(courseModule.getTypecode())) {
                        // The player thumbnail goes back to the course image, since the player is
                        // not used for these types. Then the document screen opens with the
                        // module's ids and the attendance id.
                        if (!StringUtil.isNullOrEmpty(courseLearnInfo.getActivityInfo().getImgFullpath())) {
                            ImageLoader.getInstance().displayImage(adapteWebUrl(courseLearnInfo.getActivityInfo().getImgFullpath()), mPlayerView.mPlayerThumb);
                        } else {
                            mPlayerView.mPlayerThumb.setImageResource(R.mipmap.course);
                        }

                        Intent mIntent = new Intent(this, CourseModuleActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("ENTITY_ID", courseModule.getId());
                        mIntent.putExtra("ENTITY_TYPE", courseModule.getTypecode());
                        mIntent.putExtra("MOD_ID", courseModule.getModuleid());
                        mIntent.putExtra("ATT_ID", courseLearnInfo.getActivityAttendance().getId());
                        mIntent.putExtra("ENTITY_NAME", courseModule.getModulename());
                        startActivity(mIntent);
                    } else if ("SHARE".equals(courseModule.getModuletype())) {
                        // An open dialog blocks the share prompt, and false tells the completion
                        // handler not to move the highlight.
                        if (mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()) {
                            return false;
                        }

                        // The message depends on whether the share module's status is "completed".
                        // The positive button browses the forum post, and the negative button
                        // opens the editor.
                        mBuildBean = DialogUIUtils.showAlert(this, StringUtil.getText(R.string.promit),
                                StringUtil.getText("completed".equals(courseModule.getModstatuscode()) ? R.string.share_promit_2 : R.string.share_promit_1), "", "",
                                StringUtil.getText(R.string.brower_share), StringUtil.getText(R.string.submit_share), false, true, true, new DialogUIListener() {
                                    @Override
                                    public void onPositive() {
                                        DialogUIUtils.dismiss(mBuildBean);

                                        // The post URL is built from the server base, the activity
                                        // id as pid and the module's forum message id.
                                        String url = communication.getServerMainUrl() + "wap/index.html#/learningcircle/detail?from=detail&pid="
                                                + courseLearnInfo.getActivityInfo().getId() + "&id=" + courseModule.getForummessageid();
                                        IntentUtil.jumpToWebViewActivity(CourseActivity.this, false, StringUtil.getText(R.string.postDetail), true, url,
                                                "ACTIVITY_FLAG_POST_DETAIL", null, null, "JS_INTERFACE_CURRENT_ACTIVITY",
                                                new JsFunction[]{new JsFunction("wap/index.html#/learningcircle/detail", "platform", new String[]{"Android"})}, true);
                                    }

                                    @Override
                                    public void onNegative() {
                                        DialogUIUtils.dismiss(mBuildBean);

                                        // SHARE passes the entry gate even when it may not be
                                        // entered, so the check is made here. A blocked user gets
                                        // the module's own prompt.
                                        if (courseModule.isAllowEnter()) {
                                            Intent mIntent = new Intent(CourseActivity.this, EditCourseShareActivity.class);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mIntent.putExtra("ENTITY_INFO", new AssignmentOrShareParam(courseModule.getForummessageid(), "SHARE",
                                                    courseLearnInfo.getActivityAttendance().getId(), courseModule.getModuleid(), courseModule.getId()));
                                            startActivity(mIntent);
                                        } else {
                                            ShowText.showToast(StringUtil.replaceNullToHg(courseModule.getNotAllowEnterPrompt()));
                                        }
                                    }
                                });
                        mBuildBean.show();

                        return true;
                    } else if ("ASSIGNMENT".equals(courseModule.getModuletype())) {
                        if (mBuildBean != null && mBuildBean.dialog != null && mBuildBean.dialog.isShowing()) {
                            return false;
                        }

                        // The message is chosen in order. A "notstart" status gives prompt 1.
                        // Otherwise a score above 0 gives prompt 3 with the score formatted to 0
                        // decimals. Anything else gives prompt 2. For example, an "inprogress"
                        // status with score 0 gives prompt 2.
                        mBuildBean = DialogUIUtils.showAlert(this, StringUtil.getText(R.string.promit),
                                "notstart".equals(courseModule.getModstatuscode()) ? StringUtil.getText(R.string.assignment_promit_1)
                                        : courseModule.getModscore() > 0 ? StringUtil.getText(R.string.assignment_promit_3, StringUtil.getStrFromFloat(courseModule.getModscore(), 0))
                                        : StringUtil.getText(R.string.assignment_promit_2), "", "",
                                StringUtil.getText(R.string.brower_assignment), StringUtil.getText(R.string.submit_assignment), false, true, true, new DialogUIListener() {
                                    @Override
                                    public void onPositive() {
                                        DialogUIUtils.dismiss(mBuildBean);

                                        // Browsing fetches the catalog of the module's resource
                                        // category and opens the resource center on its first
                                        // entry. An empty result opens nothing.
                                        communication.getResourseCatalogList(new MyCallBack<List<Catalog>>() {
                                            @Override
                                            public void onCall(List<Catalog> catalogList) {
                                                if (!ListUtil.isNullOrEmpty(catalogList)) {
                                                    Intent mIntent = new Intent(CourseActivity.this, ResourceCenterActivity.class);
                                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mIntent.putExtra("ENTITY_ID", courseLearnInfo.getActivityInfo().getId());
                                                    mIntent.putExtra("RES_CATALOG_INFO", catalogList.get(0));
                                                    startActivity(mIntent);
                                                }
                                            }
                                        }, courseModule.getRescatid(), false);
                                    }

                                    @Override
                                    public void onNegative() {
                                        DialogUIUtils.dismiss(mBuildBean);

                                        // As with SHARE, the entry check is made only when the
                                        // user chooses to submit.
                                        if (courseModule.isAllowEnter()) {
                                            Intent mIntent = new Intent(CourseActivity.this, ResourcePreviewActivity.class);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mIntent.putExtra("ENTITY_TYPE", "ASSIGNMENT");
                                            mIntent.putExtra("ENTITY_INFO", new AssignmentOrShareParam(courseModule.getRescatid(), "ASSIGNMENT",
                                                    courseLearnInfo.getActivityAttendance().getId(), courseModule.getModuleid(), courseModule.getId(), 0L));
                                            startActivity(mIntent);
                                        } else {
                                            ShowText.showToast(StringUtil.replaceNullToHg(courseModule.getNotAllowEnterPrompt()));
                                        }
                                    }
                                });
                        mBuildBean.show();

                        return true;
                    }
                } else if (courseModule.getType() == 2) {
                    // For tests, one unshown loading bean is created. SURVEY shows it at once and
                    // enters the answer screen directly. Other tests first fetch their info and
                    // show a summary dialog, and its buttons reuse this bean as their spinner.
                    if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                        mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.data_loading), false, false, false, false);

                        if ("SURVEY".equals(courseModule.getModuletype())) {
                            mBuildBean.show();
                            communication.enterTestDetail(new MyCallBack<TestDetailReport>() {
                                @Override
                                public void onCall(TestDetailReport testDetailReport) {
                                    DialogUIUtils.dismiss(mBuildBean);

                                    Intent mIntent = new Intent(CourseActivity.this, TestAnswerOrResultActivity.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mIntent.putExtra("TEST_NAME", courseModule.getModulename());
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", testDetailReport);
                                    mIntent.putExtras(mBundle);
                                    startActivity(mIntent);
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
                            }, courseModule.getId(), courseLearnInfo.getActivityInfo().getId(),
                                    courseLearnInfo.getActivityAttendance().getId(), 0);
                        } else {
                            communication.getModuleTest(new MyCallBack<TestInfo>() {
                                @Override
                                public void onCall(TestInfo testInfo) {
                                    final View rootView = View.inflate(CourseActivity.this, R.layout.test_info, null);
                                    final BuildBean testDialog = DialogUIUtils.showCustomAlert(CourseActivity.this, rootView, Gravity.CENTER);

                                    TextView testNameTextView = (TextView) rootView.findViewById(R.id.testNameTextViewId);
                                    testNameTextView.setText(courseModule.getModulename());

                                    TextView scoreTextView = (TextView) rootView.findViewById(R.id.scoreTextViewId);
                                    // The summary shows the score and the passing score, each
                                    // formatted with 0 decimals.
                                    scoreTextView.setText(StringUtil.getText(R.string.testScoreValue, StringUtil.getStrFromFloat(testInfo.getFormatScore(), 0), StringUtil.getStrFromFloat(testInfo.getFormatPassingscore(), 0)));

                                    TextView questionTextView = (TextView) rootView.findViewById(R.id.questionTextViewId);
                                    // With more than one category, both the category count and the
                                    // question count are shown. Otherwise only the question count
                                    // is shown.
                                    if (testInfo.getCategoryNumber() > 1) {
                                        questionTextView.setText(StringUtil.getText(R.string.questionCountValue, String.valueOf(testInfo.getCategoryNumber()), String.valueOf(testInfo.getQuestionNumber())));
                                    } else {
                                        questionTextView.setText(StringUtil.getText(R.string.questionCountValue2, String.valueOf(testInfo.getQuestionNumber())));
                                    }

                                    TextView timeTextView = (TextView) rootView.findViewById(R.id.timeTextViewId);
                                    timeTextView.setText(testInfo.getFormatDate());

                                    TextView resultTextView = (TextView) rootView.findViewById(R.id.resultTextViewId);
                                    // An attempt date of 2 characters or fewer counts as no
                                    // attempt. With a longer date, a NOTSTART status (any case)
                                    // shows the date alone, and any other status shows score and
                                    // status.
                                    if (!StringUtil.isNullOrEmpty(courseModule.getModattemptdate()) && courseModule.getModattemptdate().length() > 2) {
                                        if ("NOTSTART".equalsIgnoreCase(courseModule.getModstatuscode())) {
                                            resultTextView.setText(StringUtil.getText(R.string.testResultValue2, courseModule.getModattemptdate()));
                                        } else {
                                            resultTextView.setText(StringUtil.getText(R.string.testResultValue, StringUtil.getStrFromFloat(courseModule.getModscore(), 0), courseModule.getModstatus()));
                                        }
                                    } else {
                                        resultTextView.setText(R.string.testResultNoStart);
                                    }

                                    // The start button is made visible and wired only when the
                                    // module may be entered. It closes the summary, shows the
                                    // spinner and opens the answer screen.
                                    if (courseModule.isAllowEnter()) {
                                        Button startBtn = (Button) rootView.findViewById(R.id.startBtnId);
                                        startBtn.setVisibility(View.VISIBLE);
                                        startBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DialogUIUtils.dismiss(testDialog);
                                                mBuildBean.show();

                                                communication.enterTestDetail(new MyCallBack<TestDetailReport>() {
                                                    @Override
                                                    public void onCall(TestDetailReport testDetailReport) {
                                                        DialogUIUtils.dismiss(mBuildBean);

                                                        Intent mIntent = new Intent(CourseActivity.this, TestAnswerOrResultActivity.class);
                                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        mIntent.putExtra("TEST_NAME", StringUtil.getText(R.string.startAnswer));
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", testDetailReport);
                                                        mIntent.putExtras(mBundle);
                                                        startActivity(mIntent);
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
                                                }, courseModule.getId(), courseLearnInfo.getActivityInfo().getId(),
                                                        courseLearnInfo.getActivityAttendance().getId(), 0);
                                            }
                                        });
                                    }

                                    // The report button appears only when results may be checked.
                                    // It fetches the report in "html" form for this module
                                    // attempt.
                                    if (courseModule.isAllowCheckResult()) {
                                        Button reportBtn = (Button) rootView.findViewById(R.id.reportBtnId);
                                        reportBtn.setVisibility(View.VISIBLE);
                                        reportBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DialogUIUtils.dismiss(testDialog);
                                                mBuildBean.show();

                                                communication.getTestAtteReport(new MyCallBack<TestDetailReport>() {
                                                    @Override
                                                    public void onCall(TestDetailReport testDetailReport) {
                                                        DialogUIUtils.dismiss(mBuildBean);

                                                        Intent mIntent = new Intent(CourseActivity.this, TestAnswerOrResultActivity.class);
                                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        mIntent.putExtra("TEST_NAME", StringUtil.getText(R.string.checkResultReport));
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putSerializable("TEST_DETAIL_REPORT_CONFIG", testDetailReport);
                                                        mIntent.putExtras(mBundle);
                                                        startActivity(mIntent);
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
                                                }, "html", courseLearnInfo.getActivityInfo().getId(),
                                                        courseModule.getModattid(), 0, 0, 0);
                                            }
                                        });
                                    }

                                    testDialog.show();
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
                            }, courseModule.getModuleid(), courseModule.getId());
                        }
                    }
                }
                // The current module is recorded even when the launch is still waiting on a
                // callback. A video's fresh ResourseModule comes later from startMediaPlay, so the
                // fast-forward check here applies only to a module object that already carries
                // one.
                currentCourseModule = courseModule;
                if (currentCourseModule != null && currentCourseModule.getResourseModule() != null && "VIDEO".equals(currentCourseModule.getTypecode())) {
                    mPlayerView.enableFastForward(currentCourseModule.getResourseModule().getAllowfast() != 0);
                }

                // Every module accepted here, share and assignment excepted, sends a refresh
                // broadcast with the course id, attendance id and course image path.
                Intent intent = new Intent();
                intent.setAction("com.qixue.lms.client.RELOGINED_ACTION_REFRESH_LIVE_INFO");
                intent.putExtra(COURSE_ID, courseId);
                intent.putExtra(COURSE_ATT_ID, courseAttId);
                intent.putExtra(LIVEIMAGEURL, courseLearnInfo.getActivityInfo().getImgFullpath());
                sendBroadcast(intent);
            } else {
                result = false;
            }
        } else {
            // A blocked module shows its own prompt, or the generic text when the prompt is null
            // or empty.
            result = false;
            DialogUIUtils.showToast(StringUtil.isNullOrEmpty(courseModule.getNotAllowEnterPrompt()) ?
                    StringUtil.getText(R.string.notAllowEnter) : courseModule.getNotAllowEnterPrompt());
        }

        return result;
    }

    /**
     * Fetches the module's resource data: media URL, start position in seconds, fast-forward flag
     * and the ids used to submit the access period. It attaches that data to the module, picks a
     * thumbnail, plays the media and restarts the play-seconds counter.
     */
    private void startMediaPlay(final CourseModule courseModule) {
        communication.enterResourseModule(new MyCallBack<ResourseModule>() {
            @Override
            public void onCall(ResourseModule resourseModule) {
                // Attaching the data here is what lets later startModule and onDestroy calls
                // submit this module's access period.
                courseModule.setResourseModule(resourseModule);

                if (!StringUtil.isNullOrEmpty(resourseModule.getImageUrl())) {
                    ImageLoader.getInstance().displayImage(adapteWebUrl(resourseModule.getImageUrl()), mPlayerView.mPlayerThumb);
                } else if ("AUDIO".equals(resourseModule.getType())) {
                    mPlayerView.mPlayerThumb.setImageResource(R.mipmap.audio_bg);
                } else {
                    mPlayerView.mPlayerThumb.setImageResource(R.mipmap.course);
                }

                // While something is playing, the path is switched. Otherwise a fresh path is set
                // before start.
                if (mPlayerView.isPlaying()) {
                    mPlayerView.switchVideoPath(resourseModule.getUrl());
                } else {
                    mPlayerView.setVideoPath(resourseModule.getUrl());
                }

                mPlayerView.setTitle(resourseModule.getName()).setAspectScale(true).start();

                // The resume position comes in seconds and the player seeks in milliseconds. For
                // example, 95 becomes seekTo(95000). A position of 0 starts from the beginning.
                if (resourseModule.getAttemptPosition() > 0) {
                    mPlayerView.seekTo(resourseModule.getAttemptPosition() * 1000);
                }
                mPlayerView.enableFastForward(resourseModule.getAllowfast() != 0);
                attemptTime = 0;
                // The counter is reset on the UI thread, after attemptTime was zeroed for the new
                // media.
                CourseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // drop the counter of a previously played module; cdt is null only
                        // after onDestroy, when no counter is started
                        if (cdt == null) {
                            return;
                        }
                        cdt.cancel();
                        cdt = new Timer();
                        // The task runs at once and then every second. It counts only ticks where
                        // the player reports playing, so 30 s of play with a 10 s pause gives an
                        // attemptTime of about 30.
                        cdt.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Log.e("计时：", "-----------------------------");
                                if (mPlayerView.isPlaying()) {
                                    attemptTime++;
                                    Log.e("计时：", String.valueOf(attemptTime));
                                }
                            }
                        }, 0, 1000);  //1000为毫秒
                    }
                });
            }
        }, courseLearnInfo.getActivityAttendance().getId(), courseModule.getId(), courseModule.getModuleid());
    }

    /**
     * Submits an enrollment, flag 1 for ENROLL or 0 for INVOLVE, for the current user and course.
     * On success the enroll id is stored, for a later cancel. APPROVING turns the button into a
     * cancel button. APPROVED hides it, switches to the content tab and reloads. Any other status
     * only shows the message.
     */
    private void enroll(final String enrollType) {
        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
            mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(enrollType.equals("ENROLL") ? R.string.enrolling : R.string.dataSubmiting), false, false, false, false);

            communication.enrollment(new MyCallBack<EnrollmentInfo>() {
                @Override
                public void onCall(EnrollmentInfo enrollmentInfo) {
                    DialogUIUtils.dismiss(mBuildBean);

                    if (enrollmentInfo.isSuccess()) {
                        courseLearnInfo.getActivityOperate().setId(enrollmentInfo.getEnrollid());

                        if (enrollType.equals("ENROLL")) {
                            ShowText.showInDialog(enrollmentInfo.getMsg());
                        } else {
                            ShowText.showInDialog(StringUtil.getText(R.string.enrollInvolved, courseLearnInfo.getActivityInfo().getTypename()));
                        }

                        if ("APPROVING".equals(enrollmentInfo.getStatus())) {
                            operateBtn.setText(R.string.operate_del);

                            // These flags are changed locally so the next click takes the cancel
                            // branch without waiting for a reload.
                            courseLearnInfo.getActivityOperate().setAllowEnroll(false);
                            courseLearnInfo.getActivityOperate().setAllowInvolve(false);
                            courseLearnInfo.getActivityOperate().setAllowDelete(true);
                        } else if ("APPROVED".equals(enrollmentInfo.getStatus())) {
                            operateBtn.setVisibility(View.GONE);

                            // Marking the player as never played makes the next play tap go
                            // through startModule, so the new attendee's media is fetched.
                            mPlayerView.setNeverPlay(true);

                            easyTabsBuilder.Build(1);

                            reloadCourseLearnInfo();
                        }
                    } else {
                        ShowText.showInDialog(enrollmentInfo.getMsg());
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
            }, getUserId_2(), courseId, enrollType.equals("ENROLL") ? 1 : 0);
        }
    }

    /**
     * Sends the stored enroll id. A successful response shows the cancelled message, clears the
     * id and restores the enroll button and flags; a failed one shows the server's message.
     */
    private void cancelEnroll() {
        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
            mBuildBean = DialogUIUtils.showLoading(this, StringUtil.getText(R.string.cancelEnrolling), false, false, false, false);

            communication.cancelEnrollment(new MyCallBack<EnrollmentInfo>() {
                @Override
                public void onCall(EnrollmentInfo enrollmentInfo) {
                    DialogUIUtils.dismiss(mBuildBean);

                    if (enrollmentInfo.isSuccess()) {
                        ShowText.showInDialog(R.string.cancelEnrolled);

                        courseLearnInfo.getActivityOperate().setId(0);

                        operateBtn.setText(R.string.operate_enroll);

                        // With allowEnroll set again, the next click takes the enroll branch
                        // first, whatever the other flags hold.
                        courseLearnInfo.getActivityOperate().setAllowEnroll(true);
                        courseLearnInfo.getActivityOperate().setAllowDelete(false);
                    } else {
                        ShowText.showInDialog(enrollmentInfo.getMsg());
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
            }, courseLearnInfo.getActivityOperate().getId(), courseId);
        }
    }

    /**
     * Any OK result that carries extras is treated as a scan result, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);

        // A result_type of 2 reports a failed scan.
        if (resultCode == RESULT_OK && mIntent != null && mIntent.getExtras() != null) {
            if (mIntent.getExtras().getInt("result_type") == 2) {
                DialogUIUtils.showAlert(this, StringUtil.getText(R.string.promit),
                        StringUtil.getText(R.string.scan_qrcode_failed), "", "", StringUtil.getText(R.string.close), "", true, true, true, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {

                            }

                        }).show();
            } else {
                // The scanned text is parsed as JSON. A parse failure leaves scanResult null and
                // leads to the failed-scan alert below.
                String qrCodeResult = mIntent.getExtras().getString("result_string");

                ScanResult scanResult = null;
                try {
                    scanResult = JsonMapper.getInstance().jsonToBean(qrCodeResult, ScanResult.class);
                } catch (Throwable e) {
                }

                // When the server uses https, a scanned http domain is upgraded to https so the
                // prefix check in isServerDomain can match.
                if (scanResult != null && scanResult.getDomain() != null && communication.getServerMainUrl().startsWith("https://")
                        && scanResult.getDomain().startsWith("http://")) {
                    scanResult.setDomain(scanResult.getDomain().replaceFirst("http://", "https://"));
                }

                if (scanResult != null && scanResult.getDomain() != null && isServerDomain(communication.getServerMainUrl(), scanResult.getDomain())) {
                    // Method 1 calls the scanned URL and shows the msg field of its JSON response.
                    // Method 2 opens the URL in a web page, but only when content is non-empty.
                    // Any other method does nothing.
                    if (scanResult.getMethod() == 1) {
                        if (mBuildBean == null || mBuildBean.dialog == null || !mBuildBean.dialog.isShowing()) {
                            mBuildBean = DialogUIUtils.showLoading(this, scanResult.getTitle(), true, false, false, false);
                            mBuildBean.show();

                            communication.accessSpecifiedUrl(new MyCallBack<String>() {
                                @Override
                                public void onCall(String responseInfo) {
                                    DialogUIUtils.dismiss(mBuildBean);

                                    // A response that cannot be parsed is ignored after the
                                    // spinner closes.
                                    try {
                                        ResponseResult responseResult = JsonMapper.getInstance().jsonToBean(responseInfo, ResponseResult.class);
                                        ShowText.showInDialog(responseResult.getMsg());
                                    } catch (Exception e) {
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
                    DialogUIUtils.showAlert(this, StringUtil.getText(R.string.promit),
                            StringUtil.getText(R.string.scan_qrcode_failed2), "", "", StringUtil.getText(R.string.close), "", true, true, true, new DialogUIListener() {
                                @Override
                                public void onPositive() {
                                }

                                @Override
                                public void onNegative() {

                                }

                            }).show();
                }
            }
        }
    }

    public static boolean isServerDomain(String serverUrl, String domain) {
        if (serverUrl == null || !serverUrl.startsWith(domain)) {
            return false;
        }
        String domainAuthority = Uri.parse(domain).getAuthority();
        String serverAuthority = Uri.parse(serverUrl).getAuthority();
        return !StringUtil.isNullOrEmpty(domainAuthority) && domainAuthority.equalsIgnoreCase(serverAuthority);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 14, every requested permission must be granted. Only then are the content
        // fragment's cache entries handed to CacheService.
        if (requestCode == 14) {
            if (grantResults.length > 0) {
                boolean isSuccess = true;
                // A permission with no matching grant entry counts as denied. An empty grant
                // array, as in a dismissed request, falls to the else branch below with the same
                // toast and RESULT_CANCELED.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults.length > i) {
                        int result = grantResults[i];
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }
                }

                if (isSuccess) {
                    CacheService.cacheResourseFile(this, ((CourseContentFragment) courseFragment[1]).getCacheInfo(), true);
                } else {
                    ShowText.showToast(R.string.enableStoragePermission);

                    setResult(Activity.RESULT_CANCELED);
                }
            } else {
                ShowText.showToast(R.string.enableStoragePermission);

                setResult(Activity.RESULT_CANCELED);
            }
        }
    }
}
