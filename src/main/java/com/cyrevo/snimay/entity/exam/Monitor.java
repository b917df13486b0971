/*
 * Holds two settings, a force-submit flag and an int count in addtimemin; they stay at the Java
 * defaults false and 0 until set.
 */
package com.cyrevo.snimay.entity.exam;

import android.enhance.sdk.dao.IdEntity;

public class Monitor extends IdEntity {
	private static final long serialVersionUID = 1L;
	private boolean forcesubmit;
	private int addtimemin;
	
	public boolean isForcesubmit() {
		return forcesubmit;
	}
	public void setForcesubmit(boolean forcesubmit) {
		this.forcesubmit = forcesubmit;
	}
	public int getAddtimemin() {
		return addtimemin;
	}
	public void setAddtimemin(int addtimemin) {
		this.addtimemin = addtimemin;
	}
}
