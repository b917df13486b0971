/*
 * Holds one interactive question-and-answer post as a bean on top of IdEntity. It keeps the reply
 * text, the poster's id, name, image and date, a correct-answer flag, pin and ask/answer status
 * strings, the KnowQueAskAnswer question and an array of KnowQueAskAnswer replies. Accessors only
 * store and return fields. The string constants at the end give the values that toptype and
 * boptype are documented to hold.
 */
package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dao.IdEntity;

/**
 * 交互式问题回答明细
 */

public class KnowQueAnswerDetail extends IdEntity {

    private static final long   serialVersionUID = 1L;

    /** 回复内容 */
    private String              text;
    /** 帖子的提交人id */
    private long                userid;
    /** 帖子的提交人 */
    private String              username;
    /** 用户图像 */
    private String              userimg;
    /** 帖子的提交日期 */
    private String              createdate;
    /** 是否为正确答案 */
    private boolean             correctind;
    /**
     * 置顶状态 set：置顶 none：无置顶
     */
    private String              toptype;

    /**
     * 问答状态 ask：提问 ans：回答
     */
    private String              boptype;
    /** 问题 */
    private KnowQueAskAnswer    question;
    /** 回复列表 */
    private KnowQueAskAnswer [] answerlist;

    public KnowQueAnswerDetail() {
    }

    /**
     * Fills every declared field in declaration order but does not assign the inherited id.
     * Callers that need an id must set it separately.
     */
    public KnowQueAnswerDetail(String text, long userid, String username, String userimg, String createdate, boolean correctind, String toptype, String boptype, KnowQueAskAnswer question, KnowQueAskAnswer [] answerlist) {
        this.text = text;
        this.userid = userid;
        this.username = username;
        this.userimg = userimg;
        this.createdate = createdate;
        this.correctind = correctind;
        this.toptype = toptype;
        this.boptype = boptype;
        this.question = question;
        this.answerlist = answerlist;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public boolean isCorrectind() {
        return correctind;
    }

    public void setCorrectind(boolean correctind) {
        this.correctind = correctind;
    }

    public String getToptype() {
        return toptype;
    }

    /**
     * Accepts any string. TOP_TYPE_SET and NONE are the two documented values, and nothing here
     * enforces them.
     */
    public void setToptype(String toptype) {
        this.toptype = toptype;
    }

    public String getBoptype() {
        return boptype;
    }

    /**
     * Accepts any string. BOP_TYPE_ASK and BOP_TYPE_ANS are the documented values, and nothing
     * here checks the argument.
     */
    public void setBoptype(String boptype) {
        this.boptype = boptype;
    }

    public KnowQueAskAnswer getQuestion() {
        return question;
    }

    public void setQuestion(KnowQueAskAnswer question) {
        this.question = question;
    }

    /**
     * Returns the stored array itself, so edits to its elements change this object's reply list.
     */
    public KnowQueAskAnswer[] getAnswerlist() {
        return answerlist;
    }

    public void setAnswerlist(KnowQueAskAnswer[] answerlist) {
        this.answerlist = answerlist;
    }

    public final static String BOP_TYPE_ASK = "ask";
    public final static String BOP_TYPE_ANS = "ans";
    public final static String TOP_TYPE_SET = "set";
    /**
     * Is the "no pin" value for toptype, the counterpart of TOP_TYPE_SET.
     */
    public final static String NONE         = "none";
}
