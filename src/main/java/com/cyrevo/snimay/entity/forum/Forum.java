/*
 * Holds one forum topic as a bean on top of IdEntity. It keeps the topic text, message and follow
 * counts, a follow flag, icon, description, publisher, a date string and an array of ForumMessage
 * comments. Accessors only read or write fields, with no checks.
 */
package com.cyrevo.snimay.entity.forum;

import android.enhance.sdk.dao.IdEntity;

/**
 * 论坛
 */

public class Forum extends IdEntity {
    /** 话题 */
    private String topic;
    /** 消息数量 */
    private int messagecount;
    /** 关注数量 */
    private int focuscount;
    /** 是否关注 */
    private boolean hasfocus;
    /** 图标 */
    private String forumimg;
    /** 描述 */
    private String fdescription;
    /** 发布人员 */
    private String fmodifiedby;
    /** 创建日期 */
    private String fmodifieddate;
    /** 评论信息列表 */
    private ForumMessage[] messageList;

    /**
     * Leaves every field at its Java default: counts 0, hasfocus false and references null.
     */
    public Forum() {
    }

    /**
     * Assigns the id inherited from IdEntity together with the topic. The counts stay 0, hasfocus
     * stays false and every other reference stays null until their setters run.
     */
    public Forum(long id, String topic) {
        this.id = id;
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getMessagecount() {
        return messagecount;
    }

    public void setMessagecount(int messagecount) {
        this.messagecount = messagecount;
    }

    public int getFocuscount() {
        return focuscount;
    }

    public void setFocuscount(int focuscount) {
        this.focuscount = focuscount;
    }

    public boolean isHasfocus() {
        return hasfocus;
    }

    public void setHasfocus(boolean hasfocus) {
        this.hasfocus = hasfocus;
    }

    public String getForumimg() {
        return forumimg;
    }

    public void setForumimg(String forumimg) {
        this.forumimg = forumimg;
    }

    public String getFdescription() {
        return fdescription;
    }

    public void setFdescription(String fdescription) {
        this.fdescription = fdescription;
    }

    public String getFmodifiedby() {
        return fmodifiedby;
    }

    public void setFmodifiedby(String fmodifiedby) {
        this.fmodifiedby = fmodifiedby;
    }

    public String getFmodifieddate() {
        return fmodifieddate;
    }

    public void setFmodifieddate(String fmodifieddate) {
        this.fmodifieddate = fmodifieddate;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by this Forum. It is
     * null until setMessageList is called.
     */
    public ForumMessage[] getMessageList() {
        return messageList;
    }

    public void setMessageList(ForumMessage[] messageList) {
        this.messageList = messageList;
    }

}
