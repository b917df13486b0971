package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dao.IdEntity;

/**
 * 问题的回答
 */
public class KnowQuestionAnswer extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String text;
	private String createDateFormat;
	private int ansAskedCount;
	private long userid;
	private String username;
	private String userimg;
	private boolean bestAnswer;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreateDateFormat() {
		return createDateFormat;
	}

	public void setCreateDateFormat(String createDateFormat) {
		this.createDateFormat = createDateFormat;
	}

	public int getAnsAskedCount() {
		return ansAskedCount;
	}

	public void setAnsAskedCount(int ansAskedCount) {
		this.ansAskedCount = ansAskedCount;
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

	public boolean isBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(boolean bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

}
