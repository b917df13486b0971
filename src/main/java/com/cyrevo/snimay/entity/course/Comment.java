/*
 * One comment with its score, text and time, plus the commenting user's id, name and image. All
 * fields are read through getters only.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 评论
 */
public class Comment extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The score is an int here, while the ranking rows hold their comment score as a float.
	 */
	private int commentscore;
	private String commenttext;
	private String commenttime;
	private long userid;
	private String username;
	private String userimg;

	public int getCommentscore() {
		return commentscore;
	}

	public String getCommenttext() {
		return commenttext;
	}

	public String getCommenttime() {
		return commenttime;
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

}
