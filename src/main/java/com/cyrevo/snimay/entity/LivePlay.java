/*
 * Live item record with read-only fields for its ids, name, type, image, start date, room and
 * host. It also maps its status code to a status-dot icon.
 */
package com.cyrevo.snimay.entity;

import android.enhance.sdk.dao.IdEntity;

import com.cyrevo.snimay.R;

/**
 * 登录/首页返回的直播项; liveStatus 1直播中 0即将直播 -1未开始 -2已结束
 */
public class LivePlay extends IdEntity {

	private static final long serialVersionUID = 1L;

	private long actattid;
	private long resid;
	private long modid;
	private String name;
	private String type;
	private String img;
	private String startdate;
	private int liveStatus;
	private String roomid;
	private String liveUserid;
	private String liveUsername;

	public long getActattid() {
		return actattid;
	}

	public long getResid() {
		return resid;
	}

	public long getModid() {
		return modid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getImg() {
		return img;
	}

	public String getStartdate() {
		return startdate;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public String getRoomid() {
		return roomid;
	}

	public String getLiveUserid() {
		return liveUserid;
	}

	public String getLiveUsername() {
		return liveUsername;
	}

	/** 直播状态图标, the same points as LiveWidget shows */
	public int getLiveStatusResId() {
		// Status 1 gives the green dot and -2 gives the grey dot. Every other value, such as 0, -1
		// or an unknown code, gives the red dot.
		if (liveStatus == 1) {
			return R.mipmap.point_live_green;
		}
		return liveStatus == -2 ? R.mipmap.point_live_grey : R.mipmap.point_live_red;
	}

}
