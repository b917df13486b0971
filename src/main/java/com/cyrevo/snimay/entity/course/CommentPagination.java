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

	public void setTotal(long total) {
		this.total = total;
	}

	public Comment[] getRows() {
		return rows;
	}

	public void setRows(Comment[] rows) {
		this.rows = rows;
	}

}
