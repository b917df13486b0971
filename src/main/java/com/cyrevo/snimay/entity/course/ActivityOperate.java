/*
 * Holds three permission flags for an activity: whether the user may enroll, take part or delete.
 * Each flag defaults to false until set, so a new object grants nothing.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 活动权限
 */
public class ActivityOperate extends IdEntity {

	private static final long serialVersionUID = 1L;
	
	/** 是否能报名 */
	private boolean allowEnroll;
	/** 是否能参与活动 */
	private boolean allowInvolve;
	/** 是否能删除 */
	private boolean allowDelete;

	public boolean isAllowEnroll() {
		return allowEnroll;
	}

	public void setAllowEnroll(boolean allowEnroll) {
		this.allowEnroll = allowEnroll;
	}

	public boolean isAllowInvolve() {
		return allowInvolve;
	}

	public void setAllowInvolve(boolean allowInvolve) {
		this.allowInvolve = allowInvolve;
	}

	public boolean isAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

}
