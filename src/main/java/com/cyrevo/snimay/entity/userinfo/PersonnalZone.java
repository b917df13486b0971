/*
 * Groups what a personal-space screen shows: the owner's user details, their follow, fan and visit
 * counts, their activity-feed entries, and two flags. The flags say whether the viewer follows
 * this user and whether the space belongs to the viewer. It can be built empty and filled through
 * setters, or filled all at once by the full constructor. References are stored and returned as
 * they are, with no copying.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

/**
 * 个人空间
 */
public class PersonnalZone extends BasicDto {
    private User userInfo;//用户信息
    private FriendsNumber friendsNumber;//关注、粉丝、访问信息
    private Diary[] diaryList;//动态列表
    /**
     * Both flags read false until they are set, so by default the space is treated as someone
     * else's and not followed.
     */
    private boolean hasFocus;//是否是关注好友
    private boolean isMyHome;//是否进入的是自己的空间


    //region ===================== Constructors =====================


    public PersonnalZone() {
    }

    /**
     * The arguments are assigned in the same order as the fields, and null arrays or objects are
     * accepted unchanged.
     */
    public PersonnalZone(User userInfo, FriendsNumber friendsNumber, Diary[] diaryList, boolean hasFocus, boolean isMyHome) {
        this.userInfo = userInfo;
        this.friendsNumber = friendsNumber;
        this.diaryList = diaryList;
        this.hasFocus = hasFocus;
        this.isMyHome = isMyHome;
    }

    //endregion

    //region ===================== All Get&Set Methods =====================

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public FriendsNumber getFriendsNumber() {
        return friendsNumber;
    }

    public void setFriendsNumber(FriendsNumber friendsNumber) {
        this.friendsNumber = friendsNumber;
    }

    public Diary[] getDiaryList() {
        return diaryList;
    }

    public void setDiaryList(Diary[] diaryList) {
        this.diaryList = diaryList;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isMyHome() {
        return isMyHome;
    }

    /**
     * The bean-style names isMyHome and setMyHome come from the boolean field isMyHome. The
     * assignment needs no "this." because the parameter is named myHome, so the two names do not
     * clash.
     */
    public void setMyHome(boolean myHome) {
        isMyHome = myHome;
    }

    //endregion
}
