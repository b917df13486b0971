/*
 * Three integer social counters for a user: how many they follow, how many fans they have, and how
 * many visits they have had. All three read 0 until they are set.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

/**
 * 好友统计
 *
 */
public class FriendsNumber extends BasicDto {
    private int focus  ;//关注数
    private int fanus ;//粉丝数
    private int access;//访问数

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getFanus() {
        return fanus;
    }

    public void setFanus(int fanus) {
        this.fanus = fanus;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }
}
