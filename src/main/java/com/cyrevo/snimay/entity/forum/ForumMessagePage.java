/*
 * Carries one page of ForumMessage rows with a long total; the rows array may be null if unfilled.
 */
package com.cyrevo.snimay.entity.forum;

import android.enhance.sdk.dto.BasicDto;

/**
 * 帖子分页
 */
public class ForumMessagePage extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private ForumMessage[] rows;

	public long getTotal() {
		return total;
	}

	public ForumMessage[] getRows() {
		return rows;
	}

}
