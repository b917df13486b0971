/*
 * Renders the learning content of one activity from the CourseLearnInfo passed in the "data"
 * argument: a numbered list of sub-activity cards for a project, a timeline of modules for online
 * or class activities, and a training schedule for classes. initUI picks which containers are
 * visible from the activity type. initData inflates one row per item. reloadData later refreshes
 * those same rows in place by child position, so it must follow initData with data of the same
 * shape. All clicks go through one onClick, which chooses by view id or by the entity stored in
 * the view's tag: scan to sign in, enter a sub-activity, start or download a module, or show
 * schedule details. The highlighted module row is kept in currentCourseModuleInfoLayout, and the
 * pending download is kept in cacheInfo.
 */
package com.cyrevo.snimay.activity.course;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.enhance.sdk.utils.ViewProcessUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CaptureActivity;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.CacheInfo;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.course.CourseModule;
import com.cyrevo.snimay.entity.course.ProActivityInfo;
import com.cyrevo.snimay.entity.course.ProActivityModule;
import com.cyrevo.snimay.entity.course.ProActivitySchedule;
import com.cyrevo.snimay.entity.course.TrainSchedule;
import com.cyrevo.snimay.service.CacheService;

import java.io.File;

/**
 * The fragment is its own OnClickListener, so every row, card button and sign-in control
 * registered below shares the single onClick dispatcher.
 */
public class CourseContentFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout courseListLayout;
    private LinearLayout onLineContentLayout;
    private LinearLayout trainScheduleListLayout;
    /**
     * Module row currently shown highlighted in green. It is set during row filling from the
     * module flagged as default start, and replaced by setCurrentModule, which first restores this
     * row's normal text colour and icon.
     */
    private LinearLayout currentCourseModuleInfoLayout;
    /**
     * Whole payload from the "data" argument, replaced wholesale in reloadData. Its attendance
     * record with an id greater than zero is the enrolment test that gates clickable rows, enter
     * buttons, sign-in and sign markers throughout.
     */
    private CourseLearnInfo courseLearnInfo;
    /**
     * Pixel sizes scaled by BaseApplication.getWidth from the design values in their names,
     * computed once when the fragment is constructed. They give the 30 and 35 row heights and the
     * 5 and 10 margins.
     */
    private final int dp_5 = BaseApplication.getWidth(5f);
    private final int dp_10 = BaseApplication.getWidth(10f);
    private final int dp_30 = BaseApplication.getWidth(30f);
    private final int dp_35 = BaseApplication.getWidth(35f);

    @Override
    public int inflaterRootView() {
        return R.layout.course_learn_content;
    }

    @Override
    public void initUI() {
        // Requires the "data" argument; without it this line fails before any view is looked up.
        this.courseLearnInfo = (CourseLearnInfo) getArguments().getSerializable("data");
        this.courseListLayout = rootView.findViewById(R.id.courseListLayoutId);
        // PROJECT shows only the sub-activity card list. Every other type shows the module
        // timeline instead, and CLASS also shows the schedule section.
        this.courseListLayout.setVisibility("PROJECT".equals(this.courseLearnInfo.getActivityInfo().getType()) ? View.VISIBLE : View.GONE);
        this.onLineContentLayout = rootView.findViewById(R.id.onLineContentLayoutId);
        this.onLineContentLayout.setVisibility("PROJECT".equals(this.courseLearnInfo.getActivityInfo().getType()) ? View.GONE : View.VISIBLE);
        this.trainScheduleListLayout = rootView.findViewById(R.id.trainScheduleLayoutId);
        this.trainScheduleListLayout.setVisibility("CLASS".equals(this.courseLearnInfo.getActivityInfo().getType()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        if("PROJECT".equals(this.courseLearnInfo.getActivityInfo().getType())){
            ProActivityInfo[] proActivityInfos = this.courseLearnInfo.getActivityInfo().getActivityList();
            if(proActivityInfos != null && proActivityInfos.length > 0){
                // 1-based card number. It is passed and then incremented, so the cards read 1, 2,
                // 3.
                int index = 1;
                for(ProActivityInfo proActivityInfo : proActivityInfos){
                    LinearLayout courseInfoLayout = (LinearLayout)inflate(R.layout.project_course_content);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only cards after the first get a 10dp gap, so the list starts at its
                    // container's top edge.
                    if(index > 1){
                        lp.topMargin = this.dp_10;
                    }
                    this.courseListLayout.addView(courseInfoLayout, lp);
                    // hasLoadContent false makes setCourseList fill in the name and number, which
                    // a reload skips.
                    setCourseList(courseInfoLayout, proActivityInfo, String.valueOf(index++), false);
                }
            }else{
                //项目为无内容
                courseListLayout.findViewById(R.id.projectNoContentLayoutId).setVisibility(View.VISIBLE);
            }
        }else{
            // All non-project types, CLASS included, may carry online modules. Their rows are
            // appended after the children onLineContentLayout already has.
            CourseModule[] courseModules = this.courseLearnInfo.getActivityInfo().getModuleList();
            if(courseModules != null && courseModules.length > 0){
                // For a class, the module section gets a 10dp top margin and its heading is made
                // visible. For other types the heading keeps its layout default.
                if("CLASS".equals(this.courseLearnInfo.getActivityInfo().getType())){
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.onLineContentLayout.getLayoutParams();
                    lp.topMargin = this.dp_10;
                    this.onLineContentLayout.setLayoutParams(lp);
                    this.onLineContentLayout.findViewById(R.id.onLineContentHeadLayoutId).setVisibility(View.VISIBLE);
                }
                for(int i = 0;i < courseModules.length;i++){
                    CourseModule courseModule = courseModules[i];
                    LinearLayout courseModuleInfoLayout = (LinearLayout)inflate(R.layout.course_module_content);
                    // Fixed 35dp rows; only the first gets a 5dp top margin.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp_35);
                    if(i == 0){
                        lp.topMargin = this.dp_5;
                    }
                    this.onLineContentLayout.addView(courseModuleInfoLayout, lp);
                    // isFirst and isLast let the row blank the timeline segment above the first
                    // node and hide the segment below the last.
                    setOnLineContentInfo(courseModuleInfoLayout, courseModule, i == 0, i == courseModules.length - 1);
                }
            }else{
                // An ONLINE activity with no modules shows its empty notice. Any other type with
                // no modules hides the whole section.
                if("ONLINE".equals(this.courseLearnInfo.getActivityInfo().getType())){
                    this.onLineContentLayout.findViewById(R.id.onLineNoContentLayoutId).setVisibility(View.VISIBLE);
                }else{
                    this.onLineContentLayout.setVisibility(View.GONE);
                }
            }
        }
        // This runs for CLASS independently of the module branch above, so a class can show both
        // modules and schedule.
        if("CLASS".equals(this.courseLearnInfo.getActivityInfo().getType())) {
            TrainSchedule[] trainSchedules = this.courseLearnInfo.getActivityInfo().getScheduleList();
            if (trainSchedules != null && trainSchedules.length > 0) {
                this.trainScheduleListLayout.findViewById(R.id.trainScheduleHeadLayoutId).setVisibility(View.VISIBLE);
                TextView trainScheduleSignBtn = this.trainScheduleListLayout.findViewById(R.id.trainScheduleSignBtnId);
                trainScheduleSignBtn.setText(StringUtil.getText(R.string.trainSign)+" >>");
                trainScheduleSignBtn.setOnClickListener(this);
                // Sign-in is offered only when an attendance record exists with a positive id.
                trainScheduleSignBtn.setVisibility(this.courseLearnInfo.getActivityAttendance() != null && this.courseLearnInfo.getActivityAttendance().getId() > 0l ? View.VISIBLE : View.GONE);
                this.trainScheduleListLayout.findViewById(R.id.trainScheduleNoLayoutId).setVisibility(View.GONE);
                for (int i = 0; i < trainSchedules.length; i++) {
                    LinearLayout trainScheduleLayout = (LinearLayout) inflate(R.layout.course_module_content);
                    // Schedule rows use the module row layout at the same 35dp height, but with no
                    // top margin on the first row.
                    this.trainScheduleListLayout.addView(trainScheduleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp_35));
                    setClassTrainInfo(trainScheduleLayout, trainSchedules[i], i == 0, i == trainSchedules.length - 1, false);
                }
            } else {
                this.trainScheduleListLayout.findViewById(R.id.trainScheduleHeadLayoutId).setVisibility(View.GONE);
                this.trainScheduleListLayout.findViewById(R.id.trainScheduleNoLayoutId).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void reloadData(Bundle bundle){
        // Reuses the rows built by initData and only refreshes them. The new data must therefore
        // have the same type and no more items than were first inflated; an extra item would make
        // getChildAt return null.
        this.courseLearnInfo = (CourseLearnInfo)bundle.getSerializable("data");
        if("PROJECT".equals(this.courseLearnInfo.getActivityInfo().getType())){
            ProActivityInfo[] proActivityInfos = this.courseLearnInfo.getActivityInfo().getActivityList();
            if(proActivityInfos != null && proActivityInfos.length > 0){
                for(int i = 0;i < proActivityInfos.length;i++){
                    ProActivityInfo proActivityInfo = proActivityInfos[i];
                    // One child of courseListLayout precedes the cards, so card i is child i + 1.
                    LinearLayout courseInfoLayout = (LinearLayout)this.courseListLayout.getChildAt(i + 1);
                    // hasLoadContent true keeps the name and number, rebuilds the card's sub-rows,
                    // and refreshes its status icon and enter button.
                    setCourseList(courseInfoLayout, proActivityInfo, String.valueOf(i + 1), true);
                }
            }
        }else{
            CourseModule[] courseModules = this.courseLearnInfo.getActivityInfo().getModuleList();
            if(courseModules != null && courseModules.length > 0){
                for(int i = 0;i < courseModules.length;i++){
                    CourseModule courseModule = courseModules[i];
                    // Two children precede the module rows in onLineContentLayout, so module i is
                    // child i + 2; setCurrentModule scans from the same offset.
                    // setOnLineContentInfo has no reload flag, so names, icons, tags and listeners
                    // are all applied again.
                    LinearLayout courseModuleInfoLayout = (LinearLayout)this.onLineContentLayout.getChildAt(i + 2);
                    setOnLineContentInfo(courseModuleInfoLayout, courseModule, i == 0, i == courseModules.length - 1);
                }
            }
        }
        if("CLASS".equals(this.courseLearnInfo.getActivityInfo().getType())){
            TrainSchedule[] trainSchedules = this.courseLearnInfo.getActivityInfo().getScheduleList();
            if(trainSchedules != null && trainSchedules.length > 0){
                for(int i = 0;i < trainSchedules.length;i++){
                    // Here too, two children precede the schedule rows, so schedule i is child i +
                    // 2.
                    LinearLayout trainScheduleLayout = (LinearLayout)this.trainScheduleListLayout.getChildAt(i + 2);
                    setClassTrainInfo(trainScheduleLayout, trainSchedules[i], i == 0, i == trainSchedules.length - 1, true);
                }
            }
            TextView trainScheduleSignBtn = this.trainScheduleListLayout.findViewById(R.id.trainScheduleSignBtnId);
            // Re-evaluated because the new data may carry a different attendance record than the
            // first load.
            trainScheduleSignBtn.setVisibility(this.courseLearnInfo.getActivityAttendance() != null && this.courseLearnInfo.getActivityAttendance().getId() > 0l ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Draws one node of the schedule timeline. With hasLoadContent false it sets the topic, icon,
     * click handler and status colours. On reload only the line ends and the signed-in marker are
     * touched, so the status image and line colours keep their first-load values.
     */
    private void setClassTrainInfo(LinearLayout trainScheduleLayout, TrainSchedule trainSchedule, boolean isFirst, boolean isLast, boolean hasLoadContent){
        ImageView currentStatusTopLine = trainScheduleLayout.findViewById(R.id.currentStatusTopLineId);
        if(isFirst){
            // The first node has nothing above it, so its upper segment is made transparent. The
            // last node instead has its lower segment hidden.
            currentStatusTopLine.setBackgroundResource(R.color.transparent);
        }
        ImageView currentStatusBottomLine = trainScheduleLayout.findViewById(R.id.currentStatusBottomLineId);
        if(isLast){
            currentStatusBottomLine.setVisibility(View.GONE);
        }
        if(!hasLoadContent){
            TextView moduleNameTextView = trainScheduleLayout.findViewById(R.id.moduleNameTextViewId);
            moduleNameTextView.setText(trainSchedule.getTopic());
            ImageView moduleTypeImageView = trainScheduleLayout.findViewById(R.id.moduleTypeImageViewId);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)moduleTypeImageView.getLayoutParams();
            // The shared row layout sizes its type icon for modules. For schedules it is narrowed
            // to 14 and moved down by 1 before the schedule icon is set.
            lp.topMargin = BaseApplication.getWidth(1f);
            lp.width = BaseApplication.getWidth(14f);
            moduleTypeImageView.setLayoutParams(lp);
            moduleTypeImageView.setBackgroundResource(R.mipmap.k_schedule);
            if(this.courseLearnInfo.getActivityAttendance() != null && this.courseLearnInfo.getActivityAttendance().getId() > 0l){
                //已报名时才能点击查看
                trainScheduleLayout.setTag(trainSchedule);
                trainScheduleLayout.setOnClickListener(this);
            }
            ImageView currentStatusImageView = trainScheduleLayout.findViewById(R.id.currentStatusImageViewId);
            // getStatusCode must not be null here. A completed node colours both of its segments
            // green, so consecutive completed nodes join into one line. Any other status counts as
            // in progress and greens only the upper segment.
            if(trainSchedule.getStatusCode().equals("notstart")){//未开始
                currentStatusImageView.setBackgroundResource(R.mipmap.course_notstart);
            }else{
                if(trainSchedule.getStatusCode().equals("completed")){//已完结
                    if(!isFirst){
                        currentStatusTopLine.setBackgroundResource(R.color.font_green_4);
                    }
                    currentStatusImageView.setBackgroundResource(R.mipmap.course_completed);
                    if(!isLast){
                        currentStatusBottomLine.setBackgroundResource(R.color.font_green_4);
                    }
                }else{
                    if(!isFirst){
                        currentStatusTopLine.setBackgroundResource(R.color.font_green_4);
                    }
                    currentStatusImageView.setBackgroundResource(R.mipmap.course_progress);
                }
            }
        }
        // For schedules, the download button slot serves as a signed-in check mark. It is shown
        // only for an enrolled user whose schedule has a positive sign id.
        if(this.courseLearnInfo.getActivityAttendance() != null && this.courseLearnInfo.getActivityAttendance().getId() > 0l) {
            ImageButton moduleDownloadBtn = trainScheduleLayout.findViewById(R.id.moduleDownloadBtnId);
            if (trainSchedule.getSignid() > 0l) {
                moduleDownloadBtn.setVisibility(View.VISIBLE);
                moduleDownloadBtn.setBackgroundResource(R.mipmap.icon_sort_check_d);//已签到
            }
        }
    }

    /**
     * Fills one module row of the timeline from a CourseModule. Both load and reload call it, and
     * it applies everything unconditionally.
     */
    private void setOnLineContentInfo(LinearLayout courseModuleInfoLayout, CourseModule courseModule, boolean isFirst, boolean isLast){
        ImageView currentStatusTopLine = courseModuleInfoLayout.findViewById(R.id.currentStatusTopLineId);
        if(isFirst){
            currentStatusTopLine.setBackgroundResource(R.color.transparent);
        }
        ImageView currentStatusBottomLine = courseModuleInfoLayout.findViewById(R.id.currentStatusBottomLineId);
        if(isLast){
            currentStatusBottomLine.setVisibility(View.GONE);
        }
        TextView moduleNameTextView = courseModuleInfoLayout.findViewById(R.id.moduleNameTextViewId);
        moduleNameTextView.setText(courseModule.getModulename());
        // A default-start module becomes the highlighted row. Because this runs again on reload,
        // the field follows the latest data.
        if(courseModule.isDefaultStart()){//默认启动项
            currentCourseModuleInfoLayout = courseModuleInfoLayout;
            ViewProcessUtil.setTextColor(moduleNameTextView, R.color.font_green_4);
        }
        ImageView moduleTypeImageView = courseModuleInfoLayout.findViewById(R.id.moduleTypeImageViewId);
        // Type 1 picks the icon by typecode; any other type picks it by moduletype. A code outside
        // these chains leaves the layout's default background. The selected variant marks the
        // default-start row. setCurrentModule repeats this mapping twice, so a new code must be
        // added to all three chains.
        if(courseModule.getType() == 1){
            if(courseModule.getTypecode().equals("VIDEO") || courseModule.getTypecode().equals("AUDIO")){//视频
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_video_select : R.mipmap.k_video);
            }else if(courseModule.getTypecode().equals("VIRTUALROOM")){//虚拟教室
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_virtual_room_select : R.mipmap.k_virtual_room);
            }else if(courseModule.getTypecode().equals("AICC") || courseModule.getTypecode().equals("SCORM") || courseModule.getTypecode().equals("WEBFILE") || courseModule.getTypecode().equals("FLASH")){//网页
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_web_select : R.mipmap.k_web);
            }else if(courseModule.getTypecode().equals("OFFICE") || courseModule.getTypecode().equals("PDF")){//PDF
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_pdf_select : R.mipmap.k_pdf);
            }else if(courseModule.getTypecode().equals("IMAGE")){//图片
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_picture_select : R.mipmap.k_picture);
            }else if(courseModule.getTypecode().equals("OTHER")){//其他
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_web_select : R.mipmap.k_web);
            }else if(courseModule.getTypecode().equals("SHARE")){//团队分享
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_share_selected : R.mipmap.k_share);
            }else if(courseModule.getTypecode().equals("ASSIGNMENT")){//课程作业
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_homework_selected : R.mipmap.k_homework);
            }
        }else{
            if(courseModule.getModuletype().equals("SURVEY")) {//问卷调查
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_questionnaire_select : R.mipmap.k_questionnaire);
            }else if(courseModule.getModuletype().equals("AFCOURSE")) {//考试
                moduleTypeImageView.setBackgroundResource(courseModule.isDefaultStart() ? R.mipmap.k_exam_select : R.mipmap.k_exam);
            }
        }
        // Rows become clickable only for enrolled users. The tag is what onClick and
        // setCurrentModule later read back as this row's module.
        if(this.courseLearnInfo.getActivityAttendance() != null && this.courseLearnInfo.getActivityAttendance().getId() > 0l) {
            //已报名时才能点击查看
            courseModuleInfoLayout.setTag(courseModule);
            courseModuleInfoLayout.setOnClickListener(this);
            ImageButton moduleDownloadBtn = courseModuleInfoLayout.findViewById(R.id.moduleDownloadBtnId);
            // Download takes priority: a downloadable live virtual room shows the download button,
            // not the live badge. The download button shares the row's CourseModule tag, and
            // onClick tells them apart by view id.
            if (courseModule.isAllowdownload()) {
                //是否允许下载
                moduleDownloadBtn.setVisibility(View.VISIBLE);
                moduleDownloadBtn.setTag(courseModule);
                moduleDownloadBtn.setOnClickListener(this);
            }else if(courseModule.getTypecode().equals("VIRTUALROOM") && courseModule.getLiveStatus() == 1){
                moduleDownloadBtn.setBackgroundResource(R.mipmap.k_live);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)moduleDownloadBtn.getLayoutParams();
                lp.width = BaseApplication.getWidth(22f);
                lp.height = BaseApplication.getHeight(10f);
                lp.leftMargin = BaseApplication.getWidth(11f);
                moduleDownloadBtn.setLayoutParams(lp);
                moduleDownloadBtn.setVisibility(View.VISIBLE);
            }
        }
        ImageView currentStatusImageView = courseModuleInfoLayout.findViewById(R.id.currentStatusImageViewId);
        // Example with three modules (completed, in progress, not started). Row 0 keeps its
        // transparent top and gets a green bottom. Row 1 gets a green top and the progress icon.
        // Row 2 shows the not-started icon, and its bottom segment is hidden. Failed rows use the
        // sure_btn colour on both segments instead of green.
        if(courseModule.getModstatuscode().equals("notstart")){//未学习
            currentStatusImageView.setBackgroundResource(R.mipmap.course_notstart);
        }else if(courseModule.getModstatuscode().equals("completed")){//已学习完成
            if(!isFirst){
                currentStatusTopLine.setBackgroundResource(R.color.font_green_4);
            }
            currentStatusImageView.setBackgroundResource(R.mipmap.course_completed);
            if(!isLast){
                currentStatusBottomLine.setBackgroundResource(R.color.font_green_4);
            }
        }else if(courseModule.getModstatuscode().equals("failed")){//未通过
            if(!isFirst){
                currentStatusTopLine.setBackgroundResource(R.color.sure_btn);
            }
            currentStatusImageView.setBackgroundResource(R.mipmap.course_failed);
            if(!isLast){
                currentStatusBottomLine.setBackgroundResource(R.color.sure_btn);
            }
        }else{//学习中
            currentStatusImageView.setBackgroundResource(R.mipmap.course_progress);
            if(!isFirst){
                currentStatusTopLine.setBackgroundResource(R.color.font_green_4);
            }
        }
    }

    /**
     * Fills one project card. index is the 1-based label text. With hasLoadContent true, the name
     * and label are kept but the card's sub-rows are rebuilt from scratch.
     */
    private void setCourseList(LinearLayout courseInfoLayout, ProActivityInfo proActivityInfo, String index, boolean hasLoadContent){
        if(!hasLoadContent) {
            TextView activityNameTextView = courseInfoLayout.findViewById(R.id.activityNameTextViewId);
            activityNameTextView.setText(proActivityInfo.getName());
            TextView activityIndexTextView = courseInfoLayout.findViewById(R.id.activityIndexTextViewId);
            activityIndexTextView.setText(index);
        }
        ImageView activityStatusImageView = courseInfoLayout.findViewById(R.id.activityStatusImageViewId);
        // Sub-activity statuses use not_start, complete and incomplete, unlike the notstart,
        // completed and failed codes of modules and schedules. Any unmatched value counts as in
        // progress.
        if(proActivityInfo.getCur_status().equals("not_start")){//未开始
            activityStatusImageView.setBackgroundResource(R.mipmap.status_notstart);
        }else if(proActivityInfo.getCur_status().equals("complete")){//已完成
            activityStatusImageView.setBackgroundResource(R.mipmap.status_completed);
        }else if(proActivityInfo.getCur_status().equals("incomplete")){//未完成
            activityStatusImageView.setBackgroundResource(R.mipmap.status_failed);
        }else{//进行中
            activityStatusImageView.setBackgroundResource(R.mipmap.status_progress);
        }
        Button activityEnterBtn = courseInfoLayout.findViewById(R.id.activityEnterBtnId);
        // A card that may not be entered still gets the tag and listener and only looks disabled,
        // so onClick can show getNotAllowEnterPrompt.
        activityEnterBtn.setBackgroundResource(proActivityInfo.isAllowEnter() ? R.drawable.btn_bg : R.drawable.button_hint_bg);
        activityEnterBtn.setTag(proActivityInfo);
        activityEnterBtn.setOnClickListener(this);
        activityEnterBtn.setVisibility(this.courseLearnInfo.getActivityAttendance() != null && this.courseLearnInfo.getActivityAttendance().getId() > 0l ? View.VISIBLE : View.GONE);
        // Child 0 is the card header. Everything after it is a sub-row from an earlier pass and is
        // removed before re-adding, so a reload neither duplicates nor keeps stale rows.
        if(hasLoadContent && courseInfoLayout.getChildCount() > 1){
            courseInfoLayout.removeViews(1, courseInfoLayout.getChildCount() - 1);
        }
        // A CLASS sub-activity lists its schedule entries; any other type lists its modules. A
        // null list adds no rows.
        if(proActivityInfo.getType().equals("CLASS") ){
            if(proActivityInfo.getScheduleMapList() != null){
                for(int i = 0;i < proActivityInfo.getScheduleMapList().length;i++){
                    ProActivitySchedule courseSchedule = proActivityInfo.getScheduleMapList()[i];
                    RelativeLayout courseModuleInfoLayout = (RelativeLayout)inflate(R.layout.project_course_module);
                    courseInfoLayout.addView(courseModuleInfoLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp_30));
                    TextView moduleNameTextView = courseModuleInfoLayout.findViewById(R.id.moduleNameTextViewId);
                    moduleNameTextView.setText(courseSchedule.getTopic());
                    TextView moduleIndexTextView = courseModuleInfoLayout.findViewById(R.id.moduleIndexTextViewId);
                    // 1-based label from a string resource; the third entry passes "3" into
                    // projectCourseScheduleIndex.
                    moduleIndexTextView.setText(StringUtil.getText(R.string.projectCourseScheduleIndex, String.valueOf(i + 1)));
                    ImageView moduleStatusImageView = courseModuleInfoLayout.findViewById(R.id.moduleStatusImageViewId);
                    if(courseSchedule.getStatuscode().equals("notstart")){//模块未开始
                        moduleStatusImageView.setBackgroundResource(R.mipmap.status_notstart);
                    }else if(courseSchedule.getStatuscode().equals("completed")){//模块已完成
                        moduleStatusImageView.setBackgroundResource(R.mipmap.status_completed);
                    }else if(courseSchedule.getStatuscode().equals("failed")){//模块未通过
                        moduleStatusImageView.setBackgroundResource(R.mipmap.status_failed);
                    }else{//模块正在进行中
                        moduleStatusImageView.setBackgroundResource(R.mipmap.status_progress);
                    }
                }
            }
        }else if(proActivityInfo.getModuleMapList() != null){
            for(int i = 0;i < proActivityInfo.getModuleMapList().length;i++){
                ProActivityModule courseModule = proActivityInfo.getModuleMapList()[i];
                RelativeLayout courseModuleInfoLayout = (RelativeLayout)inflate(R.layout.project_course_module);
                courseInfoLayout.addView(courseModuleInfoLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp_30));
                TextView moduleNameTextView = courseModuleInfoLayout.findViewById(R.id.moduleNameTextViewId);
                moduleNameTextView.setText(courseModule.getModulename());
                TextView moduleIndexTextView = courseModuleInfoLayout.findViewById(R.id.moduleIndexTextViewId);
                // Same numbering scheme as schedules, using the projectCourseModuleIndex resource.
                moduleIndexTextView.setText(StringUtil.getText(R.string.projectCourseModuleIndex, String.valueOf(i + 1)));
                ImageView moduleStatusImageView = courseModuleInfoLayout.findViewById(R.id.moduleStatusImageViewId);
                if(courseModule.getModstatuscode().equals("notstart")){//模块未开始
                    moduleStatusImageView.setBackgroundResource(R.mipmap.status_notstart);
                }else if(courseModule.getModstatuscode().equals("completed")){//模块已完成
                    moduleStatusImageView.setBackgroundResource(R.mipmap.status_completed);
                }else if(courseModule.getModstatuscode().equals("failed")){//模块未通过
                    moduleStatusImageView.setBackgroundResource(R.mipmap.status_failed);
                }else{//模块正在进行中
                    moduleStatusImageView.setBackgroundResource(R.mipmap.status_progress);
                }
            }
        }
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onEventMessage(EventMessage em) {}

    /**
     * The sign-in button is matched by id first. Every other view is dispatched by the type of its
     * tag, and untagged views fall through with no action.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.trainScheduleSignBtnId){
            //签到
            Intent intent = new Intent(this.getContext(), CaptureActivity.class);
            // Opens the scanner with CLEAR_TOP for a result under request code 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 0);
        }else if(v.getTag() != null){
            Object tag = v.getTag();
            int vId = v.getId();
            if(tag instanceof ProActivityInfo) {
                ProActivityInfo proActivityInfo = (ProActivityInfo) tag;
                if (proActivityInfo.isAllowEnter()) {
                    Intent mIntent = new Intent(getContext(), CourseActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Passes the sub-activity id, its parent activity id, its attendance id and
                    // its type on to the new CourseActivity.
                    mIntent.putExtra("COURSE_ID", proActivityInfo.getId());
                    mIntent.putExtra("P_ID", this.courseLearnInfo.getActivityInfo().getId());
                    mIntent.putExtra("COURSE_ATT_ID", proActivityInfo.getAttid());
                    mIntent.putExtra("ENTITY_TYPE", proActivityInfo.getType());
                    startActivity(mIntent);
                } else {
                    //显示不可进入的提示信息
                    ShowText.showToast(proActivityInfo.getNotAllowEnterPrompt());
                }
            }else if(tag instanceof CourseModule){
                CourseModule courseModule = (CourseModule) tag;
                // The download button and its row carry the same CourseModule, so the view id
                // decides between downloading and starting.
                if(vId == R.id.moduleDownloadBtnId){
                    if(!StringUtil.isNullOrEmpty(courseModule.getUrl())) {
                        // The local file name is the URL text after the last slash, passed through
                        // StringUtil.decode and appended to the per-module cache folder
                        // "cache/<id>". A URL ending in /docs/intro.pdf gives intro.pdf.
                        String downloadUrl = CyreVoActivity.adapteWebUrl(courseModule.getUrl());
                        String savedPath = CyreVoActivity.getFolderMainPath("cache" + File.separator + courseModule.getId());
                        // Kept in a field rather than a local so it outlives this call while
                        // storage permission is requested; getCacheInfo exposes it. The module id
                        // is narrowed to int here.
                        this.cacheInfo = new CacheInfo((int)courseModule.getId(), courseModule.getTypecode(), courseModule.getModulename(),downloadUrl, savedPath + StringUtil.decode(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)));
                        if(ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            CacheService.cacheResourseFile((CyreVoActivity) getContext(), this.cacheInfo, true);
                        }else{
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Asks for write-storage permission under request code 14. getContext
                            // must be a CyreVoActivity for this cast.
                            ActivityCompat.requestPermissions((CyreVoActivity)getContext(), perms, 14);
                        }
                    }
                }else {
                    // this.context must be a CourseActivity. The highlight moves only when
                    // startModule returns true.
                    boolean hasStarted = ((CourseActivity)this.context).startModule(courseModule);
                    if(hasStarted) {
                        //显示当前正在学习的模块
                        setCurrentModule(courseModule, v);
                    }
                }
            }else if(tag instanceof TrainSchedule) {
                TrainSchedule trainSchedule = (TrainSchedule)tag;
                // Every tap inflates a new detail view. An empty or null place is shown as "-".
                View rootView = inflate(R.layout.schedule_info);
                BuildBean scheduleInfoDialog = DialogUIUtils.showCustomAlert(getContext(), rootView, Gravity.CENTER);
                TextView scheduleTopicTextView = rootView.findViewById(R.id.scheduleTopicTextViewId);
                scheduleTopicTextView.setText(trainSchedule.getTopic());
                TextView teacherTextView = rootView.findViewById(R.id.teacherTextViewId);
                teacherTextView.setText(trainSchedule.getTeacher());
                TextView trainTimeTextView = rootView.findViewById(R.id.trainTimeTextViewId);
                trainTimeTextView.setText(trainSchedule.getTrainTime());
                TextView trainTimesTextView = rootView.findViewById(R.id.trainTimesTextViewId);
                trainTimesTextView.setText(StringUtil.getText(R.string.courseHours, String.valueOf(trainSchedule.getHours() )));
                TextView trainPlaceTextView = rootView.findViewById(R.id.trainPlaceTextViewId);
                trainPlaceTextView.setText(StringUtil.isNullOrEmpty(trainSchedule.getPlace()) ? "-" : trainSchedule.getPlace());
                TextView trainStatusTextView = rootView.findViewById(R.id.trainStatusTextViewId);
                trainStatusTextView.setText(trainSchedule.getStatus());
                TextView signStatusTextView = rootView.findViewById(R.id.signStatusTextViewId);
                // A positive sign id means signed in, matching the check mark drawn by
                // setClassTrainInfo.
                signStatusTextView.setText(trainSchedule.getSignid() > 0l ? R.string.trainSigned : R.string.trainSignedNot);

                scheduleInfoDialog.show();
            }
        }
    }

    /**
     * Download request built by the last download-button tap; it stays null until such a tap
     * happens.
     */
    private CacheInfo cacheInfo;
    public CacheInfo getCacheInfo(){
        return this.cacheInfo;
    }

    /**
     * Moves the green highlight to courseModule. v is the tapped row. When v is null, the row is
     * searched among the onLineContentLayout children by moduleid, so a matching row must exist.
     * Public, so it can be driven with the module alone.
     */
    public void setCurrentModule(CourseModule courseModule, View v){
        if(this.currentCourseModuleInfoLayout != null){
            ViewProcessUtil.setTextColor((TextView)this.currentCourseModuleInfoLayout.findViewById(R.id.moduleNameTextViewId), R.color.hint_4);
            ImageView currentModuleTypeImageView = this.currentCourseModuleInfoLayout.findViewById(R.id.moduleTypeImageViewId);
            // Reads the previous module back from the row tag, which setOnLineContentInfo sets
            // only for enrolled users.
            CourseModule currentCourseModule = (CourseModule) this.currentCourseModuleInfoLayout.getTag();
            // Restores the unselected icon using the same type and typecode mapping as
            // setOnLineContentInfo.
            if(currentCourseModule.getType() == 1){
                if(currentCourseModule.getTypecode().equals("VIDEO") || currentCourseModule.getTypecode().equals("AUDIO")){//视频
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_video);
                }else if(currentCourseModule.getTypecode().equals("VIRTUALROOM")){//虚拟教室
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_virtual_room);
                }else if(currentCourseModule.getTypecode().equals("AICC") || currentCourseModule.getTypecode().equals("SCORM") || currentCourseModule.getTypecode().equals("WEBFILE") || currentCourseModule.getTypecode().equals("FLASH")){//网页
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_web);
                }else if(currentCourseModule.getTypecode().equals("OFFICE") || currentCourseModule.getTypecode().equals("PDF")){//PDF
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_pdf);
                }else if(currentCourseModule.getTypecode().equals("IMAGE")){//图片
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_picture);
                }else if(currentCourseModule.getTypecode().equals("OTHER")){//其他
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_web);
                }else if(currentCourseModule.getTypecode().equals("SHARE")){//团队分享
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_share);
                }else if(currentCourseModule.getTypecode().equals("ASSIGNMENT")){//课程作业
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_homework);
                }
            }else{
                if(currentCourseModule.getModuletype().equals("SURVEY")) {//问卷调查
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_questionnaire);
                }else if(currentCourseModule.getModuletype().equals("AFCOURSE")) {//考试
                    currentModuleTypeImageView.setBackgroundResource(R.mipmap.k_exam);
                }
            }
        }
        //设置新的模块的icon
        if(v == null){
            // Starts at 2 to skip the two leading children, matching the row offset used in
            // reloadData. It stops at the first row whose module has the same moduleid.
            for(int i = 2;i < this.onLineContentLayout.getChildCount();i++){
                View onLineItem = (View)this.onLineContentLayout.getChildAt(i);
                if(onLineItem.getTag() != null && (onLineItem.getTag() instanceof CourseModule) && ((CourseModule)onLineItem.getTag()).getModuleid() == courseModule.getModuleid()){
                    v = onLineItem;
                    break;
                }
            }
        }
        // Applies the green text and the selected icon variant to the new row.
        ViewProcessUtil.setTextColor((TextView)v.findViewById(R.id.moduleNameTextViewId), R.color.font_green_4);
        ImageView moduleTypeImageView = v.findViewById(R.id.moduleTypeImageViewId);
        if(courseModule.getType() == 1){
            if(courseModule.getTypecode().equals("VIDEO") || courseModule.getTypecode().equals("AUDIO")){//视频
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_video_select);
            }else if(courseModule.getTypecode().equals("VIRTUALROOM")){//虚拟教室
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_virtual_room_select);
            }else if(courseModule.getTypecode().equals("AICC") || courseModule.getTypecode().equals("SCORM") || courseModule.getTypecode().equals("WEBFILE") || courseModule.getTypecode().equals("FLASH")){//网页
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_web_select);
            }else if(courseModule.getTypecode().equals("OFFICE") || courseModule.getTypecode().equals("PDF")){//PDF
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_pdf_select);
            }else if(courseModule.getTypecode().equals("IMAGE")){//图片
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_picture_select);
            }else if(courseModule.getTypecode().equals("OTHER")){//其他
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_web_select);
            }else if(courseModule.getTypecode().equals("SHARE")){//团队分享
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_share_selected);
            }else if(courseModule.getTypecode().equals("ASSIGNMENT")){//课程作业
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_homework_selected);
            }
        }else{
            if(courseModule.getModuletype().equals("SURVEY")) {//问卷调查
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_questionnaire_select);
            }else if(courseModule.getModuletype().equals("AFCOURSE")) {//考试
                moduleTypeImageView.setBackgroundResource(R.mipmap.k_exam_select);
            }
        }
        // Remembered so the next call can reset this row.
        this.currentCourseModuleInfoLayout = (LinearLayout)v;
    }
}
