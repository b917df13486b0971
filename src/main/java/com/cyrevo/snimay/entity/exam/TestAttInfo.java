/*
 * Describes one exam entry: module name, scores, time limit, attempt counts and dates, a
 * CodeNamePair status, permission flags, enrollment ids and exam status fields. The static
 * getExamStatusBgByStatusCode maps an exam status code string to a drawable resource id for its
 * status background, so the status constants and the drawable set must stay in step. All other
 * members are getters and setters with no checks or derived values.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.dao.IdEntity;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.CodeNamePair;

public class TestAttInfo extends IdEntity {
	private static final long serialVersionUID = 1L;
	private String modulename;
	private float score;
	/**
	 * score, passingscore and finalscore are stored independently; nothing here compares them or
	 * decides a pass.
	 */
	private float passingscore;
	private int time;
	private int maxattempts;
	/**
	 * Dates and times in this class are Strings, stored as given with no parsing or format check.
	 */
	private String modulestartdate;
	private String moduleenddate;
	private String description;
	/**
	 * This CodeNamePair status and the examStatusCode/examStatus pair are separate fields; nothing
	 * here keeps them consistent.
	 */
	private CodeNamePair status;
	
	/**
	 * attemptcount is never checked against maxattempts here; whether another attempt is allowed
	 * comes only from allowNextAttempt as set.
	 */
	private int attemptcount;
	private String attemptdate;
	private float finalscore;
	/**
	 * Every permission flag defaults to false, so an instance whose flags were never set allows
	 * none of these actions.
	 */
	private boolean allowNextAttempt;
	private boolean allowEnter;
	private boolean allowCheckResult;
	private boolean allowEnroll;
	private boolean allowInvolve;
	private boolean allowDelete;
	
	/**
	 * attid and enrollid are ids of their own, held apart from anything IdEntity provides.
	 */
	private long attid;
	private long enrollid;
	private String applytime;
	private int attemptmethod;
	/**
	 * Nothing restricts this to the EXAM_STATUS_* codes; other values only matter when passed to
	 * getExamStatusBgByStatusCode.
	 */
	private String  examStatusCode;
	private String examStatus;
	private String examStartTime;
	private String examEndTime;
	
	
	/**
	 * These codes are matched case-sensitively with equals, so a code that differs in case or
	 * spacing falls through to the default background.
	 */
	public final static String EXAM_STATUS_PROGRESS = "progress";//考试中
	public final static String EXAM_STATUS_NOTSTART = "notstart";//未开始
	public final static String EXAM_STATUS_ASSESSING = "assessing";//评卷中
	public final static String EXAM_STATUS_FINISHED = "finished"; //已结束
	public final static String EXAM_STATUS_PASSED = "passed"; //已通过
	public final static String EXAM_STATUS_FAILED = "failed"; //未及格
	public final static String EXAM_STATUS_APPROVING = "approving"; //审核中
	public final static String EXAM_STATUS_REJECTED = "rejected";//审核被拒绝
	/**
	 * No branch in getExamStatusBgByStatusCode tests this code, so it gets the notstart
	 * background.
	 */
	public final static String EXAM_STATUS_COMPLETED = "completed";//已完成
	
	/**
	 * Tests the code against each constant in turn, calling equals on the constant, so a null code
	 * raises no exception. Null and any unmatched code return the notstart drawable. Examples:
	 * "passed" gives exam_status_passed, while "PASSED" or "completed" gives exam_status_notstart.
	 */
	public static final int getExamStatusBgByStatusCode(String statusCode){
		// This default is also the result for null or unmatched codes; the explicit notstart
		// branch below yields the same id.
		int bgResId=R.drawable.exam_status_notstart;
		if(EXAM_STATUS_NOTSTART.equals(statusCode)){
			bgResId=R.drawable.exam_status_notstart;
		}else if(EXAM_STATUS_PROGRESS.equals(statusCode)){
			bgResId=R.drawable.exam_status_progress;
		}else if(EXAM_STATUS_ASSESSING.equals(statusCode)){
			bgResId=R.drawable.exam_status_assessing;
		}else if(EXAM_STATUS_FINISHED.equals(statusCode)){
			bgResId=R.drawable.exam_status_finished;
		}else if(EXAM_STATUS_APPROVING.equals(statusCode)){
			bgResId=R.drawable.exam_status_approving;
		}else if(EXAM_STATUS_REJECTED.equals(statusCode)){
			bgResId=R.drawable.exam_status_rejected;
		}else if(EXAM_STATUS_PASSED.equals(statusCode)){
			bgResId=R.drawable.exam_status_passed;
		}else if(EXAM_STATUS_FAILED.equals(statusCode)){
			bgResId=R.drawable.exam_status_failed;
		}
		return bgResId;
		
	}

	public String getModulename() {
		return modulename;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getPassingscore() {
		return passingscore;
	}

	public void setPassingscore(float passingscore) {
		this.passingscore = passingscore;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMaxattempts() {
		return maxattempts;
	}

	public void setMaxattempts(int maxattempts) {
		this.maxattempts = maxattempts;
	}

	public String getModulestartdate() {
		return modulestartdate;
	}

	public void setModulestartdate(String modulestartdate) {
		this.modulestartdate = modulestartdate;
	}

	public String getModuleenddate() {
		return moduleenddate;
	}

	public void setModuleenddate(String moduleenddate) {
		this.moduleenddate = moduleenddate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CodeNamePair getStatus() {
		return status;
	}

	public void setStatus(CodeNamePair status) {
		this.status = status;
	}

	public int getAttemptcount() {
		return attemptcount;
	}

	public void setAttemptcount(int attemptcount) {
		this.attemptcount = attemptcount;
	}

	public String getAttemptdate() {
		return attemptdate;
	}

	public void setAttemptdate(String attemptdate) {
		this.attemptdate = attemptdate;
	}

	public float getFinalscore() {
		return finalscore;
	}

	public void setFinalscore(float finalscore) {
		this.finalscore = finalscore;
	}

	public boolean isAllowEnter() {
		return allowEnter;
	}

	public void setAllowEnter(boolean allowEnter) {
		this.allowEnter = allowEnter;
	}

	public boolean isAllowNextAttempt() {
		return allowNextAttempt;
	}

	public void setAllowNextAttempt(boolean allowNextAttempt) {
		this.allowNextAttempt = allowNextAttempt;
	}

	public boolean isAllowCheckResult() {
		return allowCheckResult;
	}

	public void setAllowCheckResult(boolean allowCheckResult) {
		this.allowCheckResult = allowCheckResult;
	}

	public boolean isAllowEnroll() {
		return allowEnroll;
	}

	public void setAllowEnroll(boolean allowEnroll) {
		this.allowEnroll = allowEnroll;
	}

	public boolean isAllowInvolve() {
		return allowInvolve;
	}

	public void setAllowInvolve(boolean allowInvolve) {
		this.allowInvolve = allowInvolve;
	}

	public boolean isAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public long getAttid() {
		return attid;
	}

	public void setAttid(long attid) {
		this.attid = attid;
	}

	public long getEnrollid() {
		return enrollid;
	}

	public void setEnrollid(long enrollid) {
		this.enrollid = enrollid;
	}

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public int getAttemptmethod() {
		return attemptmethod;
	}

	public void setAttemptmethod(int attemptmethod) {
		this.attemptmethod = attemptmethod;
	}

	public String getExamStatusCode() {
		return examStatusCode;
	}

	public void setExamStatusCode(String examStatusCode) {
		this.examStatusCode = examStatusCode;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public String getExamStartTime() {
		return examStartTime;
	}

	public void setExamStartTime(String examStartTime) {
		this.examStartTime = examStartTime;
	}

	public String getExamEndTime() {
		return examEndTime;
	}

	public void setExamEndTime(String examEndTime) {
		this.examEndTime = examEndTime;
	}

}
