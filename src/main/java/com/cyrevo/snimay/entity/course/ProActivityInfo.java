/*
 * Describes one activity inside a program: its name, type, attempt id, status, score and attempt
 * date, its childmode, and whether it may be entered, with a prompt for when it may not. It also
 * holds arrays of ProActivitySchedule entries and ProActivityModule entries. The accessors store
 * and return values unchanged. The arrays are handed over by reference with no copy, so a change a
 * caller makes to a returned array shows in this object.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

public class ProActivityInfo extends IdEntity {
	/**
	 * Java serialization compares this fixed value when a stored instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * childmode:
	 * 
	 *        <pre>
	 * 1-必修
	 * 2-选修
	 * 3-考试
	 * </pre>
	 */
	public static final int CHILD_MODE_REQUIRED = 1;
	/**
	 * The childmode constants are 1, 2 and 3. setChildmode accepts any int without a check, and
	 * the default of 0 matches none of them.
	 */
	public static final int CHILD_MODE_ELECTIVE = 2;
	public static final int CHILD_MODE_EXAM = 3;

	private String name;
	private String type;
	private String typename;

	private long attid;
	private String staus;
	private float score;

	private String attemptdate;

	private int childmode;
	/**
	 * Defaults to false, so an instance does not allow entry until the setter is called. The
	 * prompt field carries the text to show in that case.
	 */
	private boolean allowEnter;
	private String notAllowEnterPrompt;

	private String cur_status;
	
	/**
	 * Both arrays stay null until set, so code that loops over them must handle null.
	 */
	private ProActivitySchedule[] scheduleMapList;
	
	private ProActivityModule[] moduleMapList;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getAttid() {
		return attid;
	}

	public void setAttid(long attid) {
		this.attid = attid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getStaus() {
		return staus;
	}

	public void setStaus(String staus) {
		this.staus = staus;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getAttemptdate() {
		return attemptdate;
	}

	public void setAttemptdate(String attemptdate) {
		this.attemptdate = attemptdate;
	}

	public int getChildmode() {
		return childmode;
	}

	public void setChildmode(int childmode) {
		this.childmode = childmode;
	}

	public boolean isAllowEnter() {
		return allowEnter;
	}

	public void setAllowEnter(boolean allowEnter) {
		this.allowEnter = allowEnter;
	}

	public String getCur_status() {
		return cur_status;
	}

	public void setCur_status(String cur_status) {
		this.cur_status = cur_status;
	}

	public String getNotAllowEnterPrompt() {
		return notAllowEnterPrompt;
	}

	public void setNotAllowEnterPrompt(String notAllowEnterPrompt) {
		this.notAllowEnterPrompt = notAllowEnterPrompt;
	}

	public ProActivityModule[] getModuleMapList() {
		return moduleMapList;
	}

	public void setModuleMapList(ProActivityModule[] moduleMapList) {
		this.moduleMapList = moduleMapList;
	}

	public ProActivitySchedule[] getScheduleMapList() {
		return scheduleMapList;
	}

	public void setScheduleMapList(ProActivitySchedule[] scheduleMapList) {
		this.scheduleMapList = scheduleMapList;
	}
}
