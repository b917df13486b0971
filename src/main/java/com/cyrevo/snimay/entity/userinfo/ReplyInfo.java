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
	private ReplyInfo[] replyList;

	public String getReplytext() {
		return replytext;
	}

	public void setReplytext(String replytext) {
		this.replytext = replytext;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public boolean isAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public ReplyInfo[] getReplyList() {
		return replyList;
	}

	public void setReplyList(ReplyInfo[] replyList) {
		this.replyList = replyList;
	}

}
