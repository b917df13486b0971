/*
 * Holds one learning activity as a mutable record of names, dates, counts, scores and status
 * codes, filled and read through plain getters and setters. Two objects count as equal when their
 * id, activity code, activity type and exercise flag all match, so names, dates and the other
 * fields play no part in comparisons. The static getActivityOperateText turns an operation code
 * such as ENROLL into a localized label from the app's string resources. Any code it does not list
 * gets the enter label.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.R;

/**
 * Every date field below is a raw string; this class does no parsing, no format check and no
 * ordering check between start and end dates.
 */
public class ActivityInfo extends IdEntity {

    /**
     * Type codes are plain strings compared by exact text; setActivityType accepts any string, so
     * nothing here restricts activityType to these five values.
     */
    public static final String ACTIVITY_TYPE_CLASS = "CLASS";// 混合
    public static final String ACTIVITY_TYPE_EXAM = "EXAM";// 考试
    public static final String ACTIVITY_TYPE_ONLINE = "ONLINE";// 文件
    public static final String ACTIVITY_TYPE_PROJECT = "PROJECT";// 综合项目
    public static final String ACTIVITY_TYPE_ALL = "ALL";// 全部课程
    /**
     * NO has no branch of its own in getActivityOperateText, so it falls to the last else and gets
     * the same enter label as an unknown code.
     */
    public static final String ACTIVITY_OP_NO = "NO";
    public static final String ACTIVITY_OP_DEL = "DEL";
    /** 进入 */
    public static final String ACTIVITY_OP_ENTER = "ENTER";
    /** 报名、重新报名 */
    public static final String ACTIVITY_OP_ENROLL = "ENROLL";
    /**
     * Grouped with ENROLL in getActivityOperateText, so the two codes get identical text.
     */
    public static final String ACTIVITY_OP_REPEATENROLL = "REPEATENROLL";
    /** 学习 */
    public static final String ACTIVITY_OP_LEARN = "LEARN";
    /**
     * Grouped with ENTER and LEARN, so all three map to the enter label.
     */
    public static final String ACTIVITY_OP_REVIEW = "REVIEW";
    /** 考试 */
    public static final String ACTIVITY_OP_EXAM = "EXAM";

    private static final long serialVersionUID = 1L;

    private int index;

    /**
     * One of the four values equals compares; two records with the same id but different codes are
     * not equal.
     */
    private String activityCode;

    private String activityName;

    private String activityImg;

    /**
     * Also part of equals, so the same activity with and without the exercise flag counts as two
     * different objects.
     */
    private boolean exerciseind;

    /**
     * Third value checked by equals, compared as text with StringUtil.equals.
     */
    private String activityType;

    private String typename;

    private String activityModifieddate;

    private String activityPublishdate;

    private String activityStartdate;

    private String activityEnddate;

    private String actenrollstartdate;

    /**
     * Whole-number score, kept apart from the float finalScore further down; no code here derives
     * one from the other.
     */
    private int score;

    private int credithours;

    private int studycurrency;

    /**
     * No check ties enrollcount to maxcapacity; a count above capacity is stored as given.
     */
    private int enrollcount;

    private int commentscore;

    /**
     * 可执行的操作
     */
    private String operate;

    private String catname;

    private String knowname;

    private String lastattemptdate;

    private String attCode;

    private String attStatus;

    private String classCls;

    private String classStatus;

    private int maxcapacity;

    /**
     * Float, unlike the int score fields, so fractional results such as 87.5 are kept.
     */
    private float finalScore;

    private String actenrollenddate;

    /**
     * Separate from actenrollstartdate and actenrollenddate; this class keeps both pairs and never
     * copies one into the other.
     */
    private String enrollstartdate;

    private String enrollenddate;

    private String trainingstartdate;

    private String trainingenddate;

    /**
     * 活动报名时间
     */
    private String enrolledDate;
    /**
     * 课程数量
     */
    private int coursecount;



    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public boolean isExerciseind() {
        return exerciseind;
    }

    public void setExerciseind(boolean exerciseind) {
        this.exerciseind = exerciseind;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getActivityModifieddate() {
        return activityModifieddate;
    }

    public void setActivityModifieddate(String activityModifieddate) {
        this.activityModifieddate = activityModifieddate;
    }

    public String getActivityPublishdate() {
        return activityPublishdate;
    }

    public void setActivityPublishdate(String activityPublishdate) {
        this.activityPublishdate = activityPublishdate;
    }

    public String getActivityStartdate() {
        return activityStartdate;
    }

    public void setActivityStartdate(String activityStartdate) {
        this.activityStartdate = activityStartdate;
    }

    public String getActivityEnddate() {
        return activityEnddate;
    }

    public void setActivityEnddate(String activityEnddate) {
        this.activityEnddate = activityEnddate;
    }

    public String getActenrollstartdate() {
        return actenrollstartdate;
    }

    public void setActenrollstartdate(String actenrollstartdate) {
        this.actenrollstartdate = actenrollstartdate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCredithours() {
        return credithours;
    }

    public void setCredithours(int credithours) {
        this.credithours = credithours;
    }

    public int getStudycurrency() {
        return studycurrency;
    }

    public void setStudycurrency(int studycurrency) {
        this.studycurrency = studycurrency;
    }

    public int getEnrollcount() {
        return enrollcount;
    }

    public void setEnrollcount(int enrollcount) {
        this.enrollcount = enrollcount;
    }

    public int getCommentscore() {
        return commentscore;
    }

    public void setCommentscore(int commentscore) {
        this.commentscore = commentscore;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getKnowname() {
        return knowname;
    }

    public void setKnowname(String knowname) {
        this.knowname = knowname;
    }

    public String getLastattemptdate() {
        return lastattemptdate;
    }

    public void setLastattemptdate(String lastattemptdate) {
        this.lastattemptdate = lastattemptdate;
    }

    public String getAttCode() {
        return attCode;
    }

    public void setAttCode(String attCode) {
        this.attCode = attCode;
    }

    public String getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(String attStatus) {
        this.attStatus = attStatus;
    }

    public String getClassCls() {
        return classCls;
    }

    public void setClassCls(String classCls) {
        this.classCls = classCls;
    }

    public String getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(String classStatus) {
        this.classStatus = classStatus;
    }

    public int getMaxcapacity() {
        return maxcapacity;
    }

    public void setMaxcapacity(int maxcapacity) {
        this.maxcapacity = maxcapacity;
    }

    public float getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(float finalScore) {
        this.finalScore = finalScore;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the raw code; pass it to getActivityOperateText to get the label shown to the user.
     */
    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getActenrollenddate() {
        return actenrollenddate;
    }

    public void setActenrollenddate(String actenrollenddate) {
        this.actenrollenddate = actenrollenddate;
    }

    public String getEnrollstartdate() {
        return enrollstartdate;
    }

    public void setEnrollstartdate(String enrollstartdate) {
        this.enrollstartdate = enrollstartdate;
    }


    public String getEnrollenddate() {
        return enrollenddate;
    }

    public void setEnrollenddate(String enrollenddate) {
        this.enrollenddate = enrollenddate;
    }

    public String getTrainingstartdate() {
        return trainingstartdate;
    }

    public void setTrainingstartdate(String trainingstartdate) {
        this.trainingstartdate = trainingstartdate;
    }

    public String getTrainingenddate() {
        return trainingenddate;
    }

    public void setTrainingenddate(String trainingenddate) {
        this.trainingenddate = trainingenddate;
    }

    public String getEnrolledDate() {
        return enrolledDate;
    }

    public void setEnrolledDate(String enrolledDate) {
        this.enrolledDate = enrolledDate;
    }

    public int getCoursecount() {
        return coursecount;
    }

    public void setCoursecount(int coursecount) {
        this.coursecount = coursecount;
    }

    /**
     * Compares id with ==, the code and type strings with StringUtil.equals, and the exercise
     * flag. For example, two records with id 5, code A1, type CLASS and exerciseind true are equal
     * even when their names, dates and scores differ.
     */
    @Override
    public boolean equals(Object another) {
        boolean flag = false;
        if (this == another) {
            flag = true;
        } else if (another != null && another instanceof ActivityInfo) {
            ActivityInfo anotherData = (ActivityInfo) another;
            if (anotherData.id == this.id && StringUtil.equals(anotherData.activityCode, this.activityCode)
                    && StringUtil.equals(anotherData.activityType, this.activityType)
                    && anotherData.exerciseind == this.exerciseind) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * Picks a string resource by testing the code against the operation constants in order: the
     * enroll codes, then enter, learn and review, then delete, then exam. Each test calls equals
     * on the constant, so a null code matches nothing and reaches the final else. For example,
     * REPEATENROLL yields the enroll text and null yields the enter text.
     */
    public static final String getActivityOperateText(String operate){
        String showtext = null;
        if (ACTIVITY_OP_ENROLL.equals(operate) || ACTIVITY_OP_REPEATENROLL.equals(operate)) {
            showtext = StringUtil.getText(R.string.operate_enroll);
        } else if (ACTIVITY_OP_ENTER.equals(operate) || ACTIVITY_OP_LEARN.equals(operate)
                || ACTIVITY_OP_REVIEW.equals(operate) ) {
            showtext = StringUtil.getText(R.string.operate_enter);
        } else if (ACTIVITY_OP_DEL.equals(operate) ) {
            showtext = StringUtil.getText(R.string.operate_del);
        }else if(ACTIVITY_OP_EXAM.equals(operate)){
            // 考试
            showtext = StringUtil.getText(R.string.operate_exam);
        }else {
            // Catches NO, null and any code not listed above, so showtext is assigned on every
            // path.
            showtext = StringUtil.getText(R.string.operate_enter);
        }
        return showtext;
    }
}
