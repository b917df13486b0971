/*
 * Holds the settings for joining a live stream: room id, viewer name and token, the linked user
 * id, a description, and two int codes for the template and the status. Values are stored as
 * given, with no checks.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

public class CourseLive extends IdEntity {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * 直播模板类型： 1、一直式直播 2、竖式直播
	 */
	private int templateType;

	/**
	 * 直播关联用户viewername
	 */
	private String viewername;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * 直播关联用户id
	 */
	private int userid;

	/**
	 * 学员viewertoken
	 */
	private String viewertoken;

	/**
	 * 直播间号
	 */
	private String roomid;

	/**
	 * 直播状态:1、预告 2、直播 3、录播
	 */
	private int liveStatus;

	/**
	 * Returns the stored code unchecked; a value never set reads 0, which is neither of the two
	 * listed template types.
	 */
	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public String getViewername() {
		return viewername;
	}

	public void setViewername(String viewername) {
		this.viewername = viewername;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getViewertoken() {
		return viewertoken;
	}

	public void setViewertoken(String viewertoken) {
		this.viewertoken = viewertoken;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	/**
	 * Returns 0 when never set, which matches none of the three listed states.
	 */
	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

}
