/*
 * A push message reduced to a type string and one payload string. The type is meant to be one of
 * the TYPE_ constants, and they are plain strings, so callers must compare them with equals. The
 * payload field is named url but holds either a link or the message text itself, depending on the
 * message. Both constructors only set fields, and nothing checks that type is a known constant.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 消息DTO对象
 */
public class MessageCustom extends IdEntity {
    private static final long serialVersionUID = 1L;
    
    // 消息推送类型
    /** 全部 */
    public final static String TYPE_ALL = "ALL";
    /** 公告 */
    public final static String TYPE_ANN = "ANN";
    /** 答疑 */
    public final static String TYPE_QUESTION_REPLY_ASK = "QUESTION_REPLY_ASK";
    /** 答疑回复 */
    public final static String TYPE_QUESTION_REPLY_REPLY = "QUESTION_REPLY_REPLY";
    /** 评论回复 */
    public final static String TYPE_COMMENT_REPLY = "COMMENT_REPLY";
    /** 审批 */
    public final static String TYPE_APPROVAL = "APPROVAL";
    /** 到期提醒 */
    public final static String TYPE_OVERDUE_ONLINE = "OVERDUE_ONLINE";
    /** 到期提醒 */
    public final static String TYPE_OVERDUE_PROJECT = "OVERDUE_PROJECT";
    /** 必修班级 */
    public final static String TYPE_REQUIRED_CLASS = "REQUIRED_CLASS";
    /** 必修课程 */
    public final static String TYPE_REQUIRED_ONLINE = "REQUIRED_ONLINE";
    /** 必修项目 */
    public final static String TYPE_REQUIRED_PROJECT = "REQUIRED_PROJECT";
    /** 必修考试 */
    public final static String TYPE_REQUIRED_EXAM = "REQUIRED_EXAM";
    /** 选修课程 */
    public final static String TYPE_ONLINE = "ONLINE";
    /** 选修班级 */
    public final static String TYPE_CLASS = "CLASS";
    /** 选修项目 */
    public final static String TYPE_PROJECT = "PROJECT";
    /** 问卷调查 */
    public final static String TYPE_SURVEY = "SURVEY";
    /** 问答消息 */
    public final static String TYPE_QUESTION_REPLY = "QUESTION_REPLY";
    
    /**
     * 1.消息类型
     */
    private String type;
    /**
     * 2.消息内容  url: 最新资讯有url数据；数据推送消息是消息内容
     */
    private String url;
    
    /**
     * Leaves type and url null until the setters are called.
     */
    public MessageCustom() {}
    
    /**
     * Stores both values as given without checking them. For example, new MessageCustom(TYPE_ANN,
     * text) gives an announcement whose url field holds the text.
     */
    public MessageCustom(String type, String url) {
        this.type = type;
        this.url = url;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * The caller has to use the message type to decide whether this string is a link or the
     * message content.
     */
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
}
