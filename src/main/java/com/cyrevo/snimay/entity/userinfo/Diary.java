/*
 * Holds one activity-feed entry: who posted it, a numeric type code, the entity it refers to, when
 * it was created, its text, and an optional score, comment text and reply array. The TYPE_ID_
 * constants are the codes expected in typeid. getTypeResId turns a code into a mipmap drawable id
 * for the entry's icon and falls back to the share-knowledge icon for any code it does not list.
 * Two string constants name the feed and friends visibility values.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

import com.cyrevo.snimay.R;

/**
 * 动态实体
 */
public class Diary extends IdEntity {
    /**
     * The codes are not contiguous: 6, 9, 13, 15 to 18, 20 and 22 to 24 have no constant, and the
     * declaration order does not follow the values (21 is declared before 19).
     */
    public static final int TYPE_ID_SEND_LOG = 1; // 发表注解/日志/笔记
    public static final int TYPE_ID_SHARE_KNOWLEDGE = 2; // 分享课程/知识
    public static final int TYPE_ID_EVALUATION_KNOWLEDGE = 3; // 评论知识
    public static final int TYPE_ID_ASK_QUESTION = 4; // 提问
    public static final int TYPE_ID_ANSWER_QUESTION = 5; // 回复问题
    public static final int TYPE_ID_FINISH_COURSE = 7; // 完成课程
    public static final int TYPE_ID_EVALUATION_COURSE = 8; // 评论课程
    public static final int TYPE_ID_PASS_EXAM = 10; // 通过考试
    public static final int TYPE_ID_FOCUS_FRIEND = 11; // 关注新朋友
    public static final int TYPE_ID_SHARE_VEDIO = 12; // 分享视频
    public static final int TYPE_ID_SHARE_DOCUMENT = 14; // 分享文档
    public static final int TYPE_ID_SHARE_IMAGE = 21; // 分享图片
    public static final int TYPE_ID_PASS_PRACTICE = 19; // 通过自测
    public static final int TYPE_ID_POSTING = 25; // 发布岗位
    public static final int TYPE_ID_ANSWER_POST = 26; // 回答岗位问题
    public static final int TYPE_ID_FINISH_TRAINING = 27; // 完成培训
    public static final int TYPE_ID_EVALUATION_TRAINING = 28; // 评教培训
    public static final int TYPE_ID_FINISH_PLAN = 29; // 完成培养计划
    public static final int TYPE_ID_EVALUATION_PLAN = 30; // 评教选课计划

    /**
     * The poster id is a long, while entityid below is an int, so the two ids are not
     * interchangeable.
     */
    private long userid; // ID
    private String username; // 用户名
    private String userimg; // 头像
    /**
     * Compared against the TYPE_ID_ constants in getTypeResId; an unset field reads 0, which
     * matches no constant.
     */
    private int typeid; // 类别ID 1:发表注解/日志/笔记 2:分享课程/知识 3:评论知识 4:提问 5:回复问题 7:完成课程 8:评论课程 10:通过考试 11:关注新朋友 12:分享视频
    private String typename; // 类别名称
    private String entityname; // 适用实体名称(课程,视频,问题等)
    private int entityid; // 适用实体ID
    private String createtime; // 创建时间
    private String additext; // 内容文本

    /**
     * The setter stores any float; the 0-5 star range is not enforced in this class.
     */
    private float commentscore; // 评分(0-5) 星级评分
    private String commenttext; // 评论
    /**
     * Stored and returned as the same array reference, and null until it is set.
     */
    private ReplyInfo[] replyList; // 回复列表


    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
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

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getAdditext() {
        return additext;
    }

    public void setAdditext(String additext) {
        this.additext = additext;
    }

    public int getEntityid() {
        return entityid;
    }

    public void setEntityid(int entityid) {
        this.entityid = entityid;
    }

    public float getCommentscore() {
        return commentscore;
    }

    public void setCommentscore(float commentscore) {
        this.commentscore = commentscore;
    }

    public String getCommenttext() {
        return commenttext;
    }

    public void setCommenttext(String commenttext) {
        this.commenttext = commenttext;
    }

    public ReplyInfo[] getReplyList() {
        return replyList;
    }

    public void setReplyList(ReplyInfo[] replyList) {
        this.replyList = replyList;
    }

    /**
     * 获取类型图标
     */
    public int getTypeResId() {
        // Delegates to the static overload with this entry's typeid, so both forms always pick the
        // same icon.
        return getTypeResId(typeid);
    }

    /**
     * 获取类型资源ID
     *
     * @param typeid 类型Id
     */
    public static final int getTypeResId(int typeid) {
        // This default is kept for every code the chain below does not match. For example, typeid
        // 6 or an unset 0 both end up with diary_share_knowledge.
        int result = R.mipmap.diary_share_knowledge;
        if (typeid == TYPE_ID_SEND_LOG) {
            result = R.mipmap.diary_send_log;
        } else if (typeid == TYPE_ID_SHARE_KNOWLEDGE || typeid == TYPE_ID_SHARE_VEDIO
                || typeid == TYPE_ID_SHARE_DOCUMENT || typeid == TYPE_ID_SHARE_IMAGE) {
            // The four sharing codes (2, 12, 14, 21) get the same icon as the default, so on
            // screen they look like any unknown type.
            result = R.mipmap.diary_share_knowledge;
        } else if (typeid == TYPE_ID_EVALUATION_KNOWLEDGE) {
            result = R.mipmap.diary_evaluation_knowledge;
        } else if (typeid == TYPE_ID_ASK_QUESTION) {
            result = R.mipmap.diary_ask_question;
        } else if (typeid == TYPE_ID_ANSWER_QUESTION) {
            result = R.mipmap.diary_answer_question;
        } else if (typeid == TYPE_ID_FINISH_COURSE) {
            result = R.mipmap.diary_finish_course;
        } else if (typeid == TYPE_ID_EVALUATION_COURSE) {
            result = R.mipmap.diary_evaluation_course;
        } else if (typeid == TYPE_ID_PASS_EXAM) {
            result = R.mipmap.diary_pass_exam;
        } else if (typeid == TYPE_ID_FOCUS_FRIEND) {
            // The follow-a-friend code maps to the diary_add_friend icon.
            result = R.mipmap.diary_add_friend;
        } else if (typeid == TYPE_ID_PASS_PRACTICE) {
            result = R.mipmap.diary_pass_practice;
        } else if (typeid == TYPE_ID_POSTING) {
            result = R.mipmap.diary_publish_post;
        } else if (typeid == TYPE_ID_ANSWER_POST) {
            result = R.mipmap.diary_answer_post;
        } else if (typeid == TYPE_ID_FINISH_TRAINING) {
            result = R.mipmap.diary_finish_training;
        } else if (typeid == TYPE_ID_EVALUATION_TRAINING) {
            result = R.mipmap.diary_evaluation_training;
        } else if (typeid == TYPE_ID_FINISH_PLAN) {
            result = R.mipmap.diary_finish_plan;
        } else if (typeid == TYPE_ID_EVALUATION_PLAN) {
            result = R.mipmap.diary_evaluation_plan;
        }
        // Example: typeid 19 skips every earlier test and matches TYPE_ID_PASS_PRACTICE, so the
        // method returns R.mipmap.diary_pass_practice.
        return result;
    }

    /** ========= 可见性状态 =========== */
    /** 朋友圈可见 */
    public final static String STATUS_FEED = "feed";
    /** 好友可见 */
    public final static String STATUS_FRIENDS = "friends";
}
