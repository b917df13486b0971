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

	public void setText(String text) {
		this.text = text;
	}

	public String getKnowstatus() {
		return knowstatus;
	}

	public void setKnowstatus(String knowstatus) {
		this.knowstatus = knowstatus;
	}

	public String getKnowCreateDate() {
		return knowCreateDate;
	}

	public void setKnowCreateDate(String knowCreateDate) {
		this.knowCreateDate = knowCreateDate;
	}

	public int getAnswercount() {
		return answercount;
	}

	public void setAnswercount(int answercount) {
		this.answercount = answercount;
	}

	public Category[] getCategory() {
		return category;
	}

	public void setCategory(Category[] category) {
		this.category = category;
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

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

}
