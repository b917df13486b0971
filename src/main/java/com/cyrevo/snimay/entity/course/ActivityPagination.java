package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dto.BasicDto;

/**
 * 课程/考试分页
 */
public class ActivityPagination extends BasicDto {

	private static final long serialVersionUID = 1L;

	private long total;
	private ActivityInfo[] rows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ActivityInfo[] getRows() {
		return rows;
	}

	public void setRows(ActivityInfo[] rows) {
		this.rows = rows;
	}

}
