/*
 * Holds a page of Message rows alongside two long counts, total and pageNum. None of the three can
 * be set from outside.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

/**
 * 消息分页; pageNum 为未读消息数
 */
public class MessagePagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private long pageNum;
	private Message[] rows;

	public long getTotal() {
		return total;
	}

	public long getPageNum() {
		return pageNum;
	}

	public Message[] getRows() {
		return rows;
	}

}
