package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 学习笔记
 */
public class NotesInfo extends IdEntity {

	private static final long serialVersionUID = 1L;

	private long actattid;
	private long modid;
	private long schid;
	private String activityname;
	private String modname;
	private String notestext;
	private String createtime;
	private long userid;
	private String username;
	private String userimg;
	private boolean allowEdit;

	public long getActattid() {
		return actattid;
	}

	public void setActattid(long actattid) {
		this.actattid = actattid;
	}

	public long getModid() {
		return modid;
	}

	public void setModid(long modid) {
		this.modid = modid;
	}

	public long getSchid() {
		return schid;
	}

	public void setSchid(long schid) {
		this.schid = schid;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getModname() {
		return modname;
	}

	public void setModname(String modname) {
		this.modname = modname;
	}

	public String getNotestext() {
		return notestext;
	}

	public void setNotestext(String notestext) {
		this.notestext = notestext;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public boolean isAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

}
