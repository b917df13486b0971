/*
 * Holds the detail view of one asked question as a bean on top of IdEntity. It keeps the poster's
 * name, image, id and date, the question text and its supplement, an answer count, a Category
 * array, image strings, a status string, a best answer and the array of KnowQuestionAnswer
 * replies. Accessors only read or write fields. Nothing here links the count, best answer and
 * reply array to one another.
 */
package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dao.IdEntity;

import com.cyrevo.snimay.entity.Category;

/**
 * 提问问题详情.
 */

public class KnowQuestionDetail extends IdEntity {

    private static final long      serialVersionUID = 1L;

    /** 帖子的提交人 */
    private String                 username;
    /** 用户图像 */
    private String                 userimg;
    /** 帖子的提交日期 */
    private String                 createdate;
    /** 帖子的提交人id */
    private long                   userid;
    /** 提问问题内容 */
    private String                 text;
    /** 提问内容补充 */
    private String                 additionaltext;
    /** 该问题的回答数 */
    private int                    answercount;
    /** 分类列表 */
    private Category []            category;
    /** 关联图片 */
    private String []              imglist;
    /** 问题状态 */
    private String                 knowstatus;
    /** 最好答案信息 */
    private KnowQuestionAnswer     bestanswer;
    /** 回复列表 */
    private KnowQuestionAnswer []  answerlist;

    public KnowQuestionDetail() {
    }

    /**
     * Takes its arguments in a different order from the field declarations, with knowstatus placed
     * after userimg and before createdate, so arguments must be matched by name. It does not set
     * additionaltext, imglist or the inherited id; the first two stay null until their setters
     * run.
     */
    public KnowQuestionDetail(String text, long userid, String username, String userimg, String knowstatus, String createdate, int answercount, Category [] category, KnowQuestionAnswer bestanswer, KnowQuestionAnswer [] answerlist) {
        this.text = text;
        this.userid = userid;
        this.username = username;
        this.userimg = userimg;
        this.knowstatus = knowstatus;
        this.createdate = createdate;
        this.answercount = answercount;
        this.category = category;
        this.bestanswer = bestanswer;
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

    public String getKnowstatus() {
        return knowstatus;
    }

    public void setKnowstatus(String knowstatus) {
        this.knowstatus = knowstatus;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getAnswercount() {
        return answercount;
    }

    /**
     * Stored as given, and nothing keeps it equal to answerlist.length. For example, setting an
     * answerlist of 3 replies leaves answercount at its earlier value.
     */
    public void setAnswercount(int answercount) {
        this.answercount = answercount;
    }

    /**
     * Returns the stored Category array itself, not a copy built here.
     */
    public Category[] getCategory() {
        return category;
    }

    public void setCategory(Category[] category) {
        this.category = category;
    }

    public KnowQuestionAnswer getBestanswer() {
        return bestanswer;
    }

    /**
     * Kept as its own reference, and nothing here checks that it is also an element of answerlist.
     */
    public void setBestanswer(KnowQuestionAnswer bestanswer) {
        this.bestanswer = bestanswer;
    }

    public KnowQuestionAnswer[] getAnswerlist() {
        return answerlist;
    }

    public void setAnswerlist(KnowQuestionAnswer[] answerlist) {
        this.answerlist = answerlist;
    }

    public String getAdditionaltext() {
        return additionaltext;
    }

    public void setAdditionaltext(String additionaltext) {
        this.additionaltext = additionaltext;
    }

    /**
     * Returns the stored array itself. It is null unless setImglist was called, because the full
     * constructor never fills it.
     */
    public String[] getImglist() {
        return imglist;
    }

    public void setImglist(String[] imglist) {
        this.imglist = imglist;
    }
}
