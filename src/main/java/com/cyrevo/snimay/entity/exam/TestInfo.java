/*
 * Holds the settings and state of one exam attempt as a plain bean on top of IdEntity. It covers
 * timing values, the user name and a date string, the passing and total scores, question and
 * category counts, and the answering rules. Every accessor only reads or writes its own field, so
 * nothing is checked or derived here. The four COMMIT_MODE constants give the ints that the
 * commitmode field is documented to take.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.dao.IdEntity;

/**
 * 测试信息
 */

public class TestInfo extends IdEntity {

    /**
     * If instances go through Java serialization, this fixed id is the value compared on reading.
     * Changing it makes previously written instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    /** 倒计时 */
    private int answerTime;
    /** 剩余时间 */
    private int remainingTime;
    /** 用户名 */
    private String userName;
    /** 考试时间 */
    private String formatDate;
    /** 及格分数 */
    private float formatPassingscore;
    /** 试卷总分 */
    private float formatScore;
    /** 题目数 */
    private int questionNumber;
    /** 分类数 */
    private int categoryNumber;
    /** 是否能回答之前的题 */
    private boolean answernextque;
    /** 每道题回答时间 */
    private int answerquetime;
    /** 提交模式 0：全部(考试只能提交一次) 1: 每道题提交一次 2：每个分类提交一次 3:指定时长内可多次提交 */
    private int commitmode;
    /** 试卷生成模式 */
    private int generatemode;
    /** 匿名调查 true：是，false：否 */
    private boolean surveyind;

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * Kept apart from answerTime, and neither setter updates the other. A caller that counts down
     * must change remainingTime itself and cannot expect answerTime to follow.
     */
    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public float getFormatPassingscore() {
        return formatPassingscore;
    }

    public void setFormatPassingscore(float formatPassingscore) {
        this.formatPassingscore = formatPassingscore;
    }

    public float getFormatScore() {
        return formatScore;
    }

    public void setFormatScore(float formatScore) {
        this.formatScore = formatScore;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(int categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    /**
     * Defaults to false until setAnswernextque is called, like every boolean flag here.
     */
    public boolean isAnswernextque() {
        return answernextque;
    }

    public void setAnswernextque(boolean answernextque) {
        this.answernextque = answernextque;
    }

    public int getAnswerquetime() {
        return answerquetime;
    }

    public void setAnswerquetime(int answerquetime) {
        this.answerquetime = answerquetime;
    }

    public int getCommitmode() {
        return commitmode;
    }

    /**
     * Stores any int as given, with no check against COMMIT_MODE_ALL_TEST through
     * COMMIT_MODE_SPECIFIED_TIME. A value such as 7 is kept unchanged.
     */
    public void setCommitmode(int commitmode) {
        this.commitmode = commitmode;
    }

    public int getGeneratemode() {
        return generatemode;
    }

    /**
     * No constants for the generation mode are declared in this class, and the setter takes any
     * int.
     */
    public void setGeneratemode(int generatemode) {
        this.generatemode = generatemode;
    }

    public boolean isSurveyind() {
        return surveyind;
    }

    /**
     * Defaults to false until set, which is the "no" case of the documented true/false meaning.
     */
    public void setSurveyind(boolean surveyind) {
        this.surveyind = surveyind;
    }

    /** 全部(考试只能提交一次) */
    public final static int COMMIT_MODE_ALL_TEST = 0;
    /** 每道题提交一次 */
    public final static int COMMIT_MODE_EVERY_QUESTION = 1;
    /** 每个分类提交一次 */
    public final static int COMMIT_MODE_EVERY_CATEGORY = 2;
    /** 指定时长内可多次提交. */
    public final static int COMMIT_MODE_SPECIFIED_TIME = 3;
}
