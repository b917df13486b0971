package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

/**
 * 评论
 */
public class Comment extends IdEntity {

	private static final long serialVersionUID = 1L;

	private int commentscore;
	private String commenttext;
	private String commenttime;
	private long userid;
	private String username;
	private String userimg;

	public int getCommentscore() {
		return commentscore;
	}

	public void setCommentscore(int commentscore) {
		this.commentscore = commentscore;
	}

	public String getCommenttext() {
		return commenttext;
	}

	public void setCommenttext(String commenttext) {
		this.commenttext = commenttext;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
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

}
