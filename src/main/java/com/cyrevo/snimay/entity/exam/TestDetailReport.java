/*
 * Carries one test paper as loaded for answering or review. It holds the TestInfo, the ordered
 * categories of questions, several long ids, the user's saved answers and answered count, the
 * paging position, and score and assessment details. The testing flag records whether the paper is
 * being taken. QuestionInfo.setAnsweredByAnswerText also takes an isTesting flag and reports
 * nothing answered when it is false. All members are plain accessors; nothing is derived or
 * validated here.
 */
package com.cyrevo.snimay.entity.exam;

import java.io.Serializable;

public class TestDetailReport implements Serializable{
	private static final long serialVersionUID = 1L;
	private TestInfo testInfo;
	/**
	 * Categories in paper order, each holding its own QuestionInfo array; the getter returns this
	 * array by reference.
	 */
	private CategoryQuestion[] categoryQuestionList;
	
	private boolean testing;
	
	/**
	 * A long, unlike the String times used elsewhere in this package; this class does not fix its
	 * unit.
	 */
	private long startTime;
	private long actAttId;
	private long actatthisid;
	private long questionnaireId;
	
	private long monitorid;
	//最近一次答题记录
	private long curAnsweredQueId;
	
	//登陆账号用户名答案集合
	private String answeredQuestion;
	//登陆账号用户已回答数目
	private int answeredQueCnt;
	/**
	 * Stored as given; nothing here checks that currentPage lies within pageCount, or whether
	 * pages count from 0 or 1.
	 */
	private int pageCount;
	private int currentPage;
	
	// 客观题得分
	private float myScore;
	/**
	 * myStatus, testCommitTime, assessor and assesstime are Strings stored without parsing and
	 * stay null until set.
	 */
	private String myStatus;
	private String testCommitTime;
	
	private String assessor;
	private String assesstime;

	public TestInfo getTestInfo() {
		return testInfo;
	}
	public void setTestInfo(TestInfo testInfo) {
		this.testInfo = testInfo;
	}
	public CategoryQuestion[] getCategoryQuestionList() {
		return categoryQuestionList;
	}
	public void setCategoryQuestionList(CategoryQuestion[] categoryQuestionList) {
		this.categoryQuestionList = categoryQuestionList;
	}
	public boolean isTesting() {
		return testing;
	}
	public void setTesting(boolean testing) {
		this.testing = testing;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getActAttId() {
		return actAttId;
	}
	public void setActAttId(long actAttId) {
		this.actAttId = actAttId;
	}
	public long getActatthisid() {
		return actatthisid;
	}
	public void setActatthisid(long actatthisid) {
		this.actatthisid = actatthisid;
	}
	public long getQuestionnaireId() {
		return questionnaireId;
	}
	public void setQuestionnaireId(long questionnaireId) {
		this.questionnaireId = questionnaireId;
	}
	public long getMonitorid() {
		return monitorid;
	}
	public void setMonitorid(long monitorid) {
		this.monitorid = monitorid;
	}
	public long getCurAnsweredQueId() {
		return curAnsweredQueId;
	}
	public void setCurAnsweredQueId(long curAnsweredQueId) {
		this.curAnsweredQueId = curAnsweredQueId;
	}

	/**
	 * All answers are held as one String, so any structure inside it is up to the code that writes
	 * and reads it.
	 */
	public String getAnsweredQuestion() {
		return answeredQuestion;
	}

	public void setAnsweredQuestion(String answeredQuestion) {
		this.answeredQuestion = answeredQuestion;
	}

	/**
	 * Stored separately; it is not recomputed from answeredQuestion or from the categories'
	 * answeredNumber values.
	 */
	public int getAnsweredQueCnt() {
		return answeredQueCnt;
	}

	public void setAnsweredQueCnt(int answeredQueCnt) {
		this.answeredQueCnt = answeredQueCnt;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public float getMyScore() {
		return myScore;
	}

	public void setMyScore(float myScore) {
		this.myScore = myScore;
	}

	public String getMyStatus() {
		return myStatus;
	}

	public void setMyStatus(String myStatus) {
		this.myStatus = myStatus;
	}

	public String getTestCommitTime() {
		return testCommitTime;
	}

	public void setTestCommitTime(String testCommitTime) {
		this.testCommitTime = testCommitTime;
	}
	public String getAssessor() {
		return assessor;
	}
	public void setAssessor(String assessor) {
		this.assessor = assessor;
	}
	public String getAssesstime() {
		return assesstime;
	}
	public void setAssesstime(String assesstime) {
		this.assesstime = assesstime;
	}
}
