/*
 * Carries the hot-ranking lists as a BasicDto. Questions and knowledge items share the
 * HotQuesKnowledge type, while courses and users use ActivityInfo and User. The string constants
 * give the period values (month, week, year), one type value per list, and "all".
 */
package com.cyrevo.snimay.entity.hot;

import android.enhance.sdk.dto.BasicDto;

import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.userinfo.User;

import java.util.List;

public class HotRank extends BasicDto {

    /** 热门问题 */
    private List<HotQuesKnowledge> questionList;
    /** 热门知识 */
    private List<HotQuesKnowledge> resourceList;
    /** 热门课程 */
    private List<ActivityInfo> courseList;
    /** 热门用户 */
    private List<User>         userList;

    public List<HotQuesKnowledge> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<HotQuesKnowledge> questionList) {
        this.questionList = questionList;
    }

    public List<HotQuesKnowledge> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<HotQuesKnowledge> resourceList) {
        this.resourceList = resourceList;
    }

    public List<ActivityInfo> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<ActivityInfo> courseList) {
        this.courseList = courseList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public final static String ORDER_STATUS_MONTH = "month";
    public final static String ORDER_STATUS_WEEK  = "week";
    public final static String ORDER_STATUS_YEAR  = "year";
    public final static String TYPE_QUESTION      = "question";
    /**
     * Pairs with resourceList, and its value is "resource", not "knowledge". Code that matches on
     * the string must use this constant's value rather than its name.
     */
    public final static String TYPE_KNOWLEDGE     = "resource";
    public final static String TYPE_COURSE        = "course";
    public final static String TYPE_USER          = "user";
    public final static String ALL                = "all";
}
