/*
 * Shows the detail page of one course activity in a fragment, built from a CourseLearnInfo read
 * from the "data" key of a Bundle. initUI registers this fragment as click listener on eight
 * icons. initData fills the name, rating, time arrangement, teacher, place, catalog, credit,
 * enrollment, objective and summary views, and caches the progress arc and status image.
 * setLearnProgressStatus switches between the arc and the status image based on the attendance
 * record. reloadData swaps in new data but refreshes only that progress area, and it does so only
 * after initData has cached the two views.
 */
package com.cyrevo.snimay.activity.course;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.utils.StringUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.cyrevo.base.BaseFragment;
import com.cyrevo.base.model.EventMessage;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.course.ActivityAttendance;
import com.cyrevo.snimay.entity.course.ActivityDetailInfo;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.widget.AppraiseWidget;

public class CourseDetailFragment extends BaseFragment implements View.OnClickListener {
    private CourseLearnInfo courseLearnInfo;
    private ArcProgress learnProgress;
    private ImageView learnStatusImageView;

    @Override
    public int inflaterRootView() {
        return R.layout.activity_detail_content;
    }

    @Override
    public void initUI() {
        rootView.findViewById(R.id.courseTimeImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.courseCatalogImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.courseCreditImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.courseEnrollImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.courseTeacherImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.coursePlaceImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.courseObjectiveImageViewId).setOnClickListener(this);
        rootView.findViewById(R.id.courseSummaryImageViewId).setOnClickListener(this);
    }

    /**
     * Does nothing until initData has looked up both views, so a reloadData call before that only
     * stores the new data.
     */
    private void setLearnProgressStatus() {
        if (learnProgress != null && learnStatusImageView != null) {
            // An attendance record counts only when it exists and has a positive id. Otherwise
            // both the arc and the status image are hidden in the else branch below.
            if (courseLearnInfo.getActivityAttendance() != null && courseLearnInfo.getActivityAttendance().getId() > 0) {
                // The arc appears only for an ONLINE activity whose attendance code is PROGRESS.
                // Every other type or status combination falls to the static status icon.
                if ( courseLearnInfo.getActivityInfo().getType().equals("ONLINE")
                        && courseLearnInfo.getActivityAttendance().getAttendanceStatus().getCode().equals("PROGRESS")) {
                    learnProgress.setVisibility(View.VISIBLE);
                    learnStatusImageView.setVisibility(View.GONE);
                    // The score is cast to int, so a fractional value such as 87.9 is drawn as 87
                    // on the arc.
                    learnProgress.setProgress((int) courseLearnInfo.getActivityAttendance().getFinalScoreStr());
                    learnProgress.setBottomText(courseLearnInfo.getActivityAttendance().getAttendanceStatus().getName());
                } else {
                    learnProgress.setVisibility(View.GONE);
                    learnStatusImageView.setVisibility(View.VISIBLE);
                    // The attendance status code and the activity type together select the status
                    // icon resource through ActivityAttendance.getAttStatusResId.
                    String attStatus = courseLearnInfo.getActivityAttendance() != null && courseLearnInfo.getActivityAttendance().getId() > 0 ? courseLearnInfo.getActivityAttendance().getAttendanceStatus().getCode() : "NOTSTART";
                    int learnStatusResId = ActivityAttendance.getAttStatusResId(attStatus, courseLearnInfo.getActivityInfo().getType());
                    learnStatusImageView.setBackgroundResource(learnStatusResId);
                }
            } else {
                learnProgress.setVisibility(View.GONE);
                learnStatusImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reloadData(Bundle args) {
        // Replaces the held data and refreshes only the progress and status area. The name, dates,
        // teacher and other texts set by initData keep their earlier values.
        this.courseLearnInfo = (CourseLearnInfo) args.getSerializable("data");
        setLearnProgressStatus();
    }

    @Override
    public void initData() {
        // Data passed through reloadData before this point takes precedence. Only when none was
        // set are the fragment arguments read, and if both are absent the whole view setup is
        // skipped.
        if (courseLearnInfo == null) courseLearnInfo = (CourseLearnInfo) getArguments().getSerializable("data");
        if (courseLearnInfo != null) {
            ActivityDetailInfo activityDetailInfo = courseLearnInfo.getActivityInfo();
            TextView courseNameTextView = (TextView) rootView.findViewById(R.id.courseNameTextViewId);
            courseNameTextView.setText(activityDetailInfo.getName());
            TextView courseAppDescText = (TextView) rootView.findViewById(R.id.courseAppDescTextId);
            AppraiseWidget courseAppraise = (AppraiseWidget) rootView.findViewById(R.id.courseAppraiseId);
            courseAppraise.setDisplayScoreText(true);
            courseAppraise.setFontSize(R.dimen.font_size_12);
            courseAppraise.setIncreaseVal(2f);
            courseAppraise.setPrecisionVal(0);
            courseAppraise.setSupportAppraise(false);
            // The star images are given in off, half-on and on order for a five-star row. Sizes
            // and spacing are passed through BaseApplication.getWidth.
            courseAppraise.reloadStar(new int[]{R.mipmap.ic_star_off, R.mipmap.ic_star_on_half, R.mipmap.ic_star_on}, 5, BaseApplication.getWidth(12f), BaseApplication.getWidth(12f), BaseApplication.getWidth(2f), R.color.hint_1, BaseApplication.getWidth(5f));
            courseAppraise.setSupportAppraise(false);
            courseAppraise.setScore(activityDetailInfo.getAvgGrading());
            // The rating caption embeds the number of gradings, for example "12" when
            // getGradingCount returns 12.
            courseAppDescText.setText(StringUtil.getText(R.string.courseGradingPromit_3, new String[]{String.valueOf(activityDetailInfo.getGradingCount())}));

            learnProgress = (ArcProgress) rootView.findViewById(R.id.learnProgressId);
            learnStatusImageView = (ImageView) rootView.findViewById(R.id.learnStatusImageViewId);
            setLearnProgressStatus();

            TextView courseTimeArrangeTitleTextView = (TextView) rootView.findViewById(R.id.courseTimeTitleTextViewId);
            // The time title depends on the type: ONLINE picks the course wording, PROJECT the
            // project wording, and any other type the class wording.
            courseTimeArrangeTitleTextView.setText(activityDetailInfo.getType().equals("ONLINE") ? R.string.courseTimeArange : activityDetailInfo.getType().equals("PROJECT") ? R.string.projectTimeArange : R.string.classTimeArange);
            TextView courseTimeArrangeTextView = (TextView) rootView.findViewById(R.id.courseTimeTextViewId);
            // Starts with the total credit hours, then appends one suffix. CLASS activities get
            // their training start and end dates. Other types get an open-ended note when the end
            // date is null or empty, or the end date otherwise.
            String courseTimeArrangeText = StringUtil.getText(R.string.totalCourseHours, new String[]{String.valueOf(activityDetailInfo.getCredithours())});
            if ("CLASS".equals(activityDetailInfo.getType()))
                courseTimeArrangeText += StringUtil.getText(R.string.trainingPeriod, new String[]{activityDetailInfo.getTrainingStartDateStr(), activityDetailInfo.getTrainingEndDateStr()});
            else if (StringUtil.isNullOrEmpty(activityDetailInfo.getEndDateStr()))
                courseTimeArrangeText += StringUtil.getText(R.string.endWithNoLimit, new String[0]);
            else
                courseTimeArrangeText += StringUtil.getText(R.string.endWithDate, new String[]{activityDetailInfo.getEndDateStr()});
            courseTimeArrangeTextView.setText(courseTimeArrangeText);

            TextView trainTeacherTextView = (TextView) rootView.findViewById(R.id.courseTeacherTextViewId);
            // A missing teacher list shows the generic no-info message filled with the teacher
            // label rather than an empty line.
            if (StringUtil.isNullOrEmpty(activityDetailInfo.getTeachernamelst()))
                trainTeacherTextView.setText(StringUtil.getTextByResParams(R.string.no_entity_info, new int[]{R.string.teacher}));
            else trainTeacherTextView.setText(activityDetailInfo.getTeachernamelst());

            TextView trainPlaceTextView = (TextView) rootView.findViewById(R.id.coursePlaceTextViewId);
            // The place row is made visible only for CLASS activities. For other types it keeps
            // whatever visibility the layout gives it.
            if (activityDetailInfo.getType().equals("CLASS")) {
                ((RelativeLayout) trainPlaceTextView.getParent()).setVisibility(View.VISIBLE);
                if (StringUtil.isNullOrEmpty(activityDetailInfo.getPlace()))
                    trainPlaceTextView.setText(StringUtil.getTextByResParams(R.string.no_entity_info, new int[]{R.string.trainPlace}));
                else trainPlaceTextView.setText(activityDetailInfo.getPlace());
            }

            TextView actiCataTextLabel = (TextView) rootView.findViewById(R.id.courseCatalogTitleTextViewId);
            // The catalog title follows the same ONLINE / PROJECT / other choice as the time title
            // above.
            actiCataTextLabel.setText(activityDetailInfo.getType().equals("ONLINE") ? R.string.courseCatalog : activityDetailInfo.getType().equals("PROJECT") ? R.string.projectCatalog : R.string.trainingCatalog);
            TextView activityCatalogText = (TextView) rootView.findViewById(R.id.courseCatalogTextViewId);
            activityCatalogText.setText(StringUtil.replaceNullToHg(activityDetailInfo.getCatnamelst()));

            TextView creditpointTextView = (TextView) rootView.findViewById(R.id.courseCreditTextViewId);
            creditpointTextView.setText(StringUtil.getText(R.string.courseCredit, new String[]{String.valueOf(activityDetailInfo.getScore())}));

            TextView enrollCountTextView = (TextView) rootView.findViewById(R.id.courseEnrollTextViewId);
            // A capacity of 0 is shown as no limit. Otherwise both capacity and remaining places
            // are shown, for example 30 and 12.
            if (activityDetailInfo.getMaxcapacity() == 0)
                enrollCountTextView.setText(R.string.noLimit);
            else
                enrollCountTextView.setText(StringUtil.getText(R.string.enrollCountDetail, new String[]{
                        String.valueOf(activityDetailInfo.getMaxcapacity()), String.valueOf(activityDetailInfo.getRemainNumber())}));

            TextView activityObjectiveTextView = (TextView) rootView.findViewById(R.id.courseObjectiveTextViewId);
            // Objective and summary both fall back to the no-info message with their own label
            // when the text is null or empty.
            if (StringUtil.isNullOrEmpty(activityDetailInfo.getObjective()))
                activityObjectiveTextView.setText(StringUtil.getTextByResParams(R.string.no_entity_info, new int[]{R.string.objective}));
            else activityObjectiveTextView.setText(activityDetailInfo.getObjective());

            TextView activitySummaryTextView = (TextView) rootView.findViewById(R.id.courseSummaryTextViewId);
            if (StringUtil.isNullOrEmpty(activityDetailInfo.getDescription()))
                activitySummaryTextView.setText(StringUtil.getTextByResParams(R.string.no_entity_info, new int[]{R.string.summary}));
            else activitySummaryTextView.setText(activityDetailInfo.getDescription());
        }
    }

    @Override
    public void onEventMessage(EventMessage em) {
    }

    @Override
    public void addListeners() {
    }

    /**
     * Taps on the eight icons registered in initUI arrive here and are ignored.
     */
    @Override
    public void onClick(View view) {
    }

}
