/*
 * One page of comments: a total count and that page's rows.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 评论分页
 */
public class CommentPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private Comment[] rows;

	public long getTotal() {
		return total;
	}

	public Comment[] getRows() {
		return rows;
	}

}
