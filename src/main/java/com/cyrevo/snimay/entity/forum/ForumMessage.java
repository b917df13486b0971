package com.cyrevo.snimay.entity.forum;

import android.enhance.sdk.dao.IdEntity;

/**
 * 帖子
 */
public class ForumMessage extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String forumname;
	private int readcount;
	private int replycount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getForumname() {
		return forumname;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}

	public int getReadcount() {
		return readcount;
	}

	public void setReadcount(int readcount) {
		this.readcount = readcount;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

}
