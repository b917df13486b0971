/*
 * A question: its text, a knowstatus string, a creation date string, an answer count, its
 * categories, and the asker's userid, username, userimg and orgname. Every field is read-only.
 */
package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dao.IdEntity;

import com.cyrevo.snimay.entity.Category;

/**
 * 问题
 */
public class KnowQuestionInfo extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String text;
	private String knowstatus;
	private String knowCreateDate;
	private int answercount;
	private Category[] category;
	private long userid;
	private String username;
	private String userimg;
	private String orgname;

	public String getText() {
		return text;
	}

	public String getKnowstatus() {
		return knowstatus;
	}

	public String getKnowCreateDate() {
		return knowCreateDate;
	}

	public int getAnswercount() {
		return answercount;
	}

	/**
	 * Returns the array itself, not a copy, so writing to an element changes this question. It is
	 * null if never filled.
	 */
	public Category[] getCategory() {
		return category;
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

	public String getOrgname() {
		return orgname;
	}

}
