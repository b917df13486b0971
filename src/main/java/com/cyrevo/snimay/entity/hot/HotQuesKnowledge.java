/*
 * One hot-list entry with a name, a restype string and an apply count; type is the only field
 * callers can change.
 */
package com.cyrevo.snimay.entity.hot;

import android.enhance.sdk.dao.IdEntity;

/**
 * 热门问答/资源; type 为 question 或 resource
 */
public class HotQuesKnowledge extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String type;
	private String entityname;
	private String restype;
	private int applycount;

	public String getType() {
		return type;
	}

	/**
	 * Stores any string, null included; nothing here checks it against the two values in the class
	 * comment.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getEntityname() {
		return entityname;
	}

	public String getRestype() {
		return restype;
	}

	public int getApplycount() {
		return applycount;
	}

}
