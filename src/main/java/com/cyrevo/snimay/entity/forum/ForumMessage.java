/*
 * A forum post with title, content, forum name, and read and reply counts. Every field here only
 * has a getter; the id comes from IdEntity.
 */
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

	public String getContent() {
		return content;
	}

	public String getForumname() {
		return forumname;
	}

	public int getReadcount() {
		return readcount;
	}

	public int getReplycount() {
		return replycount;
	}

}
