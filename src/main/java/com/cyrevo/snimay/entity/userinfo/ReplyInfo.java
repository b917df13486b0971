/*
 * A diary comment or reply with text, time, author, an allowDelete flag and nested replies of the
 * same type, so comments form a tree.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 日志评论及回复
 */
public class ReplyInfo extends IdEntity {

	private static final long serialVersionUID = 1L;

	private String replytext;
	private String createtime;
	private long userid;
	private String username;
	private String userimg;
	private boolean allowDelete;
	/**
	 * Each nested ReplyInfo can hold its own replyList, so walk it recursively. It may be null or
	 * empty at a leaf.
	 */
	private ReplyInfo[] replyList;

	public String getReplytext() {
		return replytext;
	}

	public String getCreatetime() {
		return createtime;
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

	public boolean isAllowDelete() {
		return allowDelete;
	}

	public ReplyInfo[] getReplyList() {
		return replyList;
	}

}
