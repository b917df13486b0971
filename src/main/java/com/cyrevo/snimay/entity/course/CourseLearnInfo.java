/*
 * Bundles what learning in an activity course needs: the activity details, the attendance record,
 * the permission flags and the parent activity name. The class is Serializable, so serializing it
 * also serializes every non-null field, and it fails if one of them is not serializable.
 */
package com.cyrevo.snimay.entity.course;

import java.io.Serializable;

/**
 * 活动课程学习所需要的数据
 *
 */
public class CourseLearnInfo implements Serializable {

    private ActivityDetailInfo activityInfo;

    private ActivityAttendance activityAttendance;

    /**
     * 活动权限
     */
    private ActivityOperate  activityOperate;

    /**
     * 父活动名称
     */
    private String pname ;


    public CourseLearnInfo() {
    }

    /**
     * Sets only the details and the attendance; activityOperate and pname stay null until their
     * setters run.
     */
    public CourseLearnInfo(ActivityDetailInfo activityInfo,
                           ActivityAttendance activityAttendance) {
        super();
        this.activityInfo = activityInfo;
        this.activityAttendance = activityAttendance;
    }

    public ActivityDetailInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityDetailInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ActivityAttendance getActivityAttendance() {
        return activityAttendance;
    }

    public void setActivityAttendance(ActivityAttendance activityAttendance) {
        this.activityAttendance = activityAttendance;
    }

    public ActivityOperate getActivityOperate() {
        return activityOperate;
    }

    public void setActivityOperate(ActivityOperate activityOperate) {
        this.activityOperate = activityOperate;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
