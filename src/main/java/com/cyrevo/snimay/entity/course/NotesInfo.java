/*
 * A study note with its ids, the activity and module names, and the note text and creation time.
 * It also holds the author's id, name and image, and an allowEdit flag.
 */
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
	/**
	 * allowEdit comes with the data. This class has no setters, so the flag cannot be changed
	 * through it.
	 */
	private boolean allowEdit;

	public long getActattid() {
		return actattid;
	}

	public long getModid() {
		return modid;
	}

	public long getSchid() {
		return schid;
	}

	public String getActivityname() {
		return activityname;
	}

	public String getModname() {
		return modname;
	}

	public String getNotestext() {
		return notestext;
	}

	public String getCreatetime() {
		return createtime;
	}

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserimg() {
		return userimg;
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}

}
