/*
 * Carries what the server returns after a successful login: the session id and token maps, the
 * user's details and total learning time, a registration flag, and the home-screen content. That
 * content is posters, announcements, the latest course, a task count, live items, recommended
 * courses, classes and projects, desktop items, function buttons and teachers. Each getter and
 * setter stores or returns the same object or array reference, with no copying and no empty
 * defaults, so any list the server omitted stays null. The nested LatestCourseBean describes the
 * most recently studied course.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

import com.cyrevo.snimay.entity.LivePlay;
import com.cyrevo.snimay.entity.MapInfo;
import com.cyrevo.snimay.entity.announ.Announcement;
import com.cyrevo.snimay.entity.course.ActivityInfo;

/**
 * 登录成功后返回的数据
 */
public class LoginInfo extends BasicDto {
    /** 会话ID */
    private String jsessionid;
    /**
     * sessionInfo and sessionTokenInfo are both MapInfo but hold different data, so keep them
     * apart when reading session values.
     */
    private MapInfo sessionInfo;// 用户信息
    private User userInfo;// 用户详细信息
    /**
     * Kept as a string exactly as received, not as a number.
     */
    private String learnTimes;// 累计学习时间

    /**
     * Reads false until it is set, so registration counts as disabled if the value is never filled
     * in.
     */
    private boolean enableRegister; // 是否允许注册

    private MapInfo sessionTokenInfo; // 会话令牌信息

    private PosterItem[] posterItems; // 海报列表
    private Announcement[] announList; // 公告列表
    private LatestCourseBean latestCourse; // 最近学习课程

    /**
     * Reads 0 until it is set.
     */
    private int taskCount; // 任务数量
    private LivePlay[] liveList; // 直播列表
    private ActivityInfo[] recoCourses; // 推荐课程列表
    private ActivityInfo[] recoClasses; // 推荐班级列表
    private ActivityInfo[] recoProjects; // 推荐项目列表
    private DesktopItem[] desktopItems; // 自定义桌面列表
    /**
     * Each entry is one button's string key. The array order is the order it was received in,
     * because the array is stored unchanged.
     */
    private String[] funcItems; // 功能按钮列表: 我的作业, 我的试卷, 我的证书, 我的笔记, 我的日志, 我的积分, 我的能力等

    /**
     * Like the other arrays here, this stays null rather than empty when it is never set.
     */
    private TeacherListBean[] teacherList; // 显示的老师列表

    //region ===================== All Get&Set Methods =====================

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }

    public boolean isEnableRegister() {
        return enableRegister;
    }

    public void setEnableRegister(boolean enableRegister) {
        this.enableRegister = enableRegister;
    }

    public MapInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(MapInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public MapInfo getSessionTokenInfo() {
        return sessionTokenInfo;
    }

    public void setSessionTokenInfo(MapInfo sessionTokenInfo) {
        this.sessionTokenInfo = sessionTokenInfo;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public String getLearnTimes() {
        return learnTimes;
    }

    public void setLearnTimes(String learnTimes) {
        this.learnTimes = learnTimes;
    }

    public PosterItem[] getPosterItems() {
        return posterItems;
    }

    public void setPosterItems(PosterItem[] posterItems) {
        this.posterItems = posterItems;
    }

    public Announcement[] getAnnounList() {
        return announList;
    }

    public void setAnnounList(Announcement[] announList) {
        this.announList = announList;
    }

    public LatestCourseBean getLatestCourse() {
        return latestCourse;
    }

    public void setLatestCourse(LatestCourseBean latestCourse) {
        this.latestCourse = latestCourse;
    }

    public LivePlay[] getLiveList() {
        return liveList;
    }

    public void setLiveList(LivePlay[] liveList) {
        this.liveList = liveList;
    }

    public ActivityInfo[] getRecoCourses() {
        return recoCourses;
    }

    public void setRecoCourses(ActivityInfo[] recoCourses) {
        this.recoCourses = recoCourses;
    }

    public ActivityInfo[] getRecoClasses() {
        return recoClasses;
    }

    public void setRecoClasses(ActivityInfo[] recoClasses) {
        this.recoClasses = recoClasses;
    }

    public ActivityInfo[] getRecoProjects() {
        return recoProjects;
    }

    public void setRecoProjects(ActivityInfo[] recoProjects) {
        this.recoProjects = recoProjects;
    }

    public DesktopItem[] getDesktopItems() {
        return desktopItems;
    }

    public void setDesktopItems(DesktopItem[] desktopItems) {
        this.desktopItems = desktopItems;
    }

    public String[] getFuncItems() {
        return funcItems;
    }

    public void setFuncItems(String[] funcItems) {
        this.funcItems = funcItems;
    }

    public TeacherListBean[] getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(TeacherListBean[] teacherList) {
        this.teacherList = teacherList;
    }

    //endregion

    /**
     * 最近学习课程
     */
    public static class LatestCourseBean {
        /**
         * attid and id are both long and read 0 until set. Which one a caller should use depends
         * on the module named in these comments, so check both before using either.
         */
        private long attid; // 学员班级ID, MINE_COURSE/MINE_REQUIRED_PROJECT模块用到
        private String imgurl; // 封面图片/学习计划图片
        /**
         * Holds a course id or a training-plan id, depending on the module that reads it.
         */
        private long id; // 课程ID/培养计划ID, TASK/MINE_TASK/MINE_REQUIRED_CLASS/MINE_REQUIRED_ONLINE/MINE_REQUIRED_PROJECT模块用到

        public long getAttid() {
            return attid;
        }

        public void setAttid(long attid) {
            this.attid = attid;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // Example: attid 3, imgurl "a.png" and id 7 give LatestCourseBean{attid=3,
            // imgurl='a.png', id=7}. A null imgurl prints as imgurl='null'.
            return "LatestCourseBean{" +
                    "attid=" + attid +
                    ", imgurl='" + imgurl + '\'' +
                    ", id=" + id +
                    '}';
        }
    }
}
