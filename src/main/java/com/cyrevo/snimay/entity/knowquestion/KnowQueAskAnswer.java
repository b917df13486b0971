/*
 * A follow-up question or reply under an answer: its text, the poster's userid, username and
 * userimg, and a creation date kept as a plain string.
 */
package com.cyrevo.snimay.entity.knowquestion;

import android.enhance.sdk.dao.IdEntity;

/**
 * 回答中的追问/追答
 */
public class KnowQueAskAnswer extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String replytext;
	private long userid;
	private String username;
	private String userimg;
	private String createdate;

	public KnowQueAskAnswer() {
	}

	/**
	 * Sets all five fields at once but not the id. The empty constructor above leaves every field
	 * null or 0.
	 */
	public KnowQueAskAnswer(String replytext, long userid, String username, String userimg, String createdate) {
		this.replytext = replytext;
		this.userid = userid;
		this.username = username;
		this.userimg = userimg;
		this.createdate = createdate;
	}

	public String getReplytext() {
		return replytext;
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

	public String getCreatedate() {
		return createdate;
	}

}
