/*
 * A user message with its own msgid beside the entity id, plus a title, content, a creation time
 * string, a read flag and a MessageCustom payload.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dao.IdEntity;

/**
 * 消息
 */
public class Message extends IdEntity {

	private static final long serialVersionUID = 1L;

	private long msgid;
	private String title;
	private String content;
	private String createtime;
	private boolean hasread;
	private MessageCustom custom;

	public long getMsgid() {
		return msgid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public boolean isHasread() {
		return hasread;
	}

	/**
	 * Only the read flag is writable, so a loaded message can be marked read in place without
	 * replacing it.
	 */
	public void setHasread(boolean hasread) {
		this.hasread = hasread;
	}

	public MessageCustom getCustom() {
		return custom;
	}

}
