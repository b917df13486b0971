/*
 * Holds one activity as listed for the current learner: its identity and display fields,
 * enrollment, attendance, class, evaluation and exam results, credit, and the enrollment and
 * training date windows. Every field is a primitive or a String with a plain getter and setter and
 * no checks. Values come back exactly as they were set, and any field never set stays null, 0 or
 * 0.0f. Dates are kept as text and are never parsed or compared here.
 */
package com.cyrevo.snimay.entity.course;

import java.io.Serializable;

/**
 * Instances can go through Java serialization because every field is a primitive or a String. The
 * four public status constants are plain string keys, and nothing in this class reads or assigns
 * them.
 */
public class MyActivityInfo implements Serializable {
	/**
	 * 必修
	 */
	public static final String MY_ACTIVITY_STATUS_REQUIRED = "required";
	/**
	 * 推荐
	 */
	public static final String MY_ACTIVITY_STATUS_RECOMMENDATIONED = "recommendationed";
	/**
	 * 任务
	 */
	public static final String MY_ACTIVITY_STATUS_EXERCISE = "exercise";
	/**
	 * 测试
	 */
	public static final String MY_ACTIVITY_STATUS_SURVEY = "survey";

	/**
	 * 活动id
	 */
	private long activityId;
	/**
	 * 活动名称
	 */
	private String activityName;
	/**
	 * 活动图标
	 */
	private String activityImg;
	/**
	 * 尝试id
	 */
	private long attId;
	/**
	 * 活动类型
	 */
	private String activityType;
	/**
	 * 活动类型名称
	 */
	private String activityTypeName;
	/**
	 * 我的评分
	 */
	private float commentscore;
	/**
	 * 报名方式 (0无需报名 1需要报名，跳转到报名页面)
	 */
	private int enrollMethod;
	/**
	 * 申请时间
	 */
	private String applyDate;
	/**
	 * 报名id
	 */
	private long enrollId;
	/**
	 * 报名状态 0无状态，1未审批，2已审批，3不通过，4加入黑名单
	 */
	private String enrollStatus;
	/**
	 * 开班后通过类型获得的活动报名时间
	 */
	private String enrolledDate;
	
	/**
	 * 考勤编码
	 */
	private String attCode;
	/**
	 * 考勤状态 未签到，已迟到，已签到
	 */
	private String attStatus;
	
	/**
	 * 开班后通过类型获得的班级代码
	 */
	private String classCls;
	/**
	 * 开班后通过类型获得的班级状态
	 */
	private String classStatus;
	
	
	/**
	 * 评测通过类型获得的最终分数
	 */
	private float finalScore;
	/**
	 * 评测通过类型获得的评测时间
	 */
	private String lastAttemptDate;
	/**
	 * 评测通过类型获得的及格线百分比
	 */
	private String learnnotes;
	
	/**
	 * 活动完成日期
	 */
	private String completeDate;
	/**
	 * 考试状态(未参加考试尝试次数=0)
	 * 未参加考试
	 * 未考
	 * 未通过
	 * 通过
	 */
	private String examStatus;
	/**
	 * 考试状态描述
	 */
	private String examStatusDesc;
	/**
	 * 考试状态编码
	 * keyword: U NT P
	 */
	private String examStatusCode;
	/**
	 * 学分
	 */
	private int credithours;
	/**
	 * 开课开始时间
	 */
	private String enrollstartdate;
	/**
	 * 开课结束时间
	 */
	private String enrollenddate;
	/**
	 * 培训开始日期
	 */
	private String trainingStartDate;
	/**
	 * 培训结束日期
	 */
	private String trainingEndDate;
	
	public long getActivityId() {
		return activityId;
	}
	/**
	 * An instance holds 0 until this runs, so a real id of 0 and a missing id look the same to
	 * callers.
	 */
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public String getActivityImg() {
		return activityImg;
	}
	public void setActivityImg(String activityImg) {
		this.activityImg = activityImg;
	}
	public long getAttId() {
		return attId;
	}
	/**
	 * The attempt id, enrollment id and activity id are three independent longs, and nothing here
	 * links or checks them against each other.
	 */
	public void setAttId(long attId) {
		this.attId = attId;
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
	public String getActivityTypeName() {
		return activityTypeName;
	}
	public void setActivityTypeName(String activityTypeName) {
		this.activityTypeName = activityTypeName;
	}
	public float getCommentscore() {
		return commentscore;
	}
	public void setCommentscore(float commentscore) {
		this.commentscore = commentscore;
	}
	/**
	 * Returns 0 when the setter was never called, which the field's own rule reads as no
	 * enrollment needed. Any other int, not only 1, is stored without a check.
	 */
	public int getEnrollMethod() {
		return enrollMethod;
	}
	public void setEnrollMethod(int enrollMethod) {
		this.enrollMethod = enrollMethod;
	}
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public long getEnrollId() {
		return enrollId;
	}
	public void setEnrollId(long enrollId) {
		this.enrollId = enrollId;
	}
	/**
	 * The status codes are held as a String, so callers compare against "1", "2" and so on, not
	 * ints. Nothing here converts or range-checks them.
	 */
	public String getEnrollStatus() {
		return enrollStatus;
	}
	public void setEnrollStatus(String enrollStatus) {
		this.enrollStatus = enrollStatus;
	}
	public String getEnrolledDate() {
		return enrolledDate;
	}
	public void setEnrolledDate(String enrolledDate) {
		this.enrolledDate = enrolledDate;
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
	/**
	 * The attendance code and the attendance status text are set separately, and nothing keeps
	 * them in step.
	 */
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
	public float getFinalScore() {
		return finalScore;
	}
	/**
	 * Defaults to 0.0f, so an activity with no evaluation and a real score of zero read the same.
	 */
	public void setFinalScore(float finalScore) {
		this.finalScore = finalScore;
	}
	public String getLastAttemptDate() {
		return lastAttemptDate;
	}
	public void setLastAttemptDate(String lastAttemptDate) {
		this.lastAttemptDate = lastAttemptDate;
	}
	public String getLearnnotes() {
		return learnnotes;
	}
	/**
	 * The pass line is held as text, so no numeric form or 0 to 100 range is enforced here.
	 */
	public void setLearnnotes(String learnnotes) {
		this.learnnotes = learnnotes;
	}
	public String getCompleteDate() {
		return completeDate;
	}
	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}
	
	public String getExamStatus() {
		return examStatus;
	}
	/**
	 * The exam status, its description and its code are three separate fields. Changing one never
	 * updates the others, so a caller that changes the code must also set the matching status and
	 * description.
	 */
	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}
	public String getExamStatusCode() {
		return examStatusCode;
	}
	public void setExamStatusCode(String examStatusCode) {
		this.examStatusCode = examStatusCode;
	}
	public String getExamStatusDesc() {
		return examStatusDesc;
	}
	public void setExamStatusDesc(String examStatusDesc) {
		this.examStatusDesc = examStatusDesc;
	}
	public int getCredithours() {
		return credithours;
	}
	/**
	 * The credit is stored as a whole int, so a fractional credit cannot be held and is cut off by
	 * whatever converts it before this call.
	 */
	public void setCredithours(int credithours) {
		this.credithours = credithours;
	}
	public String getEnrollstartdate() {
		return enrollstartdate;
	}
	/**
	 * The enrollment window and the training window are plain strings. Nothing checks that a start
	 * comes before its end or that either one is set.
	 */
	public void setEnrollstartdate(String enrollstartdate) {
		this.enrollstartdate = enrollstartdate;
	}
	public String getEnrollenddate() {
		return enrollenddate;
	}
	public void setEnrollenddate(String enrollenddate) {
		this.enrollenddate = enrollenddate;
	}
	public String getTrainingStartDate() {
		return trainingStartDate;
	}
	public void setTrainingStartDate(String trainingStartDate) {
		this.trainingStartDate = trainingStartDate;
	}
	public String getTrainingEndDate() {
		return trainingEndDate;
	}
	public void setTrainingEndDate(String trainingEndDate) {
		this.trainingEndDate = trainingEndDate;
	}
	
}
